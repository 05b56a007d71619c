/*
 * Holds one user's story reel parsed from a map: parseFields copies each known key into typed
 * fields, builds nested models for user, location, owner and dismiss card, turns the items list
 * into FeedItems and keeps the raw map. StoryFeedAdapter reads user, seen and latestReelMedia to
 * pick the ring colour and hands whole trays to the story pager. Keys are read in a fixed order
 * inside one try, so the first failing key leaves every later field unset.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class StoryTray extends BaseModel {
    private String seenRankedPosition;
    private LocationItem location;
    private String sourceToken;
    private Boolean isNux;
    /**
     * Compared with latestReelMedia in the feed adapter; a tray counts as unseen when its latest
     * media value is larger.
     */
    private Double seen;
    private String nuxId;
    private String id;
    private ArrayList<FeedItem> items;
    /**
     * Kept as text; the adapter parses it as a Double and treats null as 0.
     */
    private String latestReelMedia;
    private String prefetchCount;
    private Boolean hasBestiesMedia;
    private Boolean canReply;
    private String showNuxTooltip;
    private DirectUser user;
    private Boolean muted;
    private Boolean canReshare;
    private String expiringAt;
    private Owner owner;
    private String rankedPosition;
    private DismissCard dismissCard;
    /**
     * The input map itself, not a copy.
     */
    private Map<String ,Object> rawData ;

    public DirectUser getUser() {
        return user;
    }

    public void setLocation(LocationItem location) {
        this.location = location;
    }

    public void setUser(DirectUser user) {
        this.user = user;
    }

    public void setCanReply(Boolean canReply) {
        this.canReply = canReply;
    }

    public void setSeen(Double seen) {
        this.seen = seen;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(ArrayList<FeedItem> items) {
        this.items = items;
    }

    public StoryTray(Map<String, Object> obj) {
        super(obj);
    }

    @Override
    public void parseFields(Map<String, Object> obj){

      try {
      // Stored first, so the raw map is kept even when a later key fails to parse.
      this.rawData =obj;
      
      final Object id = obj.get("id");
      this.id = id != null ? String.valueOf(id) : null;

      final Object items = obj.get("items");
      // Only an ArrayList replaces items, with non-map entries skipped; a missing or other-typed
      // value leaves the previous list in place.
      if(items != null && items instanceof ArrayList){
      this.items =new ArrayList<>();
      for(Object item : (ArrayList)items){
      if(item  instanceof Map){
                Object object =  item;
                FeedItem media =  new FeedItem((Map<String, Object>) object);
                this.items.add(media);
                }
      }}
      
      final Object user = obj.get("user");
      // Nested values that are not maps become null rather than failing.
      this.user = user != null && user instanceof Map ? new DirectUser((Map<String, Object>) user) : null;
      
      final Object canReply = obj.get("can_reply");
      // Boolean.valueOf on the text gives true only for "true" in any letter case; 1 or "yes"
      // become false.
      this.canReply = canReply != null ? Boolean.valueOf(String.valueOf(canReply)) : null;
      
      final Object expiringAt = obj.get("expiring_at");
      this.expiringAt = expiringAt != null ? String.valueOf(expiringAt) : null;
      
      final Object seenRankedPosition = obj.get("seen_ranked_position");
      this.seenRankedPosition = seenRankedPosition != null ? String.valueOf(seenRankedPosition) : null;
      
      final Object seen = obj.get("seen");
      // Parsed from text, so 1500 and "1500" both give 1500.0; a non-numeric value throws and
      // stops the remaining keys.
      this.seen = seen != null ? Double.valueOf(String.valueOf(seen)) : null;
      
      final Object latestReelMedia = obj.get("latest_reel_media");
      this.latestReelMedia = latestReelMedia != null ? String.valueOf(latestReelMedia) : null;
      
      final Object rankedPosition = obj.get("ranked_position");
      this.rankedPosition = rankedPosition != null ? String.valueOf(rankedPosition) : null;
      
      final Object isNux = obj.get("is_nux");
      this.isNux = isNux != null ? Boolean.valueOf(String.valueOf(isNux)) : null;
      
      final Object showNuxTooltip = obj.get("show_nux_tooltip");
      this.showNuxTooltip = showNuxTooltip != null ? String.valueOf(showNuxTooltip) : null;
      
      final Object muted = obj.get("muted");
      this.muted = muted != null ? Boolean.valueOf(String.valueOf(muted)) : null;
      
      final Object prefetchCount = obj.get("prefetch_count");
      this.prefetchCount = prefetchCount != null ? String.valueOf(prefetchCount) : null;
      
      final Object location = obj.get("location");
      this.location = location != null && location instanceof Map ? new LocationItem((Map<String, Object>) location) : null;
      
      final Object sourceToken = obj.get("source_token");
      this.sourceToken = sourceToken != null ? String.valueOf(sourceToken) : null;
      
      final Object owner = obj.get("owner");
      this.owner = owner != null && owner instanceof Map ? new Owner((Map<String, Object>) owner) : null;
      
      final Object nuxId = obj.get("nux_id");
      this.nuxId = nuxId != null ? String.valueOf(nuxId) : null;
      
      final Object dismissCard = obj.get("dismiss_card");
      this.dismissCard = dismissCard != null && dismissCard instanceof Map ? new DismissCard((Map<String, Object>) dismissCard) : null;
      
      final Object canReshare = obj.get("can_reshare");
      this.canReshare = canReshare != null ? Boolean.valueOf(String.valueOf(canReshare)) : null;
      
      final Object hasBestiesMedia = obj.get("has_besties_media");
      this.hasBestiesMedia = hasBestiesMedia != null ? Boolean.valueOf(String.valueOf(hasBestiesMedia)) : null;

      } catch(Exception e)  {ConsoleLogger.print(" StoryTray :" + e.getMessage());}
    }


    public String getId() {
        return id;
    }

    public ArrayList<FeedItem> getItems() {
        // Null until parseFields finds an items list, unless setItems was called.
        return items;
    }

    public LocationItem getLocation() {
        return location;
    }

    public String getExpiringAt() {
        return expiringAt;
    }

    public Boolean getCanReply() {
        return canReply;
    }

    public void setCanReshare(Boolean canReshare) {
        this.canReshare = canReshare;
    }

    public void setExpiringAt(String expiringAt) {
        this.expiringAt = expiringAt;
    }

    public Double getSeen() {
        return seen;
    }

    public void setLatestReelMedia(String latestReelMedia) {
        this.latestReelMedia = latestReelMedia;
    }

    public String getLatestReelMedia() {
        return latestReelMedia;
    }

    public Boolean getCanReshare() {
        return canReshare;
    }




    @Override
    public boolean equals(Object obj) {
        // Rejects null and other types before the identity check.
        if (! (obj instanceof StoryTray)) return false ;
        if (this == obj) return true;
        StoryTray other = (StoryTray) obj;
        // Trays are equal when both have equal users, whatever their ids or items; with a null
        // user only the same instance matches.
        if (this.user != null && other.user != null &&  this.user.equals(other.user)){
            return true;
        }
        return false;

    }
}
