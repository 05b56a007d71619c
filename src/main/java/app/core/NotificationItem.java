/*
 * Builds a notification model from a parsed map whose constructor hands the map to BaseModel.
 * parseFields reads the pk, counts, args, type and story_type entries, turns nested maps into
 * Counts and ActivityFeedItem objects, and maps the numeric type code to a NotificationType.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

public class NotificationItem extends BaseModel {

    private String pk;
    private NotificationType type;
    private Counts counts;
    private ActivityFeedItem args;
    private Integer storyType;

    public ActivityFeedItem getArgs() {
        return args;
    }

    public NotificationItem(Map<String, Object> item) {
        super(item);
    }

    @Override
    public void parseFields(Map<String, Object> item) {
        try {
            Object obj = item.get("pk");
            // Any non-null value, numeric or text, is kept as its string form.
            pk = obj == null ? null : String.valueOf(obj);
            obj = item.get("counts");
            // A value that is not a Map, including null, leaves counts null; args below follows
            // the same rule.
            counts = obj == null || !(obj instanceof Map) ? null : new Counts((Map<String, Object>) obj);
            obj = item.get("args");
            args = obj == null || !(obj instanceof Map) ? null : new ActivityFeedItem((Map<String, Object>) obj);

            obj = item.get("type");
            if (obj != null) {
                // Concatenating with "" lets strings and numbers alike be parsed, and a
                // non-integer such as "3.0" gives 3.
                int t = Math.toIntExact(new BigDecimal("" + obj).longValue());
                // Only codes 1, 2, 3, 4, 6 and 14 are mapped; any other code, such as 5, leaves
                // type unset.
                if (t == 3) {
                    type = NotificationType.user_starting_following_you;
                } else if (t == 1) {
                    type = NotificationType.user_liked_you;
                } else if (t == 14) {
                    type = NotificationType.user_commented_or_mentioned;
                } else if (t == 2) {
                    type = NotificationType.user_liked_someone;
                } else if (t == 4) {
                    type = NotificationType.user_starting_following_someone;
                } else if (t == 6) {
                    type = NotificationType.follow_request;
                }
            }

            obj = item.get("story_type");
            // Converted like type, and a value beyond int range such as 3000000000 makes
            // toIntExact throw.
            storyType = obj == null ? null : Math.toIntExact(new BigDecimal("" + obj).longValue());

        } catch (Exception ex) {
            ConsoleLogger.print(" Story :" + ex.getMessage());
        }
    }

    public NotificationType getType() {
        return type;
    }
}
