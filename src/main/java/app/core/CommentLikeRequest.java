/*
 * Builds the API call that likes a comment: the path carries the media id, the body is a JSON
 * object of session values, and the reply text becomes a CommentLikeResponse that parseResponse
 * hands back as the generic ApiResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommentLikeRequest extends ApiRequest {
    private String uuid, userId, csrfToken, mediaId;

    public CommentLikeRequest(String uuid, String userId, String csrfToken, String mediaId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.mediaId = mediaId;
    }

    public CommentLikeResponse parseCommentLikeResponse(String body) throws Exception {
        return JsonUtils.fromJson(CommentLikeResponse.class, body);
    }

    @Override
    public String getPath() {

        return "media/" + mediaId + "/comment_like/";
    }

    @Override
    public String getBody() throws JsonProcessingException {

        // A LinkedHashMap keeps insertion order, so the JSON always lists _uuid, _uid and
        // _csrftoken in that order, and a null value is written as JSON null.
        Map<String, String> v = new LinkedHashMap<>();
        v.put("_uuid", uuid);
        v.put("_uid", userId);
        v.put("_csrftoken", csrfToken);
        ObjectMapper p = new ObjectMapper();
        return p.writeValueAsString(v);
    }

    @Override
    public ApiResponse parseResponse(String body) throws Exception {
        return this.parseCommentLikeResponse(body);
    }
}
