/*
 * Parses the review-preference reply into a map, keeps its status string, and wraps a "user"
 * object in DirectUser.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class UserTagReviewResponse extends ApiResponse {
    private DirectUser user;

    @Override
    public void parse(String response) throws IOException {
        Map _map = (Map) new ObjectMapper().readValue(response, new TypeReference<Map<String, Object>>() {
        });
        this.status = (String) _map.get("status");
        Object _obj = _map.get("user");
        // A "user" that is absent or not a JSON object leaves user null instead of failing the
        // parse.
        this.user = (_obj == null || !(_obj instanceof Map)) ? null : new DirectUser((Map) _obj);
    }
}
