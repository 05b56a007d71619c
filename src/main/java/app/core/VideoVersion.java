/*
 * Extends ImageCandidate parsing with one integer type field: the parent's keys are read first,
 * then type, where both 1.0 and "1" give 1. Errors here are logged, not rethrown.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

public class VideoVersion extends ImageCandidate {


    private Integer type;

    public VideoVersion(Map<String, Object> objectMap) {
        super(objectMap);
    }

    @Override
    public void parseFields(Map<String, Object> objectMap) {
        try {
            super.parseFields(objectMap);
            Object urlObject = objectMap.get("type");
            type = urlObject != null ? Math.toIntExact(new BigDecimal(urlObject + "").longValue()) : null;

        } catch (Exception e) {
            ConsoleLogger.print(" VideoVersions :" + e.getMessage());
        }
    }
}
