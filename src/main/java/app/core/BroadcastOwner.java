/*
 * Parses the owner of a broadcast from a decoded JSON map. The user id comes from the pk key,
 * friendship_status becomes a FollowState, the two flags become Booleans, and the other values are
 * kept as text. A failure while reading logs a message and stops at that key.
 */
package app.core;

import java.util.Map;

public class BroadcastOwner extends BaseModel {

    private String userId;
    private FollowState friendshipStatus;

    private String fullName;
    private Boolean verified;
    private String profilePicUrl;
    private String profilePicId;
    private Boolean isPrivate;
    private String username;


    public BroadcastOwner(Map<String, Object> objectMap) {
        super(objectMap);
    }

    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            Object currentObject = objectMap.get("pk");
            // pk may arrive as a number, and String.valueOf turns 123 into "123", so the id is
            // always held as text.
            this.userId = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("friendship_status");
            friendshipStatus = currentObject != null && currentObject instanceof Map ? new FollowState((Map<String, Object>) currentObject) : null;



            currentObject = objectMap.get("full_name");
            fullName = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("is_verified");
            // Only the text "true" in any case gives true; 1 or "yes" give false, and a missing
            // key gives null.
            verified = currentObject != null ? Boolean.valueOf(currentObject + "") : null;

            currentObject = objectMap.get("profile_pic_url");
            profilePicUrl = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("profile_pic_id");
            profilePicId = currentObject != null ? String.valueOf(currentObject) : null;

            currentObject = objectMap.get("is_private");
            isPrivate = currentObject != null ? Boolean.valueOf(currentObject + "") : null;

            currentObject = objectMap.get("username");
            username = currentObject != null ? String.valueOf(currentObject) : null;

        } catch (Exception e) {
            ConsoleLogger.print(" BroadcastOwner :" + e.getMessage());
        }
    }
}
