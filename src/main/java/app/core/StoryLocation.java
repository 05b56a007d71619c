/*
 * Reads a story location sticker from a string-keyed map: numeric placement values, a nested
 * location and attribution, and a pinned flag. Keys are read in a fixed order inside one try
 * block, so a failure stops parsing at the failing key.
 */
package app.core;

import java.util.Map;

public class StoryLocation extends BaseModel {
    private Double rotation;
    private Double y;
    private Double height;
    private Double x;
    private Double width;
    private LocationItem location;
    private Attribution attribution;
    private Boolean isPinned;


    public StoryLocation(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {

        try {
            // Each value is turned into a string before Double.valueOf, so an Integer 5 and the
            // string "5" both become 5.0. A non-numeric string throws NumberFormatException, and
            // every later field is skipped.
            Object rotationObject = map.get("rotation");
            this.rotation = rotationObject == null ?
                    null : Double.valueOf("" + rotationObject);

            Object xObject = map.get("x");
            this.x = xObject == null ?
                    null : Double.valueOf("" + xObject);

            Object yObject = map.get("y");
            this.y = yObject == null ?
                    null : Double.valueOf("" + yObject);

            Object heightObject = map.get("height");
            this.height = heightObject == null ?
                    null : Double.valueOf("" + heightObject);

            Object widthObject = map.get("width");
            this.width = widthObject == null ?
                    null : Double.valueOf("" + widthObject);

            Object locationObject = map.get("location");
            // A value that is present but not a map is treated like a missing one and yields null
            // rather than an error.
            location = locationObject == null || !(locationObject instanceof Map) ?
                    null : new LocationItem((Map<String, Object>) locationObject);

            Object attributionObject = map.get("attribution");
            attribution = attributionObject == null || !(attributionObject instanceof Map) ?
                    null : new Attribution((Map<String, Object>) attributionObject);

            Object is_pinnedObject = map.get("is_pinned");
            // Boolean.valueOf gives true only for text equal to "true", ignoring case. Any other
            // present value, such as 1, becomes false without an exception.
            isPinned = is_pinnedObject == null ?
                    null : Boolean.valueOf("" + is_pinnedObject);

        } catch (Exception ex) {
            ConsoleLogger.print(" StoryLocation :" + ex.getMessage());
        }
    }
}
