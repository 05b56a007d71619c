/*
 * Builds a multipart photo upload: createPost sets headers including a Content-Type that names the
 * boundary, getEntity adds the upload id, token, compression settings and the image file under
 * that same boundary, and parseResponse turns the reply into a PhotoUploadResponse. The boundary,
 * token and upload parameters are fixed at construction, while the album fields depend on the
 * media type and the z flag.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import ir.b.ParamsBase;

public class PhotoUploadRequest extends ApiRequest {

    private String uploadName;

    private String csrfToken;

    private String boundary;

    private ParamsBase upload;

    private boolean isCarousel;

    private FeedStoryType mediaType;

    /**
     * z is stored as isCarousel and matters only for FEED_TIMELINE_ALBUM uploads.
     */
    public PhotoUploadRequest(String boundary, String uploadName, String csrfToken, boolean z, FeedStoryType feedStoryType, ParamsBase imageParams) {
        this.boundary = boundary;
        this.uploadName = uploadName;
        this.csrfToken = csrfToken;
        this.isCarousel = z;
        this.mediaType = feedStoryType;
        this.upload = imageParams;
    }

    public PhotoUploadResponse parseResponse(final String response) throws Exception{
        return JsonUtils.fromJson(PhotoUploadResponse.class, response);
    }


    @Override
    public String getBody() throws JsonProcessingException {
        // The payload comes from getEntity, and this body is just a single space.
        return " ";
    }

    @Override
    public HttpPost createPost(String endpoint, String userAgent) {
        HttpPost httpPost = new HttpPost(endpoint);
        httpPost.addHeader("Connection", "close");
        httpPost.addHeader("Accept", "*/*");
        httpPost.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
        httpPost.addHeader("Cookie2", "$Version=1");
        httpPost.addHeader("X-IG-Connection-Type", "WIFI");
        httpPost.addHeader("Accept-Language", ApiHeaders.defaultLocale);
        httpPost.addHeader("X-IG-Capabilities", "3QI=");
        httpPost.addHeader("User-Agent", userAgent);
        return httpPost;
    }

    @Override
    public String getPath() {
        return "upload/photo/";
    }


    @Override
    public HttpEntity getEntity() throws JsonProcessingException, UnsupportedEncodingException {
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        multipartEntityBuilder.addTextBody("upload_id", upload.getUploadId());
        // The _uuid field reuses the boundary string passed to the constructor.
        multipartEntityBuilder.addTextBody("_uuid", boundary);
        multipartEntityBuilder.addTextBody("_csrftoken", csrfToken);
        multipartEntityBuilder.addTextBody("image_compression",  "{\"lib_name\":\"jt\",\"lib_version\":\"1.3.0\",\"quality\":\"87\"}");
        // The file name is built from the upload id, so upload id "42" gives
        // "pending_media_42.jpg".
        multipartEntityBuilder.addBinaryBody("photo", upload.getFile() , ContentType.APPLICATION_OCTET_STREAM, "pending_media_" + upload.getUploadId() + ".jpg");
        // For albums is_sidecar is always sent, and media_type "2" is added only when isCarousel
        // is also true.
        if (this.mediaType == FeedStoryType.FEED_TIMELINE_ALBUM) {
            multipartEntityBuilder.addTextBody("is_sidecar", "1");
            if (isCarousel) {
                multipartEntityBuilder.addTextBody("media_type", "2");
            }
        }
        // Must equal the boundary named in the Content-Type header from createPost, or the
        // receiving side could not split the parts.
        multipartEntityBuilder.setBoundary(boundary);
        return multipartEntityBuilder.build();
    }



}
