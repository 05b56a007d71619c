/*
 * Builds the reel-media request for one user: the user id goes unencoded into the path, the body
 * is empty, and JsonUtils.fromJson turns the reply into a StoryDetail.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class StoryDetailRequest extends ApiRequest {

    private String userId;

    public StoryDetailRequest(String userId) {
        this.userId = userId;
    }

    public StoryDetail parseResponse(String response) throws Exception {

        return JsonUtils.fromJson(StoryDetail.class, response);
    }

    @Override
    public String getPath() {
        // userId 42 gives feed/user/42/reel_media/.
        return "feed/user/" + userId + "/reel_media/";
    }


    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }
}
