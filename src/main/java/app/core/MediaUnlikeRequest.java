/*
 * Builds the unlike call for one media item. It is sent to media/<mediaId>/unlike/ with the
 * session's uuid, user id and CSRF token plus the media id, and it is read back as a
 * MediaLikeResponse, the same class that PhotoService.like returns.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes back the like of one media item.
 */
public class MediaUnlikeRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String mediaId;

    public MediaUnlikeRequest(String uuid, String userId, String csrfToken, String mediaId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.mediaId = mediaId;
    }

    @Override
    public String getPath() {
        return "media/" + mediaId + "/unlike/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        // The media id appears both here and in the path, and radio_type is fixed to "wifi-none".
        map.put("media_id", mediaId);
        map.put("radio_type", "wifi-none");
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(MediaLikeResponse.class, response);
    }
}
