/*
 * Final configure step of a video upload: reuses the photo configure path and body, marks the path
 * with video=1, adds the clip length when the source's owner is UploadParams, adds the upload
 * result, and parses the reply as a VideoFinalConfigureResponse.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Map;

import ir.b.DirectVideoSource;
import ir.b.UploadParams;

/**
 * Turns a video whose chunks are all uploaded into a post or a story.
 */
public class VideoFinalConfigureRequest extends PhotoConfigureRequest {
    private ConfigureResponse uploadResult;
    private DirectVideoSource source;

    public VideoFinalConfigureRequest(String uuid, String userId, String csrfToken, ConfigureResponse uploadResult,
                                      FeedStoryType feedType, DirectVideoSource source, DeviceInfo device,
                                      String threadId, ArrayList<String> users) {
        super(uuid, userId, csrfToken, feedType, device, source, threadId, users);
        this.uploadResult = uploadResult;
        this.source = source;
    }

    @Override
    public String getPath() {
        // The parent path must not carry a query yet, since "?" starts a new one here.
        return super.getPath() + "?video=1";
    }

    @Override
    public String getBody() throws JsonProcessingException {
        Map<String, Object> map = bodyMap();
        // Any other owner type sends no length field.
        if (source.getOwner() instanceof UploadParams) {
            map.put("length", ((UploadParams) source.getOwner()).getDuration());
        }
        // uploadResult must be non-null, or building the body throws NullPointerException.
        map.put("video_result", uploadResult.getResult());
        return JsonUtils.toJson(map);
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return JsonUtils.fromJson(VideoFinalConfigureResponse.class, response);
    }
}
