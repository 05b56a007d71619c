/*
 * Holds a range read from a decoded JSON map, keeping start and end as text (3 becomes "3") and
 * null for a missing key; failures are logged, not rethrown.
 */
package app.core;

import java.util.Map;

public class TextRange extends BaseModel {

    private String start;
    private String end;

    public TextRange(Map<String, Object> objectMap) {
        super(objectMap);
    }

    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            Object urlObject = objectMap.get("start");
            start = urlObject != null ? String.valueOf(urlObject) : null;
            urlObject = objectMap.get("end");
            end = urlObject != null ? String.valueOf(urlObject) : null;

        } catch (Exception e) {
            ConsoleLogger.print(" Bold :" + e.getMessage());
        }
    }
}
