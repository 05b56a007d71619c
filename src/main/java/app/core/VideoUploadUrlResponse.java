/*
 * Reads a video upload reply: the status, the upload id as text, and the list of upload URLs, with
 * each object entry wrapped in an UploadUrl.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class VideoUploadUrlResponse extends ApiResponse
{
    private String uploadId;
    /**
     * Null when the reply has no "video_upload_urls" array; otherwise holds the object entries in
     * order and skips any others.
     */
    private ArrayList<UploadUrl> videoUploadUrls;

    public ArrayList<UploadUrl> getVideoUploadUrls() {
        return videoUploadUrls;
    }

    @Override
    public void parse(String jsonString) throws IOException {

        ObjectMapper objectMapper=new ObjectMapper();
        Map<String,Object> json = objectMapper.readValue(jsonString, new TypeReference<Map<String, Object>>(){});

        this.status=(String) json.get("status");
        Object obj=json.get("upload_id");
        // A numeric id is turned into text, so 123 becomes "123"; a missing id stays null.
        this.uploadId= obj==null ? null :"" +obj;
        obj=json.get("video_upload_urls");
        if (obj!=null && obj instanceof ArrayList)
        {
            videoUploadUrls=new ArrayList<>();
            for (Object entry:(ArrayList)obj)
            {
                if (entry instanceof Map)
                {
                    UploadUrl uri=new UploadUrl((Map)entry);
                    videoUploadUrls.add(uri);
                }
            }

        }

    }

    @Override
    public String toString() {
        // Shows the upload id and the URL list between two banner lines.
        return "\n---------------- GetVideoUploadURLResponse ----------------\n" +
                " upload_id = " + uploadId +
                "\n video_upload_urls = " + this.videoUploadUrls +
                "\n-------------End GetVideoUploadURLResponse ----------------\n";
    }

}
