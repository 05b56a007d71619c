/*
 * Reads a user search reply with Jackson as a generic map. It keeps the status, the paging fields
 * and one DirectUser per object in the 'users' array; toString prints these fields.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class UserSearchResponse extends ApiResponse{

    private Boolean hasMore;

    private Integer numResults;

    private String nextMaxId;

    /**
     * Null when 'users' is absent or not an array; entries that are not JSON objects are skipped.
     */
    private ArrayList<DirectUser> users;

    public ArrayList<DirectUser> getItems() {
        return users;
    }

    @Override
    public void parse(String body) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> map = mapper.readValue(body, new TypeReference<Map<String, Object>>(){});

        status =(String) map.get("status");

        // Only the text 'true', in any case, gives true.
        hasMore = map.get("has_more") == null ? null : Boolean.valueOf(""+ map.get("has_more"));

        // Parsed through its text form. A fraction is dropped; text that is not a number makes
        // parse throw NumberFormatException.
        numResults = map.get("num_results") == null ? null : Math.toIntExact(new BigDecimal(""+ map.get("num_results")).longValue());

        // Kept as text whatever JSON type it arrives as, so a numeric id such as 123 becomes
        // '123'.
        nextMaxId = map.get("next_max_id") == null ? null : String.valueOf(map.get("next_max_id"));

        Object object = map.get("users");

        if (object != null && object instanceof ArrayList){
            users = new ArrayList<>();
            for (Object u: ((ArrayList) object)){
                if (u instanceof Map){
                    DirectUser user = new DirectUser((Map) u);
                    users.add(user);
                }
            }
        }
    }

    @Override
    public String toString() {
        // The users list is printed with the list's own toString, which calls each DirectUser's
        // toString.
        return "\n---------------- SearchUsersResponse ----------------\n has_more = " + hasMore +
                "\n num_results = " + numResults +
                "\n next_max_id = " + nextMaxId +
                "\n users = " + users +
                "\n-------------End SearchUsersResponse ----------------\n";
    }
}
