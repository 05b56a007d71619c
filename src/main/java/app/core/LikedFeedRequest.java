/*
 * Describes the liked-posts feed request. It has an empty body and a path that carries the
 * optional page cursor, and its reply is parsed into LikedFeedResponse through JsonUtils.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class LikedFeedRequest extends ApiRequest {

    private String maxId;

    public LikedFeedRequest(String maxId) {
        this.maxId = maxId;
    }

    public LikedFeedResponse parseLikedFeed(String responsede) throws Exception {
        return JsonUtils.fromJson(LikedFeedResponse.class, responsede);

    }

    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {

        return parseLikedFeed(response);
    }

    @Override
    public String getPath() {
        // A null or empty maxId asks for the first page; a cursor such as "abc" gives
        // feed/liked/?max_id=abc.
        if (maxId != null && maxId.isEmpty() == false)
            return "feed/liked/?max_id=" + maxId;
        else
            return "feed/liked/?";
    }
}
