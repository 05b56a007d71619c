/*
 * Background task that hands the ids to the session's media translate call and returns its
 * TranslationResponse, tagged with the simple class name of the given context.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * Fetches the translations of the given ids in the background.
 */
public class TranslationTask extends RequestTask<TranslationResponse> {
    private ArrayList<String> ids;

    public TranslationTask(Context context, ArrayList<String> ids) {
        super(context.getClass().getSimpleName());
        this.ids = ids;
    }

    @Override
    public TranslationResponse doInBackground() throws Exception {
        return AppGlobals.session.media.translate(ids);
    }
}
