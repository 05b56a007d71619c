/*
 * Reads the "links" array into StoryLink objects, keeping only the entries that are maps.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * A story's "see more" call to action with its links.
 */
public class StoryCta extends BaseModel {
    private ArrayList<StoryLink> links;

    public StoryCta(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object obj = map.get("links");
            // A missing or non-list "links" value leaves links null, not empty. Entries that are
            // not maps are dropped, so the list can be shorter than the source.
            if (obj instanceof ArrayList) {
                links = new ArrayList<>();
                for (Object link : (ArrayList<Object>) obj) {
                    if (link instanceof Map) links.add(new StoryLink((Map<String, Object>) link));
                }
            }
        } catch (Exception ex) {
            // A failure is only printed, and links then holds the links built before it.
            ConsoleLogger.print(" StoryCta :" + ex.getMessage());
        }
    }

    public ArrayList<StoryLink> getLinks() {
        return links;
    }
}
