/*
 * Holds the comment that was just posted. parse reads the status and builds a CommentItem only
 * when the comment field is a JSON object; otherwise it stays null.
 */
package app.core;

import java.util.Map;

/**
 * The comment that was just posted.
 */
public class CommentResult extends ApiResponse {
    private CommentItem comment;

    public CommentItem getComment() {
        return comment;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        Object value = map.get("comment");
        comment = value instanceof Map ? new CommentItem((Map<String, Object>) value) : null;
    }
}
