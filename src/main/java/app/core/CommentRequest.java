package app.core;

/**
 * Comment calls of one account: read, post and delete.
 */
public class CommentRequest {
    private ApiClient client;

    public CommentRequest(ApiClient client) {
        this.client = client;
    }

    /** cursor is a page's next cursor (CommentPage.getNextCursor): like maxId, it leads to older comments. */
    public CommentPage getComments(String mediaId, String targetCommentId, String maxId, String cursor, boolean threading) throws Exception {
        // maxId wins over cursor when both are given; with neither, the newest page is loaded.
        return client.execute(new CommentsRequest(mediaId, targetCommentId, maxId != null ? maxId : cursor, threading));
    }

    public CommentResult postComment(String mediaId, String text, String replyToId) throws Exception {
        return client.execute(new PostCommentRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), mediaId, text, replyToId));
    }

    public ApiResponse deleteComment(String mediaId, String commentId) throws Exception {
        // A single delete goes through the bulk endpoint as a one-element array.
        return deleteComments(mediaId, new String[]{commentId});
    }

    public ApiResponse deleteComments(String mediaId, String[] commentIds) throws Exception {
        return client.execute(new CommentDeleteRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), mediaId, commentIds));
    }
}
