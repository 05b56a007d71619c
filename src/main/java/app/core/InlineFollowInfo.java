/*
 * Holds the follow state shown with a user, namely the nested user plus the following and
 * outgoing-request flags, each parsed from the map.
 */
package app.core;

import java.util.Map;

public class InlineFollowInfo extends BaseModel {

    private DirectUser userInfo;
    private Boolean following;
    private Boolean outgoingRequest;

    public InlineFollowInfo(Map<String, Object> hashMap) {
        super(hashMap);
    }

    public DirectUser getUser() {
        return userInfo;
    }

    @Override
    public void parseFields(Map<String, Object> hashMap) {
        try {
            Object userInfo = hashMap.get("user_info");
            // The nested user is built only when the value is a map; any other value leaves it
            // null.
            this.userInfo = userInfo != null && userInfo instanceof Map ? new DirectUser((Map) userInfo) : null;

            Object following = hashMap.get("following");

            // A flag becomes true only for the text "true" in any case, and stays null when its
            // key is missing.
            this.following = following != null ? Boolean.valueOf("" + following) : null;

            Object outgoingRequest = hashMap.get("outgoing_request");

            this.outgoingRequest = outgoingRequest != null ? Boolean.valueOf("" + outgoingRequest) : null;

        } catch (Exception e) {
            // The failure is logged and swallowed, so any fields after the failing one stay unset.
            ConsoleLogger.print(" InlineFollow :" + e.getMessage());
        }

    }

    public Boolean getFollowing() {
        return following;
    }

    public Boolean getOutgoingRequest() {
        return outgoingRequest;
    }

}
