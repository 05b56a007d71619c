/*
 * Builds an edit call for one collection. The collection id goes only into the request path. The
 * session identifiers, module name, radio type and the media ids to add go into a JSON body. The
 * reply text is turned into a CollectionEditResponse through JsonUtils.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionEditRequest extends ApiRequest
{
    /**
     * These fields are set once by the constructor and read by getBody and getPath; none of them
     * is checked for null.
     */
    private  String uuid;
    private  String userId;
    private  String csrfToken;
    private   String moduleName;
    private  String [] mediaIds;
    private  String collectionId;
    private  String radioType;
    public CollectionEditRequest(String uuid,String userId, String csrfToken,String moduleName,String[]mediaIds,String collectionId,String radioType)
    {
       this.uuid=uuid;
        this.userId=userId;
        this.csrfToken=csrfToken;
        this.moduleName=moduleName;
        this.mediaIds=mediaIds;
        this.collectionId=collectionId;
        this.radioType=radioType;
    }

    public   CollectionEditResponse parseEditResponse(String response) throws Exception
    {
        return JsonUtils.fromJson(CollectionEditResponse.class, response);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        // A LinkedHashMap keeps keys in insertion order, so the serialized JSON lists them in the
        // order they are put.
        Map<String, Object> mapParams = new LinkedHashMap<>();
        mapParams.put("_uuid", uuid);
        mapParams.put("_uid", userId);
        mapParams.put("_csrftoken", csrfToken);
        mapParams.put("module_name", moduleName);
        // The media id array is first passed through JsonUtils.toJsonArray, and its result is
        // stored as this entry's value.
        mapParams.put("added_media_ids",JsonUtils.toJsonArray(mediaIds));
        mapParams.put("module_name", moduleName);
        mapParams.put("radio_type", radioType);
        ObjectMapper mapper=new ObjectMapper();

        return  mapper.writeValueAsString(mapParams);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return parseEditResponse(response);
    }

    @Override
    public String getPath() {
        // For collection id 17 the path is "collections/17/edit/"; a null id gives
        // "collections/null/edit/".
        return "collections/"+collectionId+"/edit/";
    }
}
