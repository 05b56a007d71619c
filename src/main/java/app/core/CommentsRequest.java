/*
 * Builds the GET for one page of a media item's comments and parses the reply as a CommentPage.
 * Null and empty strings are treated alike for both optional parameters, so the parameter is left
 * out.
 */
package app.core;

import java.io.UnsupportedEncodingException;

/**
 * One page of a media item's comments: the newest, or those older than max_id.
 */
public class CommentsRequest extends ApiRequest {
    private String mediaId;
    private String targetCommentId;
    private String maxId;
    private boolean threading;

    public CommentsRequest(String mediaId, String targetCommentId, String maxId, boolean threading) {
        this.mediaId = mediaId;
        this.targetCommentId = targetCommentId;
        this.maxId = maxId;
        this.threading = threading;
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        // The threading flag is always sent as true or false. For media "m1", threading on, no
        // target comment and max id "x", the path is
        // media/m1/comments/?can_support_threading=true&max_id=x.
        String path = "media/" + mediaId + "/comments/?can_support_threading=" + threading;
        if (targetCommentId != null && !targetCommentId.isEmpty())
            path += "&target_comment_id=" + JsonUtils.urlEncode(targetCommentId);
        return maxId == null || maxId.isEmpty() ? path : path + "&max_id=" + JsonUtils.urlEncode(maxId);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(CommentPage.class, response);
    }
}
