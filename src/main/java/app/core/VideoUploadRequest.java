/*
 * Describes a multipart video upload. createPost sets the headers, including a multipart boundary
 * equal to the upload id, and getEntity builds the form with that same boundary. The form carries
 * the upload id as _uuid, the CSRF token, and the parameters JsonUtils.toParamMap derives from the
 * upload settings and device type. The reply is parsed into a VideoUploadUrlResponse, and the
 * request reports itself as unsigned.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import ir.b.ParamsBase;
import ir.b.UploadParams;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class VideoUploadRequest extends ApiRequest
{
    private UploadParams uploadParams;
    private String uploadId;
    private String csrfToken;
    private FeedStoryType device;

    /**
     * params has to be an UploadParams; any other ParamsBase makes the cast throw
     * ClassCastException.
     */
    public VideoUploadRequest(String uploadId, String csrfToken, FeedStoryType device, ParamsBase params)throws Exception
    {
       this.uploadId = uploadId;
        this.csrfToken = csrfToken;
        this.device=device;
        this.uploadParams=(UploadParams)params;

    }

    public VideoUploadUrlResponse parseUploadResponse(String response) throws Exception
    {
        return JsonUtils.fromJson(VideoUploadUrlResponse.class, response);
    }

    @Override
    public String getBody() throws JsonProcessingException {
        return " ";
    }

    @Override
    public HttpPost createPost(String reqUrl, String userAgent) {
        HttpPost httpPost = new HttpPost(reqUrl);
        httpPost.addHeader("Connection", "close");
        httpPost.addHeader("Accept", "*/*");
        // This boundary has to match the one set in getEntity, or the body parts can't be split at
        // the declared boundary.
        httpPost.addHeader("Content-Type", "multipart/form-data; boundary=" + uploadId);
        httpPost.addHeader("Cookie2", "$Version=1");
        httpPost.addHeader("Accept-Language", ApiHeaders.defaultLocale);
        httpPost.addHeader("X-IG-Connection-Type", "WIFI");
        httpPost.addHeader("X-IG-Capabilities", "3QI=");
        httpPost.addHeader("User-Agent", userAgent);
        return httpPost;
    }

    @Override
    public ApiResponse parseResponse(String response) throws Exception {
        return parseUploadResponse(response);
    }

    @Override
    public String getPath() {
        return "upload/video/";
    }

    @Override
    public boolean isSigned() {
        return false;
    }

    @Override
    public HttpEntity getEntity()throws JsonProcessingException, UnsupportedEncodingException
    {

        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.addTextBody("_uuid", uploadId);
        entityBuilder.addTextBody("_csrftoken", csrfToken);

        // Every value is sent as text through String.valueOf, so a null value becomes "null".
        Map<String, Object> processedParameters = JsonUtils.toParamMap(uploadParams, device);

        for (Map.Entry<String, Object> entry : processedParameters.entrySet()) {
            entityBuilder.addTextBody(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Uses the upload id again, matching the boundary declared in the Content-Type header.
        entityBuilder.setBoundary(uploadId);

        return entityBuilder.build();
    }


}
