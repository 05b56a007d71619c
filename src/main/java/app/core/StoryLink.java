/*
 * Reads one link entry from a parsed JSON map: integer start and end values, an id, type and text,
 * and an optional nested LinkContext. getUrl reaches through to that nested context and gives null
 * when there is none.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

public class StoryLink extends BaseModel {
    private Integer start;
    private Integer end;
    private String id;
    private String type;
    private String text;
    private LinkContext linkContext;

    public StoryLink(Map<String, Object> map) {
        super(map);
    }

    public Integer getStart() {
        return start;
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object startObj = map.get("start");
            // Numbers pass through their text and BigDecimal, so 5 or 5.0 give 5 and 5.7 gives 5.
            // Values beyond int range throw ArithmeticException, which the catch below swallows.
            start = startObj != null ? Math.toIntExact(new BigDecimal("" + startObj).longValue()) : null;

            Object endObj = map.get("end");
            end = endObj != null ? Math.toIntExact(new BigDecimal("" + endObj).longValue()) : null;

            Object idObj = map.get("id");
            id = idObj != null ? String.valueOf(idObj) : null;

            Object typeObj = map.get("type");
            type = typeObj != null ? String.valueOf(typeObj) : null;

            Object textObj = map.get("text");
            text = textObj != null ? String.valueOf(textObj) : null;

            Object linkContextObj = map.get("link_context");
            // Only a JSON object becomes a LinkContext; any other value leaves linkContext null.
            linkContext = linkContextObj != null && (linkContextObj instanceof Map<?, ?>) ? new LinkContext((Map<String, Object>) linkContextObj) : null;

        } catch (Exception ex) {
            // A failure stops parsing, so the fields after the failing one stay null.
            ConsoleLogger.print(" Link :" + ex.getMessage());
        }
    }

    public Integer getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public LinkContext getLinkContext() {
        return linkContext;
    }

    public String getUrl() {
        return linkContext != null ? linkContext.getUrl() : null;
    }
}
