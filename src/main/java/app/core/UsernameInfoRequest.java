/*
 * Describes the API call that fetches user info by username, with an empty body and the username
 * passed through JsonUtils.urlEncode into the path. The reply is parsed into the same
 * UserInfoResponse type as the id-based request.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

public class UsernameInfoRequest extends ApiRequest {

    private String username;

    public UsernameInfoRequest(String username) {
        this.username = username;
    }

    public UserInfoResponse parseInfo(String info) throws Exception {
        return JsonUtils.fromJson(UserInfoResponse.class, info);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        // Same result as parseInfo, returned as the base ApiResponse type.
        return parseInfo(response);
    }
    @Override
    public String getPath() throws UnsupportedEncodingException {
        return "users/" + JsonUtils.urlEncode(username) + "/usernameinfo/";
    }
}
