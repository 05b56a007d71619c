/*
 * Reads a reactions map into a like count and a list of DirectReaction objects, one for each map
 * entry under "likes".
 */
package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class DirectReactions extends BaseModel {
    private Integer likesCount;
    private ArrayList<DirectReaction> likes;

    public DirectReactions(Map<String, Object> payload) {
        super(payload);
    }

    public ArrayList<DirectReaction> getLikes() {
        return likes;
    }

    @Override
    public void parseFields(Map<String, Object> payload) {
        try {
            // The count is read from its text and truncated, so "3.9" gives 3. A non-number, or a
            // value outside int range, throws. The error is logged and likes stays null because it
            // would have been read afterwards.
            likesCount = payload.get("likes_count") != null ? Math.toIntExact(new BigDecimal(payload.get("likes_count") + "").longValue()) : null;
            if (payload.get("likes") != null && payload.get("likes") instanceof ArrayList) {
                likes = new ArrayList<>();
                for (Object obj : (ArrayList) payload.get("likes")) {
                    // Entries that are not maps are skipped, so the list can be shorter than the
                    // payload's list. An empty "likes" list gives an empty list, not null.
                    if (obj instanceof Map) {
                        DirectReaction model = new DirectReaction((Map<String, Object>) obj);
                        likes.add(model);
                    }
                }
            }
        } catch (Exception e) {
            ConsoleLogger.print(" DirectReactions :" + e.getMessage());
        }
    }
}
