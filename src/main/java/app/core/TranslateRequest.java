/*
 * Joins the ids with commas, URL-encodes the joined string into the bulk-translate path, and
 * parses the reply into a TranslationResponse.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Translations of captions or comments, by their ids.
 */
public class TranslateRequest extends ApiRequest {
    private ArrayList<String> ids;

    public TranslateRequest(ArrayList<String> ids) {
        this.ids = ids;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // A null ids list throws NullPointerException here.
        return "language/bulk_translate/?comment_ids=" + JsonUtils.urlEncode(JsonUtils.join(",", ids.toArray(new String[0])));
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(TranslationResponse.class, response);
    }
}
