/*
 * Parses a user's story reply: the status, the "reel" object as a StoryTray and the "broadcast"
 * object as a Broadcast.
 */
package app.core;

import java.util.Map;

/**
 * A user's story: the reel and any live broadcast.
 */
public class StoryMedia extends ApiResponse {
    private StoryTray reel;
    private Broadcast broadcast;

    public StoryTray getReel() {
        return reel;
    }

    public Broadcast getBroadcast() {
        return broadcast;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        Object value = map.get("reel");
        // A missing key or a non-object value leaves reel or broadcast null, so callers must check
        // both.
        reel = value instanceof Map ? new StoryTray((Map<String, Object>) value) : null;
        value = map.get("broadcast");
        broadcast = value instanceof Map ? new Broadcast((Map) value) : null;
    }
}
