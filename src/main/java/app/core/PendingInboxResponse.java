/*
 * Parses the ranked_recipients list of a share-target reply into DirectRankedRecipient objects and
 * keeps the status string.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * Ranked recipients to share with; each is a thread or a user.
 */
public class PendingInboxResponse extends ApiResponse {
    private ArrayList<DirectRankedRecipient> recipients;

    public ArrayList<DirectRankedRecipient> getRecipients() {
        return recipients;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        ArrayList<Map<String, Object>> list = readList(map, "ranked_recipients");
        // Without the list, recipients stays null rather than empty, so callers must check for
        // null.
        if (list == null) return;
        recipients = new ArrayList<>();
        for (Map<String, Object> item : list) recipients.add(new DirectRankedRecipient(item));
    }
}
