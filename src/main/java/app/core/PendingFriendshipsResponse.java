/*
 * Response model for pending friendships. parse reads the JSON text with Jackson into a plain map
 * and copies out the status, the user list, the next_max_id cursor value, the page size and the
 * big_list flag. toString prints every field in a framed block for logging.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class  PendingFriendshipsResponse extends ApiResponse {

    private ArrayList<DirectUser> users;
    private String nextMaxId;
    private Integer pageSize;
    private Boolean bigList;

    public ArrayList<DirectUser> getUsers() {
        return users;
    }

    @Override
    public void parse(String body) throws IOException {
        // Jackson turns JSON arrays into ArrayList and objects into Map here, which is what the
        // instanceof checks below rely on. The cast of status throws ClassCastException if status
        // is not a string.
        Map<String, Object> response = new ObjectMapper().readValue(body, new TypeReference<Map<String, Object>>(){});
        this.status = (String) response.get("status");
        Object usersObj = response.get("users");
        // users stays null, not empty, when the key is missing. Array entries that are not objects
        // are skipped.
        if(usersObj != null && usersObj instanceof ArrayList<?>) {
            users = new ArrayList<>();
            for (Object commentObj : (ArrayList) usersObj) {
                if (commentObj instanceof Map) {
                    DirectUser currentUser = new DirectUser((Map) commentObj);
                    users.add(currentUser);
                }
            }
        }
        Object nextMaxIdObj = response.get("next_max_id");
        this.nextMaxId = nextMaxIdObj!=null ? String.valueOf(nextMaxIdObj):null;
        // BigDecimal.longValue drops any fraction, so 20.7 gives 20. Math.toIntExact throws
        // ArithmeticException past the int range, for example for 3000000000.
        Object pageSizeObj = response.get("page_size");
        // Parsed from the value's text, so 20.0 gives 20 and "abc" throws
        // NumberFormatException.
        this.pageSize = pageSizeObj!=null ? Math.toIntExact(new BigDecimal(pageSizeObj+"").longValue()):null;
        Object bigListObj = response.get("big_list");
        // Boolean.valueOf is true only for the text "true" in any letter case, so 1 or "yes" gives
        // false.
        this.bigList = bigListObj!=null ? Boolean.valueOf(bigListObj+""):null;
    }

    @Override
    public String toString() {
        String fields = "";
        fields += "\n---------------- PendingFriendshipsResponse ----------------\n";

        fields += " users = " + users;
        fields += "\n next_max_id = " + nextMaxId;
        fields += "\n page_size = " + pageSize;
        fields += "\n big_list = " + bigList;
        fields += "\n-------------End PendingFriendshipsResponse ----------------\n";
        return fields;
    }
}
