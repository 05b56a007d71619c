/*
 * Reads a sticker's placement from a parsed map. Position, size and rotation become Floats, and
 * "is_pinned" becomes an Integer; any key that is absent leaves its field null.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

public class StickerData extends BaseModel {
    private Float x;
    private Float y;

    private Float width;

    private Float height;
    private Float rotation;

    private Integer pinned;

    public StickerData(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        // One try covers all fields, so the first failure stops parsing: fields read before it
        // keep their values, later ones stay null, and only the message is printed.
        try {

            Object obj = map.get("x");
            // Joining with "" turns any number or numeric string into text that Float.valueOf
            // accepts; for example Integer 12 becomes "12" and then 12.0f.
            this.x = obj != null ? Float.valueOf("" + obj) : null;

            obj = map.get("y");
            this.y = obj != null ? Float.valueOf("" + obj) : null;

            obj = map.get("width");
            this.width = obj != null ? Float.valueOf("" + obj) : null;

            obj = map.get("height");
            this.height = obj != null ? Float.valueOf("" + obj) : null;

            obj = map.get("rotation");
            this.rotation = obj != null ? Float.valueOf("" + obj) : null;

            obj = map.get("is_pinned");
            // BigDecimal accepts both "1" and "1.0"; longValue drops any fraction, and
            // Math.toIntExact throws ArithmeticException beyond int range, which the catch
            // absorbs.
            this.pinned = obj != null ? Math.toIntExact(new BigDecimal("" + obj).longValue()) : null;

        } catch (Exception e) {
            ConsoleLogger.print(" Sticker :" + e.getMessage());
        }
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }

    public Float getRotation() {
        return rotation;
    }


}
