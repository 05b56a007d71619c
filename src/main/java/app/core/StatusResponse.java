/*
 * Parses the stories tray reply: first the status, then each entry of the "tray" list becomes a
 * StoryTray.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * The stories tray; kept per login so the tray shows before it is reloaded.
 */
public class StatusResponse extends ApiResponse {
    private ArrayList<StoryTray> trays;

    public ArrayList<StoryTray> getTrays() {
        return trays;
    }

    /**
     * Replaces the trays directly, without parsing a reply.
     */
    public void setTrays(ArrayList<StoryTray> trays) {
        this.trays = trays;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        ArrayList<Map<String, Object>> list = readList(map, "tray");
        // If there is no "tray" list, the method returns early and trays keeps its previous value:
        // null, or whatever setTrays stored.
        if (list == null) return;
        trays = new ArrayList<>();
        for (Map<String, Object> item : list) trays.add(new StoryTray(item));
    }
}
