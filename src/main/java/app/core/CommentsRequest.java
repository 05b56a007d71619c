package app.core;

import java.io.UnsupportedEncodingException;

/**
 * One page of a media item's comments, older (max_id) or newer (min_id).
 */
public class CommentsRequest extends ApiRequest {
    private String mediaId;
    private String targetCommentId;
    private String maxId;
    private String minId;
    private boolean threading;

    public CommentsRequest(String mediaId, String targetCommentId, String maxId, String minId, boolean threading) {
        this.mediaId = mediaId;
        this.targetCommentId = targetCommentId;
        this.maxId = maxId;
        this.minId = minId;
        this.threading = threading;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        String path = "media/" + mediaId + "/comments/?can_support_threading=" + threading;
        if (targetCommentId != null && !targetCommentId.isEmpty())
            path += "&target_comment_id=" + JsonUtils.urlEncode(targetCommentId);
        if (maxId != null && !maxId.isEmpty())
            return path + "&max_id=" + JsonUtils.urlEncode(maxId);
        return minId == null || minId.isEmpty() ? path : path + "&min_id=" + JsonUtils.urlEncode(minId);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(CommentPage.class, response);
    }
}
