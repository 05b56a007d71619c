/*
 * Reads a recent-searches reply whose "recent" array holds entries with a position and either a
 * hashtag or a user object. Each entry is stored as a Hashtag or DirectUser, keyed by that
 * position.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RecentSearchesResponse extends ApiResponse
    {
        /**
         * Null unless the reply has a "recent" array. Keys keep the order the array lists them; a
         * repeated position keeps its first slot but takes the later entry's value.
         */
        private Map<Integer, BaseModel> recentItems;

        @Override
        public void parse(String jsonString) throws IOException {
            ObjectMapper objectMapper=new ObjectMapper();
            Map<String,Object> jsonHashMap = objectMapper.readValue(jsonString, new TypeReference<Map<String, Object>>(){});
            this.status=(String) jsonHashMap.get("status");
            jsonHashMap.get("recent");
            Object fdMap=jsonHashMap.get("recent");
            if (fdMap!=null && fdMap instanceof ArrayList)
            {
                this.recentItems=new LinkedHashMap<>();
                Object   position;
                for (Object keyVal:(ArrayList)fdMap)
                {
                    // Each element is cast to a map, so an element that is not a JSON object
                    // throws ClassCastException out of parse.
                    Map<String,Object> item=(Map<String, Object>) keyVal;
                    position=(item.get("position"));
                    // Jackson reads whole numbers that fit in an int as Integer, so an entry whose
                    // position is a string, or too large for an int, is skipped.
                    if (position instanceof Integer)
                    {
                       // The hashtag is checked first, so an entry with both a hashtag and a user
                       // is stored as the hashtag.
                       Object hashTag=item.get("hashtag");
                        if (hashTag!=null && hashTag instanceof Map)
                        {
                            Hashtag hashtag=new Hashtag((Map<String, Object>) hashTag);
                            recentItems.put((Integer) position,hashtag);
                            continue;
                        }
                        // Entries with neither object are skipped.
                        Object user=item.get("user");
                        if (user!=null && user instanceof Map)
                        {
                            DirectUser mUser=new DirectUser((Map<String, Object>) user);
                            recentItems.put((Integer) position,mUser);
                            continue;
                        }

                    }

                }

            }

            }

    public Map<Integer, BaseModel> getRecentItems() {
        return recentItems;
    }
}
