/*
 * Turns a page of reply JSON into typed fields. parse reads the whole document into a generic
 * Jackson map. It then pulls out the status, the parent comment, the reply count, the list of
 * reply items, two has-more flags and two paging cursors. Each field is left null when its key is
 * absent. CommentAdapter reads the flags to decide which load-more texts to show and passes the
 * cursors into the next request.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ChildCommentsResponse extends ApiResponse {
    private Integer childCount;
    private ArrayList<CommentItem> childComments;
    private Boolean hasMoreTail;
    private Boolean hasMoreHead;
    public CommentItem getParentComment() {
        return parentComment;
    }
    private CommentItem parentComment;
    private String nextMinCursor;
    private String nextMaxCursor;

    @Override
    public void parse(String json) throws IOException {
        Object tmpObj;
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> map = mapper.readValue(json, new TypeReference<Map<String, Object>>() {
        });

        this.status = (String) map.get("status");

        tmpObj = map.get("parent_comment");
        // A parent_comment value that is not a JSON object leaves parentComment null. Callers that
        // read its id must cope with that.
        if (tmpObj != null && tmpObj instanceof Map) {
            parentComment = new CommentItem((Map) tmpObj);
        } else {
            parentComment = null;
        }
        // Fractions are truncated by longValue, so 3.7 gives 3. Text that is not a number makes
        // BigDecimal throw NumberFormatException, which ends parse.
        tmpObj = map.get("child_comment_count");
        // The count is read through its text form, so 3 and a text such as "3.0" both give 3.
        childCount = tmpObj != null ? Math.toIntExact(new BigDecimal(tmpObj + "").longValue()) : null;

        tmpObj = map.get("child_comments");
        // Jackson's untyped map holds JSON arrays as ArrayList, so this check matches them.
        // Entries that are not objects are skipped. With the key missing, childComments stays null
        // on a fresh object.
        if (tmpObj != null && tmpObj instanceof ArrayList) {
            childComments = new ArrayList<>();
            for (Object object : (ArrayList) tmpObj) {
                if (object instanceof Map) {
                    CommentItem commentItem = new CommentItem((Map) object);
                    childComments.add(commentItem);
                }
            }
        }
        tmpObj = map.get("has_more_tail_child_comments");
        // Boolean.valueOf on the text form gives true only for "true" in any letter case, so a
        // value such as "yes" becomes false.
        hasMoreTail = tmpObj != null ? Boolean.valueOf(tmpObj + "") : null;


        tmpObj = map.get("has_more_head_child_comments");
        hasMoreHead = tmpObj != null ? Boolean.valueOf(tmpObj + "") : null;


        tmpObj = map.get("next_min_child_cursor");
        // Cursors are kept as text, so a numeric cursor is stored as its decimal string.
        nextMinCursor = tmpObj != null ? String.valueOf(tmpObj) : null;

        tmpObj = map.get("next_max_child_cursor");
        nextMaxCursor = tmpObj != null ? String.valueOf(tmpObj) : null;


    }

    public ArrayList<CommentItem> getChildComments() {
        return childComments;
    }

    public Boolean getHasMoreTail() {
        return hasMoreTail;
    }

    public Boolean getHasMoreHead() {
        return hasMoreHead;
    }

    public String getNextMinCursor() {
        return nextMinCursor;
    }

    public String getNextMaxCursor() {
        return nextMaxCursor;
    }
}
