/*
 * Builds the request that turns the already uploaded items of an album into one post. The
 * constructor only stores its inputs. getBody reads the caption from the video source and each
 * item's upload id and media type when the request is sent. Because the body is never empty,
 * ApiRequest POSTs and signs it, and the reply is parsed as a MultiUploadResult.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ir.b.DirectVideoSource;
import ir.b.ParamsBase;

/**
 * Turns the uploaded items of an album into one post.
 */
public class AlbumConfigureRequest extends ApiRequest {
    private String uuid;
    private String userId;
    private String csrfToken;
    private String albumId;
    private DirectVideoSource source;
    private ArrayList<ParamsBase> items;

    public AlbumConfigureRequest(String uuid, String userId, String csrfToken, String albumId, DirectVideoSource source,
                                 ArrayList<ParamsBase> items) {
        this.uuid = uuid;
        this.userId = userId;
        this.csrfToken = csrfToken;
        this.albumId = albumId;
        this.source = source;
        this.items = items;
    }

    @Override
    public String getPath() {
        return "media/configure_sidecar/";
    }

    /**
     * Each item in the list becomes one child entry, in the list's order. The child entry holds
     * only the item's upload id and its media type as text. The LinkedHashMaps keep the keys in
     * insertion order in the JSON. An empty list sends an empty children_metadata array.
     */
    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_uuid", uuid);
        map.put("_uid", userId);
        map.put("_csrftoken", csrfToken);
        map.put("client_sidecar_id", albumId);
        map.put("caption", source.getCaption());
        List<Map<String, Object>> children = new ArrayList<>();
        for (ParamsBase item : items) {
            Map<String, Object> child = new LinkedHashMap<>();
            child.put("upload_id", item.getUploadId());
            child.put("media_type", item.getMediaType().toString());
            children.add(child);
        }
        map.put("children_metadata", children);
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(MultiUploadResult.class, response);
    }
}
