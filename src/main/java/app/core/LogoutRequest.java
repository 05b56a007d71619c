/*
 * Builds the logout call: a body holding only the phone id, encoded through JsonUtils and sent to
 * accounts/logout/, with the reply parsed into LogoutResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogoutRequest extends ApiRequest {

    private String phoneId;

    public LogoutRequest(String phoneId) {
        this.phoneId = phoneId;
    }

    public LogoutResponse parseLogoutResponse(String respons) throws Exception {
        return JsonUtils.fromJson(LogoutResponse.class, respons);


    }

    @Override
    public String getBody() throws JsonProcessingException {

        Map<String, Object> objectMap = new LinkedHashMap<>();
        objectMap.put("phone_id", phoneId);
        // The map holds exactly one key, phone_id, even when phoneId is null.
        return JsonUtils.toJson(objectMap);
    }

    @Override
    public ApiResponse parseResponse(String respons) throws Exception {
        return parseLogoutResponse(respons);
    }


    @Override
    public String getPath() throws UnsupportedEncodingException {
        return "accounts/logout/";
    }
}
