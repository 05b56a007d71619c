/*
 * Reads the blocked-users response. Jackson decodes the text into a map, then the status string
 * and the blocked_list array are extracted, each object entry becomes a DirectUser, and page_size
 * is taken as an int. Only the user list has a getter.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class BlockedListResponse extends ApiResponse {

    private ArrayList<DirectUser> blockedList;
    private Integer pageSize;

    public ArrayList<DirectUser> getUsers() {
        return blockedList;
    }

    @Override
    public void parse(String resp) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> dataMap = objectMapper.readValue(resp, new TypeReference<Map<String, Object>>() {
        });
        // The cast throws ClassCastException when status is not JSON text, for example a number,
        // and that exception propagates out of parse.
        status = (String) dataMap.get("status");
        Object usersObject = dataMap.get("blocked_list");

        // Jackson decodes JSON arrays as ArrayList, so this test matches any array. When the key
        // is missing, blockedList stays null rather than empty, and entries that are not objects
        // are skipped.
        if (usersObject != null && usersObject instanceof ArrayList<?>) {
            blockedList = new ArrayList<>();
            for (Object userObject : (ArrayList<?>) usersObject) {
                if (userObject instanceof Map) {
                    Map<String, Object> innerDataMap = (Map<String, Object>) userObject;
                    DirectUser user = new DirectUser(innerDataMap);
                    blockedList.add(user);
                }
            }
        }
        // A fractional page size loses its fraction. Text that is not a number throws
        // NumberFormatException out of parse, because nothing here catches it.
        usersObject = dataMap.get("page_size");
        pageSize = usersObject != null ? Math.toIntExact(new BigDecimal(String.valueOf(usersObject)).longValue()) : null;

    }
}
