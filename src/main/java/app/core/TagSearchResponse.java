/*
 * Reads a hashtag search reply with Jackson as a generic map. It keeps the status, the has_more
 * flag, the rank token and a Hashtag built from each object in 'results'.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class TagSearchResponse extends ApiResponse {

    private Boolean hasMore;

    /**
     * Null when 'results' is absent or not an array; entries that are not JSON objects are
     * skipped.
     */
    private ArrayList<Hashtag> results;

    private String rankToken;

    public ArrayList<Hashtag> getItems() {
        return results;
    }

    @Override
    public void parse(String body) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> map = mapper.readValue(body, new TypeReference<Map<String, Object>>(){});

        status =(String) map.get("status");

        // Only the text 'true', in any case, gives true.
        hasMore = map.get("has_more") == null ? null : Boolean.valueOf(""+ map.get("has_more"));

        Object object = map.get("results");

        if (object != null && object instanceof ArrayList){
            results = new ArrayList<>();
            for (Object u: ((ArrayList) object)){
                if (u instanceof Map){
                    Hashtag hashtag = new Hashtag((Map) u);
                    results.add(hashtag);
                }
            }
        }

        rankToken = map.get("rank_token") == null ? null : String.valueOf(map.get("rank_token"));
    }

}
