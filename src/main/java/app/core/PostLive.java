/*
 * Model that wraps the post_live_items array from a parsed map as a list of PostLiveItem.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

public class PostLive extends BaseModel{

    private ArrayList<PostLiveItem> liveItems;


    public PostLive(Map<String, Object> baseModel) {
        super(baseModel);
    }

    @Override
    public void parseFields(Map<String, Object> baseModel) {
        try{
            // The list is built only when the value is a list, so it stays null when the key is
            // missing. Non-map entries are skipped.
            Object captionObj = baseModel.get("post_live_items");
            if(captionObj!=null && captionObj instanceof ArrayList<?>) {
                this.liveItems = new ArrayList<>();
                for (Object obj : (ArrayList) captionObj) {
                    if (obj instanceof Map) {
                        PostLiveItem post = new PostLiveItem((Map) obj);
                        liveItems.add(post);
                    }
                }
            }
        }
        catch (Exception e){
            ConsoleLogger.print(" PostLive :" +e.getMessage());

        }
    }
}
