/*
 * Turns the inbox JSON into the thread list, the paging state and the pending request count that
 * DirectFragment reads. Any field whose key is missing stays null.
 */
package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the direct inbox.
 */
public class DirectInboxResponse extends ApiResponse {
    private ArrayList<DirectThread> threads;
    private Boolean hasOlder;
    private String oldestCursor;
    private Integer pendingRequestsTotal;

    public ArrayList<DirectThread> getThreads() {
        return threads;
    }

    public Boolean getHasOlder() {
        return hasOlder;
    }

    public String getOldestCursor() {
        return oldestCursor;
    }

    public Integer getPendingRequestsTotal() {
        return pendingRequestsTotal;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        Object pending = map.get("pending_requests_total");
        // The value goes through its string form into BigDecimal, so both integer and decimal JSON
        // numbers are accepted. 4 and 4.0 give 4, and 4.9 is cut to 4. A value outside the int
        // range makes Math.toIntExact throw.
        pendingRequestsTotal = pending != null ? Math.toIntExact(new BigDecimal("" + pending).longValue()) : null;
        Object inbox = map.get("inbox");
        // Without an inbox object parsing stops here and hasOlder, oldestCursor and threads stay
        // null. DirectFragment reads that as no new threads and no older page.
        if (!(inbox instanceof Map)) return;
        Map<String, Object> inboxMap = (Map<String, Object>) inbox;
        hasOlder = readBoolean(inboxMap, "has_older");
        oldestCursor = readString(inboxMap, "oldest_cursor");
        ArrayList<Map<String, Object>> list = readList(inboxMap, "threads");
        // A missing threads list leaves threads null, while an empty list gives an empty one.
        if (list == null) return;
        threads = new ArrayList<>();
        for (Map<String, Object> item : list) threads.add(new DirectThread(item));
    }
}
