/*
 * Builds the call that saves or unsaves one post. The flag picks both the path ending (/save/ or
 * /unsave/) and the class the reply is read into, so PhotoService.save gets a SaveResponse and
 * unsave gets an UnsaveResponse. The body holds only the session fields and a fixed radio type.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saves a post to, or removes it from, the account's saved posts.
 */
public class MediaSaveRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String mediaId;
    private boolean save;

    public MediaSaveRequest(String uuid, String userId, String csrfToken, String mediaId, boolean save) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.mediaId = mediaId;
        this.save = save;
    }

    @Override
    public String getPath() {
        return "media/" + mediaId + (save ? "/save/" : "/unsave/");
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        // The media id is carried only by the path and is not repeated in the body.
        map.put("radio_type", "wifi-none");
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return save ? JsonUtils.fromJson(SaveResponse.class, response) : JsonUtils.fromJson(UnsaveResponse.class, response);
    }
}
