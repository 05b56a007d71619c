/*
 * Builds the request for a user's tagged-media feed. The path embeds the user id and adds an
 * encoded max_id when one is given. The body is empty, and the reply becomes a UsertagsResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

public class UsertagsRequest extends ApiRequest {

    private String userId;
    private String maxId;
    public UsertagsRequest(String userId, String maxId) {
        this.userId = userId;
        this.maxId = maxId;
    }

    public UsertagsResponse parseResponse(String response) throws Exception {

        return JsonUtils.fromJson(UsertagsResponse.class, response);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        String path = "usertags/" +userId + "/feed/";
        // A null or empty maxId sends no max_id; userId 7 with maxId ab gives
        // usertags/7/feed/?max_id=ab.
        if ((maxId != null) && (!maxId.isEmpty())) {
            path = path + "?max_id=" + JsonUtils.urlEncode(maxId);
        }
        return path;
    }


    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }
}
