package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Password login from the login screen; like LoginRequest, but it also sends the phone id.
 */
public class LoginRequest2 extends ApiRequest {
    private String csrfToken;
    private String deviceId;
    private String phoneId;
    private String username;
    private String password;

    /**
     * accountName is the name the session is stored under; it is not sent.
     */
    public LoginRequest2(String accountName, String csrfToken, String deviceId, String phoneId, String username, String password) {
        this.csrfToken = csrfToken;
        this.deviceId = deviceId;
        this.phoneId = phoneId;
        this.username = username;
        this.password = password;
    }

    @Override
    public String getPath() {
        return "accounts/login/";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // LinkedHashMap keeps the keys in put order in the JSON.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_csrftoken", csrfToken);
        map.put("device_id", deviceId);
        map.put("phone_id", phoneId);
        map.put("username", username);
        map.put("password", password);
        // Always sent as 0, whatever attempts came before.
        map.put("login_attempt_count", 0);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(LoginResponse2.class, response);
    }
}
