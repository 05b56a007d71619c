/*
 * Builds the request for the replies under one comment of one media item, with an empty body and
 * paging by either a min or a max cursor, never both. The constructor enforces that rule. getPath
 * appends whichever cursor is present as a URL-encoded query parameter. parseResponse hands the
 * reply JSON to JsonUtils to build a ChildCommentsResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChildCommentsRequest extends ApiRequest {
    private String mediaId;
    private String commentId;
    private String minId;
    private String maxId;
    public ChildCommentsRequest(String mediaId,String commentId,String minId,String maxId)throws Exception {
        super();

        this.mediaId = mediaId;
        this.commentId = commentId;
        this.minId = minId;
        this.maxId = maxId;
        // An empty string counts as absent here, so ("", "abc") is accepted and only two non-empty
        // cursors throw.
        if (minId != null && maxId!= null && (!minId.isEmpty() && !maxId.isEmpty())) {
            throw new Exception("You can use either min_id or max_id , but not both at the same time");
        }
    }

    public ChildCommentsResponse parseChildComments(String json) throws Exception {
        return JsonUtils.fromJson(ChildCommentsResponse.class,json) ;
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return "";
    }

    @Override
    public ApiResponse parseResponse(String json) throws Exception {
        return parseChildComments(json);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        String urlPath = "media/" + mediaId + "/comments/" + commentId + "/child_comments/" ;
        // The constructor rejects two non-empty cursors, so at most one of these branches runs and
        // the single "?" forms a valid query. For example, minId "a b" gives
        // ".../child_comments/?min_id=a+b".
        if (minId != null && !minId.isEmpty())
            urlPath += "?min_id=" + URLEncoder.encode(minId,"UTF-8") ;
        if (maxId != null && !maxId.isEmpty())
            urlPath += "?max_id=" + URLEncoder.encode(maxId,"UTF-8") ;
        return urlPath;

    }
}
