/*
 * Request for the friendships/pending/ path with an empty body. Its response text is turned into a
 * PendingFriendshipsResponse through JsonUtils.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class PendingFriendshipsRequest extends ApiRequest {

    @Override
    public String getPath() {
        return "friendships/pending/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }

    public PendingFriendshipsResponse parsePendingResponse(String body) throws Exception{
        return JsonUtils.fromJson(PendingFriendshipsResponse.class, body);
    }

    /**
     * Delegates to the typed parser, so the generic parseResponse hook returns the same object.
     */
    @Override
    public ApiResponse parseResponse(String body) throws Exception {
        return parsePendingResponse(body);
    }
}
