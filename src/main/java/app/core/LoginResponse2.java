/*
 * Reads the login reply: the status text, and the logged_in_user object wrapped as a DirectUser.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class LoginResponse2 extends ApiResponse {


    private DirectUser loggedInUser;

    public DirectUser getLoggedInUser() {
        return loggedInUser;
    }

    @Override
    public void parse(String respons) throws IOException {

        Map<String, Object> map = new ObjectMapper().readValue(respons, new TypeReference<Map<String, Object>>() {
        });
        status = (String) map.get("status");
        // The cast needs logged_in_user to be a JSON object; a string or number there throws
        // ClassCastException out of parse.
        Map<String, Object> userObj = (Map<String, Object>) map.get("logged_in_user");
        loggedInUser = new DirectUser(userObj);
    }
}
