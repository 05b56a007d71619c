/*
 * Holds one saved collection's id, name, related-media flag and cover item, filled from a decoded
 * JSON map. The map goes to the BaseModel constructor, and parseFields copies known keys into
 * fields. The setters let screens build a collection by hand, as the create screen does with a
 * null map.
 */
package app.core;

import java.util.Map;

public class Collection extends BaseModel {

    private String collectionId;
    private String collectionName;
    private Boolean hasRelatedMedia;
    private FeedItem coverItem;



    public String getCollectionId() {
        return collectionId;
    }

    public void setCoverItem(FeedItem coverItem) {
        this.coverItem=coverItem;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public Collection(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map)
    {
        try {
            Object idObj = map.get("collection_id");
            // String.valueOf keeps numeric ids usable, so a JSON number 17 becomes "17".
            this.collectionId = idObj != null ? String.valueOf(idObj) : null;
            Object nameObj = map.get("collection_name");
            this.collectionName = nameObj != null ? String.valueOf(nameObj) : null;
            Object rm = map.get("has_related_media");
            // Boolean.valueOf is true only for text equal to "true" ignoring case, so a value of 1
            // gives false.
            this.hasRelatedMedia = rm != null ? Boolean.valueOf("" + rm) : null;
            Object co = map.get("cover_item");
            // A cover_item that is not a map leaves the cover null instead of failing.
            this.coverItem = co != null && co instanceof Map ? new FeedItem((Map) co) : null;
        }catch (Exception e){
            ConsoleLogger.print(" Collection :"+e.getMessage());
        }
    }

    public String getCollectionName() {
        return collectionName;
    }
    public void setCollectionName(String collectionName) {
        this.collectionName=collectionName;
    }
    public FeedItem getCoverItem() {
        return coverItem;
    }
}
