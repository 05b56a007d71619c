package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * One call to the service. An empty body means a GET; any other body is POSTed, signed unless
 * isSigned() says otherwise.
 */
public abstract class ApiRequest {

    /**
     * Base address of the service, ending with "/". Set by the app's start (or a test) before any
     * request; the system property api.base_url gives its first value.
     */
    public static String baseUrl = System.getProperty("api.base_url");

    public String getBaseUrl() {
        return baseUrl;
    }

    public abstract String getPath() throws UnsupportedEncodingException;

    public String getBody() throws JsonProcessingException {
        return "";
    }

    public abstract ApiResponse parseResponse(String response) throws Exception;

    /**
     * An empty body is the only signal for a GET, so a subclass that keeps the default getBody is
     * never POSTed.
     */
    public boolean isGet() throws JsonProcessingException {
        return getBody().isEmpty();
    }

    public boolean isSigned() {
        return true;
    }

    public HttpEntity getEntity() throws JsonProcessingException, UnsupportedEncodingException {
        if (isSigned()) {
            // Signed bodies are wrapped by generateSignedBody and sent form-encoded; unsigned ones
            // go as raw JSON.
            return new StringEntity(JsonUtils.generateSignedBody(getBody()), ContentType.APPLICATION_FORM_URLENCODED);
        }
        return new StringEntity(getBody(), ContentType.APPLICATION_JSON);
    }

    public HttpPost createPost(String url, String userAgent) {
        HttpPost post = new HttpPost(url);
        addHeaders(post, userAgent);
        if (isSigned()) {
            // Signed posts name the form type with its UTF-8 charset explicitly.
            post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        return post;
    }

    public HttpGet buildGetRequest(String url, String userAgent) {
        HttpGet get = new HttpGet(url);
        addHeaders(get, userAgent);
        return get;
    }

    private void addHeaders(HttpRequestBase request, String userAgent) {
        request.addHeader("User-Agent", userAgent);
        request.addHeader("Accept-Language", ApiHeaders.defaultLocale);
        // Every request asks the server to close the connection afterwards.
        request.addHeader("Connection", "close");
        request.addHeader("Cookie2", "$Version=1");
    }
}
