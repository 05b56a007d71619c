/*
 * Builds the signed POST to a media item's save endpoint that lists the collections the saved post
 * should leave. The media id goes into the path, and the collection ids go into one field through
 * JsonUtils.toJsonArray. The module name and radio type are sent as given. Only the status is read
 * from the reply, which is parsed as a ContextualCollectionsResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes a saved post out of the given collections.
 */
public class ContextualCollectionsRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String[] collectionIds;
    private String mediaId;
    private String moduleName;
    private String radioType;

    public ContextualCollectionsRequest(String uuid, String userId, String csrfToken, String[] collectionIds, String mediaId, String moduleName, String radioType) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.collectionIds = collectionIds;
        this.mediaId = mediaId;
        this.moduleName = moduleName;
        this.radioType = radioType;
    }

    @Override
    public String getPath() {
        return "media/" + mediaId + "/save/";
    }

    /**
     * Session fields come first, then the removed ids, then the module name and radio type; the
     * LinkedHashMap keeps that order in the JSON.
     */
    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        // The ids are turned into a JSON array and sent as the value of this one field; no per-id
        // entries are added.
        map.put("removed_collection_ids", JsonUtils.toJsonArray(collectionIds));
        map.put("module_name", moduleName);
        map.put("radio_type", radioType);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(ContextualCollectionsResponse.class, response);
    }
}
