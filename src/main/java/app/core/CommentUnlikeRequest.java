/*
 * Describes an unlike-comment call: the constructor stores the ids and token, getPath puts the
 * media id into the URL path, getBody serializes the identifiers as JSON, and parseResponse turns
 * the reply into a CommentUnlikeResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommentUnlikeRequest extends ApiRequest {
    private String csrfToken;
    private String mediaId;
    private String userId;
    private String uuid;

    public CommentUnlikeRequest(String uuid, String userId, String csrfToken, String mediaId) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.mediaId = mediaId;
    }

    public CommentUnlikeResponse parseResponse(String response) throws Exception{
        return JsonUtils.fromJson(CommentUnlikeResponse.class, response);
    }

    @Override
    public String getPath() {
        // With mediaId "123" the path is "media/123/comment_unlike/"; a null id gives
        // "media/null/comment_unlike/".
        return "media/" + mediaId + "/comment_unlike/";
    }


    @Override
    public String getBody() throws JsonProcessingException {
        // LinkedHashMap keeps insertion order, so the JSON lists _uuid, _uid and _csrftoken in
        // that order, and null values are written as JSON null.
        Map body = new LinkedHashMap();
        body.put("_uuid", this.uuid);
        body.put("_uid", this.userId);
        body.put("_csrftoken", this.csrfToken);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(body);
    }

}
