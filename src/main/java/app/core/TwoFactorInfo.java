package app.core;

import java.util.Map;

/**
 * two_factor_info of a login error. Parsed with its parent; no field of it is read yet.
 */
public class TwoFactorInfo extends BaseModel {
    public TwoFactorInfo(Map<String, Object> map) {
        // Adds nothing to BaseModel; no field is parsed here.
        super(map);
    }
}
