/*
 * Builds the signed POST that deletes one or more comments of a media item in a single call. The
 * media id goes into the path. The comment ids go into one body field through JsonUtils.join with
 * a comma separator. Only the status is read from the reply, which is parsed as a plain
 * ApiResponse. CommentRequest.deleteComment wraps a single id in a one-element array to reuse this
 * path.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Deletes comments of a media item.
 */
public class CommentDeleteRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String mediaId;
    private String[] commentIds;

    public CommentDeleteRequest(String uuid, String userId, String csrfToken, String mediaId, String[] commentIds) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.mediaId = mediaId;
        this.commentIds = commentIds;
    }

    @Override
    public String getPath() {
        return "media/" + mediaId + "/comment/bulk_delete/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        // All ids travel in this one field, after the session's uuid, user id and CSRF token.
        map.put("comment_ids_to_delete", JsonUtils.join(",", commentIds));
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(ApiResponse.class, response);
    }
}
