/*
 * Builds the call that posts text under a media item. The media id goes into the path
 * media/<mediaId>/comment/, while the text and the optional parent comment id go into the body
 * beside the session fields. The reply is read as a CommentResult.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts a comment, or a reply when replyToId is set.
 */
public class PostCommentRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String mediaId;
    private String text;
    private String replyToId;

    public PostCommentRequest(String uuid, String userId, String csrfToken, String mediaId, String text, String replyToId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.mediaId = mediaId;
        this.text = text;
        this.replyToId = replyToId;
    }

    @Override
    public String getPath() {
        return "media/" + mediaId + "/comment/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("comment_text", text);
        // The key is always put in the map and holds null for a top-level comment; how JsonUtils
        // writes that null decides what the server sees.
        map.put("replied_to_comment_id", replyToId);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(CommentResult.class, response);
    }
}
