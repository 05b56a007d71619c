/*
 * Reads a link preview's url, title, summary and image url from a parsed JSON map, keeping each as
 * text, or null when its key is absent.
 */
package app.core;

import java.util.Map;

public class LinkContext extends BaseModel {

    private String url;
    private String title;
    private String summary;
    private String imageUrl;

    public LinkContext(Map<String, Object> map) {
        super(map);

    }

    public String getUrl() {
        return url;
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        // Any exception is only printed, so fields read before the failure keep their values and
        // the ones after it stay null.
        try {
            Object urlObj = map.get("link_url");
            // Values that are not strings, such as numbers, are stored in their text form.
            url = urlObj != null ? String.valueOf(urlObj) : null;

            Object titleObj = map.get("link_title");
            title = titleObj != null ? String.valueOf(titleObj) : null;

            Object summaryObj = map.get("link_summary");
            summary = summaryObj != null ? String.valueOf(summaryObj) : null;

            Object imageUrlObj = map.get("link_image_url");
            imageUrl = imageUrlObj != null ? String.valueOf(imageUrlObj) : null;
        } catch (Exception ex) {
            ConsoleLogger.print(" LinkContext :" + ex.getMessage());
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
