/*
 * API request to mute a direct-message thread. The thread id goes into the path, and the uuid and
 * CSRF token go into a JSON body.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MuteThreadRequest extends ApiRequest{
    private String uuid;
    private String csrfToken;
    private String threadId;

    public MuteThreadRequest(String uuid, String csrfToken, String threadId) {
        this.uuid = uuid;
        this.csrfToken = csrfToken;
        this.threadId = threadId;
    }

    public MuteThreadResponse parseResponse(String responseText) throws Exception{
        return JsonUtils.fromJson(MuteThreadResponse.class, responseText);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // LinkedHashMap keeps insertion order, so the body is serialized as _uuid then _csrftoken.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("_uuid", uuid);
        params.put("_csrftoken", csrfToken);
        return new ObjectMapper().writeValueAsString(params);
    }


    @Override
    public String getPath() {
        // Example: threadId "123" gives "direct_v2/threads/123/mute/".
        return "direct_v2/threads/" +threadId + "/mute/";
    }
}
