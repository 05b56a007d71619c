/*
 * Parses a direct-thread reply: reads status and, when the "thread" value is a JSON object, wraps
 * it in a DirectThread, else leaves the thread null.
 */
package app.core;

import java.util.Map;

/**
 * One direct thread with a page of its items.
 */
public class ThreadResponse extends ApiResponse {
    private DirectThread thread;

    public DirectThread getThread() {
        return thread;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        Object value = map.get("thread");
        thread = value instanceof Map ? new DirectThread((Map<String, Object>) value) : null;
    }
}
