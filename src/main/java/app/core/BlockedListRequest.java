/*
 * Describes the request for the blocked-users list. It has an empty body and a path of
 * users/blocked_list/, followed by the URL-encoded user id when one is given. Its response text is
 * turned into a BlockedListResponse through JsonUtils.fromJson.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

public class BlockedListRequest extends ApiRequest {


    private String userId;

    public BlockedListRequest(String userId) {
        this.userId = userId;
    }

    public BlockedListResponse parseBlockedList(String resp) throws Exception {
        return JsonUtils.fromJson(BlockedListResponse.class, resp);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }

    @Override
    public ApiResponse parseResponse(String resp) throws Exception {
        return parseBlockedList(resp);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        String urlPath = "users/blocked_list/";
        // A null or empty id leaves the bare path, while "42" gives users/blocked_list/42.
        if (userId != null && !userId.isEmpty()) {
            urlPath += JsonUtils.urlEncode(userId);
        }
        return urlPath;
    }
}
