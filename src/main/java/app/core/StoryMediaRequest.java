/*
 * Builds the story request for one user: the user id goes unencoded into the path, the body is
 * empty, and JsonUtils.fromJson turns the reply into a StoryMedia.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

public class StoryMediaRequest extends ApiRequest {

    private String userId;

    public StoryMediaRequest(String userId) {
        this.userId = userId;
    }

    public StoryMedia parseResponse(String response) throws Exception {

        return JsonUtils.fromJson(StoryMedia.class, response);
    }

    @Override
    public String getPath() {
        // userId 42 gives feed/user/42/story/.
        return "feed/user/" + userId + "/story/";
    }


    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }
}
