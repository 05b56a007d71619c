/*
 * Runs the save call off the main thread. RequestTask then hands the SaveResponse, or the thrown
 * exception, to onResult on the main thread.
 */
package app.core;

/**
 * Saves one post in the background.
 */
public class SaveRequestTask extends RequestTask<SaveResponse> {
    private String mediaId;

    public SaveRequestTask(String tag, String mediaId) {
        super(tag);
        this.mediaId = mediaId;
    }

    @Override
    public SaveResponse doInBackground() throws Exception {
        return AppGlobals.session.media.save(mediaId);
    }
}
