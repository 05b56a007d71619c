/*
 * Posts a delete for one item of a direct thread. The thread and item ids go in the path, and the
 * session uuid and CSRF token go in the JSON body.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Deletes one of the account's own items from a thread.
 */
public class DirectItemDeleteRequest extends ApiRequest {
    private String uuid;
    private String csrfToken;
    private String threadId;
    private String itemId;

    public DirectItemDeleteRequest(String uuid, String csrfToken, String threadId, String itemId) {
        this.uuid = uuid;
        this.csrfToken = csrfToken;
        this.threadId = threadId;
        this.itemId = itemId;
    }

    @Override
    public String getPath() {
        // The ids are joined into the path as given, without encoding; thread "t1" and item "i9"
        // give "direct_v2/threads/t1/items/i9/delete/".
        return "direct_v2/threads/" + threadId + "/items/" + itemId + "/delete/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // LinkedHashMap keeps insertion order, so the JSON keys come out as _uuid, then
        // _csrftoken.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_csrftoken", csrfToken);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(DirectItemDeleteResponse.class, response);
    }
}
