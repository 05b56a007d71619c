/*
 * Model that copies four entries from a parsed map (client_context, item_id, timestamp and
 * thread_id) into String fields. A field stays null when its key is missing or maps to null. Only
 * the item id and the timestamp have getters.
 */
package app.core;

import java.util.Map;

public class ItemPayload extends BaseModel{

    private String timestamp;
    private String itemId;
    private String clientContext;
    private String threadId;

    public ItemPayload(Map<String, Object> baseModel) {
        super(baseModel);
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public void parseFields(Map<String, Object> baseModel) {
        // Uses String.valueOf, so a numeric id of 12345 is stored as "12345". A null map fails at
        // the first get; the exception is only logged, and every field stays unset.
        try{
            this.clientContext  = (baseModel.get("client_context")) != null ?  String.valueOf((baseModel.get("client_context"))) : null;
            this.itemId  = (baseModel.get("item_id")) != null ?  String.valueOf((baseModel.get("item_id"))) : null;
            this.timestamp  = (baseModel.get("timestamp")) != null ?  String.valueOf((baseModel.get("timestamp"))) : null;
            this.threadId  = (baseModel.get("thread_id")) != null ?  String.valueOf((baseModel.get("thread_id"))) : null;
        }
        catch (Exception e){
            ConsoleLogger.print(" Payload :" +e.getMessage());

        }
    }

    public String getTimestamp() {
        return timestamp;
    }
}
