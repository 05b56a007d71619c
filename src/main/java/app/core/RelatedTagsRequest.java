/*
 * Sends a GET for the hashtags related to one tag and reads the reply as a RelatedTagsResponse.
 */
package app.core;

import java.io.UnsupportedEncodingException;

/**
 * Hashtags related to a hashtag.
 */
public class RelatedTagsRequest extends ApiRequest {
    private String tag;

    public RelatedTagsRequest(String tag) {
        this.tag = tag;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // Both the tag and the related_types value, a JSON array holding "hashtag", go through
        // urlEncode before they are joined into the path.
        return "tags/" + JsonUtils.urlEncode(tag) + "/related/?related_types=" + JsonUtils.urlEncode("[\"hashtag\"]");
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(RelatedTagsResponse.class, response);
    }
}
