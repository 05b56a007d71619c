/*
 * Seven list kinds whose name() keeps the mixed case, e.g. "LikeOrView".
 */
package ir.a;

public enum UserListType {
    Follower,
    Following,
    LikeOrView,
    FollowRequests,
    CommentLikers,
    Blocked,
    SpecificContact
}
