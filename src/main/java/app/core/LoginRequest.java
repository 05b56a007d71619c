/*
 * Builds the login call: a JSON body holding the credentials, device identifiers, token and
 * attempt count, sent to accounts/login/, with the reply parsed into LoginResponse2.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginRequest extends ApiRequest {

    private String uuid;
    private String deviceId;
    private String username;
    private String password;
    private String csrfToken;
    private int loginAttemptCount = 0;


    public LoginRequest(String username, String password, String csrfToken, String uuid, String deviceId, int loginAttemptCount) {
        this.username = username;
        this.csrfToken = csrfToken;
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.password = password;
        this.loginAttemptCount = loginAttemptCount;
    }

    public LoginResponse2 parseLoginResponse(String respons) throws Exception {
        return JsonUtils.fromJson(LoginResponse2.class, respons);


    }

    @Override
    public String getBody() throws JsonProcessingException {


        // LinkedHashMap keeps insertion order, so the JSON keys come out in exactly this order,
        // with _csrftoken first.
        Map<String, Object> objectMap = new LinkedHashMap<>();
        objectMap.put("_csrftoken", csrfToken);
        objectMap.put("device_id", deviceId);
        objectMap.put("_uuid", uuid);
        objectMap.put("username", username);
        objectMap.put("password", password);
        // Written as a JSON number, not as text, because the value is an int.
        objectMap.put("login_attempt_count", loginAttemptCount);


        // Null fields are written as JSON null rather than left out, because a default
        // ObjectMapper includes nulls.
        return new ObjectMapper().writeValueAsString(objectMap);

    }

    @Override
    public ApiResponse parseResponse(String respons) throws Exception {
        return parseLoginResponse(respons);
    }


    @Override
    public String getPath() {
        return "accounts/login/";
    }


}
