/*
 * Parses the activity inbox into three lists. new_stories and old_stories are joined in that order
 * and each entry becomes a NotificationItem. Follow requests go to latest, and the rest are split
 * by args.timestamp against a point seven days before parsing time.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * The activity inbox. The follow-requests row is the latest; every other notification, new ones
 * first, is split into this week and earlier by its timestamp.
 */
public class NotificationsResponse extends ApiResponse {
    private static final long WEEK_SECONDS = 7 * 24 * 3600;
    private ArrayList<NotificationItem> latest;
    private ArrayList<NotificationItem> thisWeek;
    private ArrayList<NotificationItem> earlier;

    public ArrayList<NotificationItem> getLatest() {
        return latest;
    }

    public ArrayList<NotificationItem> getThisWeek() {
        return thisWeek;
    }

    public ArrayList<NotificationItem> getEarlier() {
        return earlier;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        ArrayList<Map<String, Object>> list = readList(map, "new_stories");
        ArrayList<Map<String, Object>> old = readList(map, "old_stories");
        if (list == null) list = new ArrayList<>();
        if (old != null) list.addAll(old);
        latest = new ArrayList<>();
        thisWeek = new ArrayList<>();
        earlier = new ArrayList<>();
        // Timestamps are compared in seconds. With a clock of 1,000,000 s, weekAgo is 1,000,000 −
        // 604,800 = 395,200, so an entry stamped 395,200 or later counts as this week.
        long weekAgo = System.currentTimeMillis() / 1000 - WEEK_SECONDS;
        for (Map<String, Object> item : list) {
            NotificationItem notification = new NotificationItem(item);
            Object args = item.get("args");
            Object time = args instanceof Map ? ((Map) args).get("timestamp") : null;
            // The timestamp is read through its text, so a number and a numeric string both work.
            // An entry without args or without a timestamp falls into earlier.
            boolean recent = time != null && Double.valueOf("" + time) >= weekAgo;
            (notification.getType() == NotificationType.follow_request ? latest : recent ? thisWeek : earlier).add(notification);
        }
    }
}
