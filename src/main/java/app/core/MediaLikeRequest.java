/*
 * Builds the like call for one media id. The JSON body holds the uuid, user id, token, media id
 * and a fixed radio type, and it is sent to a path that embeds the media id. The reply is parsed
 * into MediaLikeResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaLikeRequest extends ApiRequest {

    private String uuid;
    private String userId;
    private String csrfToken;
    private String mediaId;


    public MediaLikeRequest(String uuid, String userId, String csrfToken, String mediaId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.mediaId = mediaId;
    }

    public MediaLikeResponse parseLikeResponse(String respons) throws Exception {
        return JsonUtils.fromJson(MediaLikeResponse.class, respons);
    }

    @Override
    public String getBody() throws JsonProcessingException {

        Map<String, Object> objectMap = new LinkedHashMap<>();
        objectMap.put("_uuid", uuid);
        objectMap.put("_uid", userId);
        objectMap.put("_csrftoken", csrfToken);
        objectMap.put("media_id", mediaId);
        // Always the constant "wifi-none", whatever network the device is on.
        objectMap.put("radio_type", "wifi-none");


        // The keys appear in insertion order because the map is a LinkedHashMap.
        return new ObjectMapper().writeValueAsString(objectMap);

    }

    @Override
    public ApiResponse parseResponse(String respons) throws Exception {
        return parseLikeResponse(respons);
    }


    @Override
    public String getPath() {
        // For media id 123 the path is media/123/like/.
        return "media/" + mediaId + "/like/";
    }

}
