/*
 * Builds the call that marks one direct-message item as seen. The thread and item ids go both into
 * the path and into a JSON body, alongside the uuid, token, inbox flag and action. The reply is
 * parsed into MarkSeenResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MarkSeenRequest extends ApiRequest {

    private String uuid;
    private String csrfToken;
    private boolean useUnifiedInbox;
    private String action;
    private String threadId;
    private String itemId;


    public MarkSeenRequest(String uuid, String csrfToken, boolean useUnifiedInbox, String action, String threadId, String itemId) {
        this.uuid = uuid;
        this.csrfToken = csrfToken;
        this.useUnifiedInbox = useUnifiedInbox;
        this.action = action;
        this.threadId = threadId;
        this.itemId = itemId;
    }

    public MarkSeenResponse parseMarkSeenResponse(String respons) throws Exception {
        return JsonUtils.fromJson(MarkSeenResponse.class, respons);


    }

    @Override
    public String getBody() throws JsonProcessingException {


        Map<String, Object> objectMap = new LinkedHashMap<>();
        objectMap.put("_uuid", uuid);
        objectMap.put("_csrftoken", csrfToken);
        // Sent as a JSON boolean, true or false, not as text.
        objectMap.put("use_unified_inbox", useUnifiedInbox);
        objectMap.put("action", action);
        objectMap.put("thread_id", threadId);
        objectMap.put("item_id", itemId);
        return new ObjectMapper().writeValueAsString(objectMap);

    }

    @Override
    public ApiResponse parseResponse(String respons) throws Exception {

        return parseMarkSeenResponse(respons);

    }

    @Override
    public String getPath() {
        // The ids are joined in as they are, so thread 12 and item 34 give
        // direct_v2/threads/12/items/34/seen/, and a null id becomes the text null.
        return "direct_v2/threads/" + threadId + "/items/" + itemId + "/seen/";
    }


}
