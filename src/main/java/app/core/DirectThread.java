/*
 * Models one direct thread read from a response map: ids, current and departed users, message
 * items, flags, counters, paging cursors and per-user seen state. parseFields reads each key in
 * turn and builds nested models such as DirectUser, DirectThreadItem, ItemPayload, PermanentItem
 * and DirectPermanentAction from sub-maps. A key that is missing or has the wrong shape leaves its
 * field null. All parsing sits in one try block, so the first exception is logged and every field
 * after it stays unset. setMuted lets a caller overwrite the parsed mute flag.
 */
package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DirectThread extends BaseModel {
    private String threadId;
    private String threadV2Id;
    /**
     * Null when the payload has no "users" list. DirectRecycleAdapter reads index 0 of this list
     * for each row.
     */
    private ArrayList<DirectUser> users;
    private ArrayList<DirectUser> leftUsers;
    private ArrayList<DirectThreadItem> items;
    private String lastActivityAt;
    private Boolean isPin;
    private Boolean muted;
    private String named;
    private String canonical;
    private Boolean pending;
    private Boolean valuedRequest;
    private String threadType;
    private String viewerId;
    private String threadTitle;
    private String pendingScore;
    private Boolean vcMuted;
    private Integer reshareSendCount;
    private Integer reshareReceiveCount;
    private Integer expiringMediaSendCount;
    private Integer expiringMediaReceiveCount;
    private DirectUser inviter;
    private Boolean hasOlder;
    private Boolean hasNewer;
    /**
     * Maps each payload key to an ItemPayload. The LinkedHashMap keeps the payload's key order.
     */
    private Map<String, ItemPayload> lastSeenAt;
    private String newestCursor;
    private String oldestCursor;
    private Boolean isSpam;
    private PermanentItem lastPermanentItem;
    private Integer unseenCount;
    private DirectPermanentAction actionBadge;
    private String lastActivityAtSecs;

    public DirectThread(Map<String, Object> payload) {
        super(payload);
    }

    public String getThreadId() {
        return threadId;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    @Override
    public void parseFields(Map<String, Object> payload) {
        try {
            threadId = payload.get("thread_id") != null ? payload.get("thread_id") + "" : null;
            threadV2Id = payload.get("thread_v2_id") != null ? payload.get("thread_v2_id") + "" : null;
            // Only map entries become DirectUser objects and other entries are skipped. A non-list
            // "users" value leaves the field null rather than empty.
            if (payload.get("users") != null && payload.get("users") instanceof ArrayList) {
                users = new ArrayList<>();
                for (Object obj : (ArrayList) payload.get("users")) {
                    if (obj instanceof Map) {
                        DirectUser model = new DirectUser((Map<String, Object>) obj);
                        users.add(model);
                    }
                }
            }
            if (payload.get("left_users") != null && payload.get("left_users") instanceof ArrayList) {
                leftUsers = new ArrayList<>();
                for (Object obj : (ArrayList) payload.get("left_users")) {
                    if (obj instanceof Map) {
                        DirectUser model = new DirectUser((Map<String, Object>) obj);
                        leftUsers.add(model);
                    }
                }
            }
            // Each map entry becomes a DirectThreadItem, which works out its own item type and
            // content, and payload order is kept.
            if (payload.get("items") != null && payload.get("items") instanceof ArrayList) {
                items = new ArrayList<>();
                for (Object obj : (ArrayList) payload.get("items")) {
                    if (obj instanceof Map) {
                        DirectThreadItem model = new DirectThreadItem((Map<String, Object>) obj);
                        items.add(model);
                    }
                }
            }
            lastActivityAt = payload.get("last_activity_at") != null ? payload.get("last_activity_at") + "" : null;
            // Booleans are read from their text, and only "true" in any letter case gives true. So
            // a value such as 1 or "yes" becomes false, while a missing key stays null.
            isPin = payload.get("is_pin") != null ? Boolean.valueOf(payload.get("is_pin") + "") : null;
            muted = payload.get("muted") != null ? Boolean.valueOf(payload.get("muted") + "") : null;
            named = payload.get("named") != null ? payload.get("named") + "" : null;
            canonical = payload.get("canonical") != null ? payload.get("canonical") + "" : null;
            pending = payload.get("pending") != null ? Boolean.valueOf(payload.get("pending") + "") : null;
            valuedRequest = payload.get("valued_request") != null ? Boolean.valueOf(payload.get("valued_request") + "") : null;
            threadType = payload.get("thread_type") != null ? payload.get("thread_type") + "" : null;
            viewerId = payload.get("viewer_id") != null ? payload.get("viewer_id") + "" : null;
            threadTitle = payload.get("thread_title") != null ? payload.get("thread_title") + "" : null;
            pendingScore = payload.get("pending_score") != null ? payload.get("pending_score") + "" : null;
            vcMuted = payload.get("vc_muted") != null ? Boolean.valueOf(payload.get("vc_muted") + "") : null;
            // The counters are read from their text. A value such as "2.0" gives 2.
            reshareSendCount = payload.get("reshare_send_count") != null ? Math.toIntExact(new BigDecimal(payload.get("reshare_send_count") + "").longValue()) : null;
            // A fraction is truncated, so "2.7" gives 2. A count beyond int range, such as
            // 3000000000, makes toIntExact throw, which ends parsing and leaves every later field
            // null.
            reshareReceiveCount = payload.get("reshare_receive_count") != null ? Math.toIntExact(new BigDecimal(payload.get("reshare_receive_count") + "").longValue()) : null;
            expiringMediaSendCount = payload.get("expiring_media_send_count") != null ? Math.toIntExact(new BigDecimal(payload.get("expiring_media_send_count") + "").longValue()) : null;
            expiringMediaReceiveCount = payload.get("expiring_media_receive_count") != null ? Math.toIntExact(new BigDecimal(payload.get("expiring_media_receive_count") + "").longValue()) : null;
            // The inviter is built only when the value is a map, and any other shape leaves it
            // null.
            inviter = payload.get("inviter") != null && payload.get("inviter") instanceof Map ? new DirectUser((Map<String, Object>) payload.get("inviter")) : null;
            hasOlder = payload.get("has_older") != null ? Boolean.valueOf(payload.get("has_older") + "") : null;
            hasNewer = payload.get("has_newer") != null ? Boolean.valueOf(payload.get("has_newer") + "") : null;
            if (payload.get("last_seen_at") != null && payload.get("last_seen_at") instanceof Map) {
                lastSeenAt = new LinkedHashMap<>();
                // Each value is cast to a map without a check, so a non-map value throws and stops
                // parsing here. A null value is handed to ItemPayload unchanged.
                for (Map.Entry entry : ((Map<String, Object>) payload.get("last_seen_at")).entrySet()) {
                    ((Map) lastSeenAt).put(entry.getKey(), new ItemPayload((Map<String, Object>) entry.getValue()));
                }
            }
            newestCursor = payload.get("newest_cursor") != null ? payload.get("newest_cursor") + "" : null;
            oldestCursor = payload.get("oldest_cursor") != null ? payload.get("oldest_cursor") + "" : null;
            isSpam = payload.get("is_spam") != null ? Boolean.valueOf(payload.get("is_spam") + "") : null;
            // A DirectUser, PermanentItem or DirectPermanentAction is built only when its value is
            // a map, the same rule used for the inviter.
            lastPermanentItem = payload.get("last_permanent_item") != null && payload.get("last_permanent_item") instanceof Map ? new PermanentItem((Map<String, Object>) payload.get("last_permanent_item")) : null;
            // Read the same way as the reshare counters, with the same truncation and overflow
            // behaviour.
            unseenCount = payload.get("unseen_count") != null ? Math.toIntExact(new BigDecimal(payload.get("unseen_count") + "").longValue()) : null;
            actionBadge = payload.get("action_badge") != null && payload.get("action_badge") instanceof Map ? new DirectPermanentAction((Map<String, Object>) payload.get("action_badge")) : null;
            lastActivityAtSecs = payload.get("last_activity_at_secs") != null ? payload.get("last_activity_at_secs") + "" : null;
        } catch (Exception e) {
            // Only the exception message is logged. The object keeps every field set before the
            // failure.
            ConsoleLogger.print(" DirectThread :" + e.getMessage());
        }
    }

    public ArrayList<DirectUser> getUsers() {
        return users;
    }

    public ArrayList<DirectThreadItem> getItems() {
        return items;
    }

    /**
     * Returns the parsed flag, or the value last passed to setMuted if that was called later.
     */
    public Boolean getMuted() {
        return muted;
    }

    /**
     * Null when the payload had no "has_older" key, so callers must handle a null Boolean.
     */
    public Boolean getHasOlder() {
        return hasOlder;
    }

    public Map<String, ItemPayload> getLastSeenAt() {
        return lastSeenAt;
    }

    public String getOldestCursor() {
        return oldestCursor;
    }

    public PermanentItem getLastPermanentItem() {
        return lastPermanentItem;
    }

    public String getThreadTitle() {
        return threadTitle;
    }
}
