/*
 * Model for four phone-verification settings from a parsed map: resend delay, maximum SMS count,
 * robocall countdown and robocall-after-max-SMS. Each is kept as text, or null when its key is
 * absent.
 */
package app.core;

import java.util.Map;

public class PhoneVerificationSettings extends BaseModel{

    private String robocallCountDownTimeSec;
    private String maxSmsCount;
    private String robocallAfterMaxSms;
    private String resendSmsDelaySec;

    public PhoneVerificationSettings(Map<String, Object> baseModel) {
        super(baseModel);
    }

    @Override
    public void parseFields(Map<String, Object> baseModel) {
        // Numbers are stored as their string form, so 60 becomes "60" and 60.0 becomes "60.0". Any
        // failure, such as a null map, is only logged.
        try{
            this.resendSmsDelaySec  = (baseModel.get("resend_sms_delay_sec")) != null ?  String.valueOf((baseModel.get("resend_sms_delay_sec"))) : null;
            this.maxSmsCount  = (baseModel.get("max_sms_count")) != null ?  String.valueOf((baseModel.get("max_sms_count"))) : null;
            this.robocallCountDownTimeSec  = (baseModel.get("robocall_count_down_time_sec")) != null ?  String.valueOf((baseModel.get("robocall_count_down_time_sec"))) : null;
            this.robocallAfterMaxSms  = (baseModel.get("robocall_after_max_sms")) != null ?  String.valueOf((baseModel.get("robocall_after_max_sms"))) : null;

        }
        catch (Exception e){
            ConsoleLogger.print(" PhoneVerificationSettings :" +e.getMessage());

        }
    }
}
