/*
 * Builds the trays from the map's "tray" value when that value is an ArrayList, turning each map
 * entry into a StoryTray.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * The story trays shown at the top of the explore grid.
 */
public class StoriesSection extends BaseModel {
    private ArrayList<StoryTray> trays;

    public StoriesSection(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object obj = map.get("tray");
            // A missing or non-list "tray" leaves trays null, not empty.
            if (obj instanceof ArrayList) {
                trays = new ArrayList<>();
                for (Object tray : (ArrayList<Object>) obj) {
                    // Entries that are not maps are skipped, so trays can be shorter than the
                    // source array.
                    if (tray instanceof Map) trays.add(new StoryTray((Map<String, Object>) tray));
                }
            }
        } catch (Exception ex) {
            // A failure is only printed, and trays then holds the trays built before it.
            ConsoleLogger.print(" StoriesSection :" + ex.getMessage());
        }
    }

    public ArrayList<StoryTray> getTrays() {
        return trays;
    }
}
