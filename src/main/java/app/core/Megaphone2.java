/*
 * Model that reads the "generic_megaphone" entry of a response map into a Megaphone.
 */
package app.core;

import java.util.Map;

public class Megaphone2 extends BaseModel {
    private Megaphone megaphone;

    public Megaphone2(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            Object megaphone2 = map.get("generic_megaphone");
            // Anything other than a Map leaves megaphone null. Errors are logged, not thrown.
            this.megaphone = megaphone2 != null && (megaphone2 instanceof Map) ? new Megaphone((Map) megaphone2) : null;
        } catch (Exception exception) {
            ConsoleLogger.print(" Megaphone :" + exception.getMessage());
        }
    }

}
