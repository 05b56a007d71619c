/*
 * Describes the edits to a video upload tied to a ParamsBase owner, exposing a caption and
 * gathering added and removed items into one keyed map.
 */
package ir.b;

import app.core.Hashtag;
import app.core.LocationItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DirectVideoSource {
    private String caption;
    private String title;
    private LocationItem metadata;
    private ArrayList<Hashtag> ranges;
    private ParamsBase owner;
    private ArrayList<Map<String, Object>> addedItems;
    private ArrayList<Map<String, Object>> removedItems;
    private Map<String, ArrayList<Map<String, Object>>> edits;

    public DirectVideoSource(ParamsBase owner) {
        this.owner = owner;
    }

    public ParamsBase getOwner() {
        return owner;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Builds the map lazily: a non-empty addedItems list goes under "in", a non-empty removedItems
     * list under "remove", and the LinkedHashMap keeps "in" first. Returns null when neither list
     * has entries and no map exists yet; repeated calls reuse the same map and overwrite those
     * keys.
     */
    public Map<String, ArrayList<Map<String, Object>>> getEdits() {

        if (addedItems != null && addedItems.size() != 0) {

            if (edits == null) {
                edits = new LinkedHashMap<String, ArrayList<Map<String, Object>>>();
            }
            edits.put("in", addedItems);
        }

        if (removedItems != null && removedItems.size() != 0) {

            if (edits == null) {
                edits = new LinkedHashMap<String, ArrayList<Map<String, Object>>>();
            }
            edits.put("remove", removedItems);
        }
        return edits;
    }

    public String getCaption() {
        // A missing caption reads as an empty string, never null.
        if (caption == null)
            return "";
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public LocationItem getMetadata() {
        return metadata;
    }

    public ArrayList<Hashtag> getRanges() {
        return ranges;
    }


}
