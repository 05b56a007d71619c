package app.core;

import android.app.Activity;

/**
 * Removes one post from the saved posts in the background.
 */
public class UnsaveRequestTask extends RequestTask<UnsaveResponse> {
    private String mediaId;

    /**
     * The activity is not kept; only tag and mediaId are used.
     */
    public UnsaveRequestTask(Activity activity, String tag, String mediaId) {
        super(tag);
        this.mediaId = mediaId;
    }

    @Override
    public UnsaveResponse doInBackground() throws Exception {
        return AppGlobals.session.media.unsave(mediaId);
    }
}
