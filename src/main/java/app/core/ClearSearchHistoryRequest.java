/*
 * Builds the request that clears search history and turns its reply into a response object. The
 * body is a small JSON object holding the session's uuid and CSRF token, and the path is fixed.
 * parseResponse hands the raw reply to parseClearResponse, which maps it through JsonUtils.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClearSearchHistoryRequest extends ApiRequest
{
    private String uuid;
    private String csrfToken;
    public ClearSearchHistoryRequest(String uuid, String csrfToken){
        this.uuid=uuid;
        this.csrfToken=csrfToken;
    }
    public ClearSearchHistoryResponse parseClearResponse(String response) throws Exception {
        return JsonUtils.fromJson(ClearSearchHistoryResponse.class,response);
    }
    @Override
    public String getBody() throws JsonProcessingException {
        // LinkedHashMap keeps insertion order, so the body always reads like
        // {"_uuid":"u1","_csrftoken":"t1"}; a null field is written as a JSON null rather than
        // dropped.
        Map<String,String> map = new LinkedHashMap<>();
        map.put("_uuid",uuid);
        map.put("_csrftoken",csrfToken);
        return new ObjectMapper().writeValueAsString(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return parseClearResponse(response);
    }

    @Override
    public String getPath() throws UnsupportedEncodingException {
        return "fbsearch/clear_search_history/";
    }

    /**
     * Returning false tells the base request not to sign this body.
     */
    @Override
    public boolean isSigned() {
        return false;
    }
}
