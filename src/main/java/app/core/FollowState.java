/*
 * Holds the viewer's relationship flags to one user, filled by parseFields from a
 * friendship_status map. Each flag is a Boolean rather than a boolean, so a key missing from the
 * map stays null and can be told apart from false. Setters let callers change some flags after an
 * action without parsing again.
 */
package app.core;

import java.util.Map;

/**
 * The viewer's relationship to a user (friendship_status). Absent keys leave their flags null.
 */
public class FollowState extends BaseModel {
    private Boolean following;
    private Boolean followedBy;
    private Boolean blocking;
    private Boolean incomingRequest;
    private Boolean outgoingRequest;
    private Boolean isPrivate;
    private Boolean isRestricted;

    public FollowState(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            following = bool(map.get("following"));
            followedBy = bool(map.get("followed_by"));
            blocking = bool(map.get("blocking"));
            incomingRequest = bool(map.get("incoming_request"));
            outgoingRequest = bool(map.get("outgoing_request"));
            isPrivate = bool(map.get("is_private"));
            isRestricted = bool(map.get("is_restricted"));
        } catch (Exception ex) {
            // A failure stops parsing at that flag and leaves the later flags null. The exception
            // is only printed, not rethrown.
            ConsoleLogger.print(" FollowState :" + ex.getMessage());
        }
    }

    private static Boolean bool(Object value) {
        // Works from the value's text form: Boolean true or the string "true" in any case gives
        // true. Any other non-null value, such as 1 or "yes", gives false, and null stays null.
        return value != null ? Boolean.valueOf("" + value) : null;
    }

    public Boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public Boolean getFollowedBy() {
        return followedBy;
    }

    public void setFollowedBy(Boolean followedBy) {
        this.followedBy = followedBy;
    }

    public Boolean getBlocking() {
        return blocking;
    }

    public void setBlocking(Boolean blocking) {
        this.blocking = blocking;
    }

    public Boolean getIncomingRequest() {
        return incomingRequest;
    }

    public Boolean getOutgoingRequest() {
        return outgoingRequest;
    }

    public void setOutgoingRequest(Boolean outgoingRequest) {
        this.outgoingRequest = outgoingRequest;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public void setPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Boolean isRestricted() {
        return isRestricted;
    }
}
