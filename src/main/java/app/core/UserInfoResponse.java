/*
 * Parses a user-info reply: the JSON text is read into a map, and status, megaphone and the user
 * object are taken from it.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class UserInfoResponse extends ApiResponse {

    private String megaphone;
    private DirectUser user;


    public DirectUser getUser() {
        return user;
    }


    @Override
    public void parse(String response) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> map = mapper.readValue(response, new TypeReference<Map<String, Object>>() {
        });
        // status must be a JSON string or absent, or this cast throws ClassCastException.
        this.status = (String) map.get("status");

        Object object = map.get("megaphone");
        this.megaphone = object == null ? null : String.valueOf(object);

        object = map.get("user");
        // A user value that is not a JSON object is stored as null.
        this.user = object == null ? null : (object instanceof Map ? new DirectUser((Map<String, Object>) object) : null);

    }
}
