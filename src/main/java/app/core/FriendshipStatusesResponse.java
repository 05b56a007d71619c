/*
 * Reads a status reply in which "friendship_statuses" maps ids to objects, and turns each object
 * into a FollowState stored under its key as a string.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FriendshipStatusesResponse extends ApiResponse {
     /**
      * Stays null when the reply has no "friendship_statuses" object; otherwise holds the entries
      * in the order the reply lists them.
      */
     Map<String, FollowState> friendshipStatuses;

    public Map<String, FollowState> getFriendshipStatuses() {
        return friendshipStatuses;
    }

    @Override
    public void parse(String jsonString) throws IOException {
        ObjectMapper objectMapper=new ObjectMapper();
        // The whole reply is read into an untyped map first, so each nested object arrives as a
        // Map and each array as a List.
        Map<String,Object> jsonHashMap = objectMapper.readValue(jsonString, new TypeReference<Map<String, Object>>(){});
        this.status=(String) jsonHashMap.get("status");
        Object fdMap=jsonHashMap.get("friendship_statuses");
         if (fdMap!=null && fdMap instanceof Map )
         {
             friendshipStatuses=new LinkedHashMap<>();
             for (Object keyVal:((Map)fdMap).entrySet())
             {
                 Map.Entry<Object,Object> entry=(Map.Entry)keyVal;
                 // Entries whose value is not an object are skipped rather than stored.
                 if (entry.getKey() !=null &&  entry.getValue() instanceof Map)
                 {
                     String key= "" + entry.getKey();
                     Map<String, Object> val = (Map) entry.getValue();
                     FollowState user = new FollowState(val);
                     friendshipStatuses.put(key, user);
                 }

             }

         }

    }
}
