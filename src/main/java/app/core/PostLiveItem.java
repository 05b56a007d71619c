/*
 * Model for one post-live entry read from a parsed map: the pk, the owning user, a list of
 * Broadcast, a last-seen timestamp, a reply flag and ranking and mute values kept as text. Nested
 * values are built only when they have the expected map or list shape.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class PostLiveItem extends BaseModel{

    private String primaryKey;
    private DirectUser user ;
    private ArrayList<Broadcast> broadcasts;
    private Double lastSeenBroadcastTs;
    private Boolean canReply;
    private String rankedPosition;
    private String seenRankedPosition;
    private String muted;

    public PostLiveItem(Map<String, Object> baseModel) {
        super(baseModel);
    }

    @Override
    public void parseFields(Map<String, Object> baseModel) {
        try{
            this.primaryKey  = (baseModel.get("pk")) != null ?  String.valueOf((baseModel.get("pk"))) : null;
            Object userObj = baseModel.get("user");
            // A user value that is not a map leaves user null.
            this.user = (userObj!=null && userObj instanceof Map) ? new DirectUser((Map) userObj):null;
            Object broadcastsObj = baseModel.get("broadcasts");
            if(broadcastsObj!=null && broadcastsObj instanceof ArrayList<?>) {
                this.broadcasts = new ArrayList<>();
                for (Object obj : (ArrayList) broadcastsObj) {
                    if (obj instanceof Map) {
                        Broadcast post = new Broadcast((Map) obj);
                        broadcasts.add(post);
                    }
                }
            }
            // Parses the timestamp from its text, so 1.5E9 and "1500000000" both work. Non-numeric
            // text throws NumberFormatException, which the catch only logs, leaving canReply,
            // rankedPosition, seenRankedPosition and muted unset.
            this.lastSeenBroadcastTs  = (baseModel.get("last_seen_broadcast_ts")) != null ?  Double.valueOf(baseModel.get("last_seen_broadcast_ts").toString()) : null;
            this.canReply  = (baseModel.get("can_reply")) != null ?  Boolean.valueOf((baseModel.get("can_reply")).toString()) : null;
            this.rankedPosition  = (baseModel.get("ranked_position")) != null ?  String.valueOf((baseModel.get("ranked_position"))) : null;
            this.seenRankedPosition  = (baseModel.get("seen_ranked_position")) != null ?  String.valueOf((baseModel.get("seen_ranked_position"))) : null;
            this.muted  = (baseModel.get("muted")) != null ?  String.valueOf((baseModel.get("muted"))) : null;

        }
        catch (Exception e){
            ConsoleLogger.print(" PostLiveItem :" +e.getMessage());

        }
    }
}
