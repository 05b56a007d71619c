/*
 * Builds the signed POST to collections/create/ that makes a new collection, optionally holding
 * media from the start. The body carries the session fields, the module name, the media ids to add
 * and the new name. The reply is parsed as a CollectionResult, which carries the new collection's
 * id, name and cover.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates a collection, optionally with media in it.
 */
public class ContextualPostRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String moduleName;
    private ArrayList<String> mediaIds;
    private String name;

    public ContextualPostRequest(String uuid, String userId, String csrfToken, String moduleName, ArrayList<String> mediaIds, String name) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.moduleName = moduleName;
        this.mediaIds = mediaIds;
        this.name = name;
    }

    @Override
    public String getPath() {
        return "collections/create/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("module_name", moduleName);
        // A null list is sent as an empty array, so the field is always present. The list is
        // copied into a String array before JsonUtils.toJsonArray turns it into JSON. For example,
        // media ids "a" and "b" pass through as the two-element array {"a", "b"}.
        map.put("added_media_ids", JsonUtils.toJsonArray(mediaIds == null ? new String[0] : mediaIds.toArray(new String[0])));
        map.put("name", name);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(CollectionResult.class, response);
    }
}
