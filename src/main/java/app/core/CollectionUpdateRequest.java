/*
 * Builds the signed POST that renames a collection and sets its cover in one call. The collection
 * id goes into the path. The body carries the session's uuid, user id and CSRF token with the new
 * name and the cover media id. The reply is parsed as a CollectionUpdateResult.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Renames a collection and sets its cover.
 */
public class CollectionUpdateRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String collectionId;
    private String name;
    private String coverMediaId;

    public CollectionUpdateRequest(String uuid, String userId, String csrfToken, String collectionId, String name, String coverMediaId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.collectionId = collectionId;
        this.name = name;
        this.coverMediaId = coverMediaId;
    }

    @Override
    public String getPath() {
        return "collections/" + collectionId + "/edit/";
    }

    /**
     * Both the name and the cover media id are always sent, even when one of them is unchanged. A
     * null for either is handed to JsonUtils.toJson as it is. The session fields keep their fixed
     * first positions because the map keeps insertion order.
     */
    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("name", name);
        map.put("cover_media_id", coverMediaId);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(CollectionUpdateResult.class, response);
    }
}
