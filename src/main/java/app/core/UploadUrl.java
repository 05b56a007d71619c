/*
 * Parses an upload target from a decoded JSON map: url and job are kept as text and expires as a
 * Double, and only url and job have getters.
 */
package app.core;

import java.util.Map;

public class UploadUrl extends BaseModel {



    private String url;
    private String job;
    private Double expires;

    public UploadUrl(Map<String, Object> objectMap) {
        super(objectMap);
    }

    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            Object urlObject = objectMap.get("url");
            url = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("job");
            job = urlObject != null ? String.valueOf(urlObject) : null;

            urlObject = objectMap.get("expires");
            // Read last, so if non-numeric text makes Double.valueOf throw, url and job are
            // already set; the error is then logged.
            expires = urlObject != null ? Double.valueOf(urlObject + "") : null;
        } catch (Exception e) {
            ConsoleLogger.print(" VideoUploadUrl :" + e.getMessage());
        }
    }

    public String getUrl() {
        return url;
    }

    public String getJob() {
        return job;
    }
}
