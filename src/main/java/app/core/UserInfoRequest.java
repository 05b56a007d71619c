/*
 * Describes the API call that fetches a user's info by id. The path embeds the user id, the body
 * is a JSON object with the device id, and the reply is parsed into a UserInfoResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfoRequest extends ApiRequest {

    private String userId;
    private String deviceId;

    public UserInfoRequest(String userId, String deviceId){
        this.userId = userId;
        this.deviceId = deviceId;
    }

    public UserInfoResponse parseInfo(String info) throws Exception {
        return JsonUtils.fromJson(UserInfoResponse.class, info);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String,String> bodyMap = new LinkedHashMap<>();
        bodyMap.put("device_id",deviceId);
        ObjectMapper mapper = new ObjectMapper();
        // Example: deviceId "abc" gives {"device_id":"abc"}, and a null deviceId is written as
        // JSON null.
        return mapper.writeValueAsString(bodyMap);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return parseInfo(response);
    }
    @Override
    public String getPath()  {
        // userId goes into the path as is, without the URL encoding the username request applies.
        return "users/"+userId+"/info/";
    }

}
