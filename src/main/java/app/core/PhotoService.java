/*
 * Wraps per-post calls on the shared ApiClient: each method builds one request and returns the
 * typed reply of client.execute. Calls that change state (like, unlike, comment likes, save,
 * unsave) carry the client's uuid, user id and CSRF token. The read calls (likers, comment likers,
 * child comments, translation) pass only ids and cursors.
 */
package app.core;

import java.util.ArrayList;

/**
 * Calls about one post: likes, likers, comment likes and replies, saving and caption translation.
 */
public class PhotoService {
    private ApiClient client;

    public PhotoService(ApiClient client) {
        this.client = client;
    }

    public MediaLikeResponse like(String mediaId) throws Exception {
        return client.execute(new MediaLikeRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), mediaId));
    }

    public MediaLikeResponse unlike(String mediaId) throws Exception {
        // Like and unlike both return a MediaLikeResponse.
        return client.execute(new MediaUnlikeRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), mediaId));
    }

    public LikeOrViewResponse getLikers(String mediaId) throws Exception {
        return client.execute(new MediaLikersRequest(mediaId));
    }

    public CommentLikersResponse getCommentLikers(String commentId) throws Exception {
        return client.execute(new CommentLikersRequest(commentId));
    }

    public ChildCommentsResponse fetchChildComments(String mediaId, String commentId, String minId, String maxId) throws Exception {
        // minId and maxId are passed unchanged to ChildCommentsRequest.
        return client.execute(new ChildCommentsRequest(mediaId, commentId, minId, maxId));
    }

    public CommentLikeResponse likeComment(String commentId) throws Exception {
        return client.execute(new CommentLikeRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), commentId));
    }

    public CommentUnlikeResponse unlikeComment(String commentId) throws Exception {
        return client.execute(new CommentUnlikeRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), commentId));
    }

    public SaveResponse save(String mediaId) throws Exception {
        // Save and unsave share MediaSaveRequest, and its flag decides the path and whether the
        // reply is a SaveResponse or an UnsaveResponse.
        return client.execute(new MediaSaveRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), mediaId, true));
    }

    public UnsaveResponse unsave(String mediaId) throws Exception {
        return client.execute(new MediaSaveRequest(client.getUuid(), client.getUserId(), client.getCsrfToken(), mediaId, false));
    }

    public TranslationResponse translate(ArrayList<String> ids) throws Exception {
        return client.execute(new TranslateRequest(ids));
    }
}
