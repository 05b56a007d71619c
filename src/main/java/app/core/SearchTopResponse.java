/*
 * Turns a search reply into a status, paging fields and an ordered map from each result's position
 * to a Hashtag or a DirectUser. parse reads the whole body as a generic JSON map with Jackson and
 * walks the 'list' array; getItems returns the resulting map.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchTopResponse extends ApiResponse {

    private Boolean hasMore;
    private String clearClientCache;
    private String rankToken;
    /**
     * Null when the body has no 'list' array. Entries keep the array's order; a repeated position
     * replaces the earlier value but keeps its first slot.
     */
    private Map<Integer, BaseModel> items;

    public Map<Integer, BaseModel> getItems() {
        return items;
    }

    @Override
    public void parse(String body) throws IOException{
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> mainData = mapper.readValue(body, new TypeReference<Map<String, Object>>(){});

        status = (String)mainData.get("status");
        // Only the text 'true', in any case, gives true; a value such as 1 becomes false.
        hasMore = mainData.get("has_more") != null ? Boolean.valueOf("" + mainData.get("has_more")) : null;

        Object object = mainData.get("list");
        Object position;
        Hashtag hashtag;
        DirectUser user;

        if (object != null && object instanceof ArrayList){
            items = new LinkedHashMap<>();
            for (Map item : ((ArrayList<Map>) object)){
                position = item.get("position");
                // Entries whose position is missing or not an Integer are skipped.
                if (position instanceof Integer){
                    // An entry with both a hashtag and a user is stored as the hashtag. Reusing
                    // object here does not disturb the loop, which already holds its iterator.
                    object = item.get("hashtag");
                    if (object != null && object instanceof Map) {
                        hashtag = new Hashtag((Map) object);
                        items.put((Integer) position, hashtag);
                        continue;
                    }

                    object = item.get("user");
                    if (object != null && object instanceof Map) {
                        user = new DirectUser((Map) object);
                        items.put((Integer) position, user);
                        continue;
                    }
                }
            }
        }

        clearClientCache = mainData.get("clear_client_cache") != null ? String.valueOf(mainData.get("clear_client_cache")) : null;

        rankToken = mainData.get("rank_token") != null ? String.valueOf(mainData.get("rank_token")) : null;
    }

}
