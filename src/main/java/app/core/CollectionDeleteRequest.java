/*
 * Builds the signed POST that deletes one collection and parses the reply as a
 * CollectionDeleteResponse. The collection id goes into the path. The body carries only the
 * session's uuid, user id and CSRF token, so it is never empty and ApiRequest always sends this
 * request as a signed POST.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Deletes a collection.
 */
public class CollectionDeleteRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String collectionId;

    public CollectionDeleteRequest(String uuid, String userId, String csrfToken, String collectionId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.collectionId = collectionId;
    }

    @Override
    public String getPath() {
        // The id is joined into the path as given, with no URL encoding.
        return "collections/" + collectionId + "/delete/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(CollectionDeleteResponse.class, response);
    }
}
