/*
 * Model for one item taken from a parsed map. Scalar keys become String fields. Nested objects
 * become their own model types, and each is built only when its value is itself a map. The "like"
 * key is stored as likeStatus. Only the item id and the timestamp have getters, and toString
 * prints every field under its JSON key name.
 */
package app.core;

import java.util.Map;

public class PermanentItem extends BaseModel{

    private String timestamp;
    private String itemId;

    private String userId;
    private String itemType;
    private String text;
    private LocationItem location;
    private String likeStatus;
    private DirectThreadItemMedia media;
    private StoryLink link;
    private FeedItem mediaShare;
    private ReelShare reelShare;
    private StoryShare storyShare;
    private DirectUser profile;


    public PermanentItem(Map<String, Object> baseModel) {
        super(baseModel);
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Everything runs inside one try block. If a nested constructor throws, the fields assigned
     * before it keep their values, every later field stays null, and the error is only logged.
     */
    @Override
    public void parseFields(Map<String, Object> baseModel) {
        try{
            // String.valueOf keeps numbers as their text, so a user id of 42 is stored as "42". An
            // absent or null value stays null.
            this.itemId  = (baseModel.get("item_id")) != null ?  String.valueOf((baseModel.get("item_id"))) : null;
            this.userId  = (baseModel.get("user_id")) != null ?  String.valueOf((baseModel.get("user_id"))) : null;
            this.timestamp  = (baseModel.get("timestamp")) != null ?  String.valueOf((baseModel.get("timestamp"))) : null;
            this.itemType  = (baseModel.get("item_type")) != null ?  String.valueOf((baseModel.get("item_type"))) : null;
            this.text  = (baseModel.get("text")) != null ?  String.valueOf((baseModel.get("text"))) : null;

            Object locationObj = baseModel.get("location");
            // A value that is present but is not a map, such as a string or a list, is treated
            // like a missing one and gives null.
            this.location = (locationObj!=null && locationObj instanceof Map) ? new LocationItem((Map) locationObj):null;

            // The value stored under "like" is kept as text, so true becomes "true".
            this.likeStatus  = (baseModel.get("like")) != null ?  String.valueOf((baseModel.get("like"))) : null;

            Object mediaObj = baseModel.get("media");
            this.media = (mediaObj!=null && mediaObj instanceof Map) ? new DirectThreadItemMedia((Map) mediaObj):null;

            Object linkObj = baseModel.get("link");
            this.link = (linkObj!=null && linkObj instanceof Map) ? new StoryLink((Map) linkObj):null ;

            Object mediaShareObj = baseModel.get("media_share");
            this.mediaShare = (mediaShareObj!=null && mediaShareObj instanceof Map) ? new FeedItem((Map) mediaShareObj):null ;

            Object reelShareObj = baseModel.get("reel_share");
            this.reelShare = (reelShareObj!=null && reelShareObj instanceof Map) ? new ReelShare((Map) reelShareObj):null;

            Object storyShareObj = baseModel.get("story_share");
            this.storyShare = (storyShareObj!=null && storyShareObj instanceof Map) ? new StoryShare((Map) storyShareObj):null;

            Object profileObj = baseModel.get("profile");
            this.profile = (profileObj!=null && profileObj instanceof Map) ? new DirectUser((Map) profileObj):null;
        }
        catch (Exception e){
            ConsoleLogger.print(" PermanentItem :" +e.getMessage());

        }
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        String fields = "";
        fields += "\n---------------- PermanentItem ----------------\n";

        fields += " item_id = " + itemId;
        fields += "\n user_id = " + userId;
        fields += "\n timestamp = " + timestamp;
        fields += "\n item_type = " + itemType;
        fields += "\n text = " + text;
        fields += "\n location = " + location;
        fields += "\n like = " + likeStatus;
        fields += "\n media = " + media;
        fields += "\n link = " + link;
        fields += "\n media_share = " + mediaShare;
        fields += "\n reel_share = " + reelShare;
        fields += "\n story_share = " + storyShare;
        fields += "\n profile = " + profile;
        fields += "\n-------------End PermanentItem ----------------\n";
        return fields;
    }
}
