/*
 * Copies ad-display entries from a key-value map into typed fields. Each present value is turned
 * into text with String.valueOf, and the two flags go through Boolean.valueOf on that text; absent
 * keys stay null. The conversion runs in parseFields, which receives the same map the constructor
 * passes to the base model. If a step fails, the error is logged and the remaining assignments are
 * skipped.
 */
package app.core;

import java.util.Map;

public class AdDisplayInfo extends BaseModel {

    /**
     * Every field except the two flags holds the text form of the map's value, so a number 123
     * becomes "123" and a nested map becomes its toString text.
     */
    private String label;
    private String showIcon;
    private String hideLabel;
    private String invalidation;
    private Boolean isDemo;
    private String viewTags;
    private Boolean isHoldout;
    private String trackingToken;
    private String showAdChoices;
    private String adTitle;
    private String aboutAdParams;
    private String directShare;
    private String adId;
    private String displayViewabilityEligible;
    private String hideReasonsV2;
    private String hideFlowType;
    private String cookies;

    public AdDisplayInfo(Map<String, Object> hashMap) {
        super(hashMap);
    }

    /**
     * Each key is read on its own, and a missing key or a null value leaves its field null rather
     * than an empty string. Fields after a failing key keep whatever they held before.
     */
    @Override
    public void parseFields(Map<String, Object> hashMap) {
        try {

            Object label = hashMap.get("label");
            this.label = label != null ? String.valueOf(label) : null;

            Object showIcon = hashMap.get("show_icon");
            this.showIcon = showIcon != null ? String.valueOf(showIcon) : null;

            Object hideLabel = hashMap.get("hide_label");
            this.hideLabel = hideLabel != null ? String.valueOf(hideLabel) : null;

            Object invalidation = hashMap.get("invalidation");
            this.invalidation = invalidation != null ? String.valueOf(invalidation) : null;

            // Boolean.valueOf is true only for the text "true" in any case, so true or "TRUE" give
            // true, while 1, "1" or "yes" give false.
            Object isDemo = hashMap.get("is_demo");
            this.isDemo = isDemo != null ? Boolean.valueOf("" + isDemo) : null;

            Object viewTags = hashMap.get("view_tags");
            this.viewTags = viewTags != null ? String.valueOf(viewTags) : null;

            Object isHoldout = hashMap.get("is_holdout");
            this.isHoldout = isHoldout != null ? Boolean.valueOf("" + isHoldout) : null;

            Object trackingToken = hashMap.get("tracking_token");
            this.trackingToken = trackingToken != null ? String.valueOf(trackingToken) : null;

            Object showAdChoices = hashMap.get("show_ad_choices");
            this.showAdChoices = showAdChoices != null ? String.valueOf(showAdChoices) : null;

            Object adTitle = hashMap.get("ad_title");
            this.adTitle = adTitle != null ? String.valueOf(adTitle) : null;

            Object aboutAdParams = hashMap.get("about_ad_params");
            this.aboutAdParams = aboutAdParams != null ? String.valueOf(aboutAdParams) : null;

            Object directShare = hashMap.get("direct_share");
            this.directShare = directShare != null ? String.valueOf(directShare) : null;

            Object adId = hashMap.get("ad_id");
            this.adId = adId != null ? String.valueOf(adId) : null;
            Object displayViewabilityEligible = hashMap.get("display_viewability_eligible");
            this.displayViewabilityEligible = displayViewabilityEligible != null
                    ? String.valueOf(displayViewabilityEligible)
                    : null;

            Object hideReasonsV2 = hashMap.get("hide_reasons_v2");
            this.hideReasonsV2 = hideReasonsV2 != null ? String.valueOf(hideReasonsV2) : null;

            Object hideFlowType = hashMap.get("hide_flow_type");
            this.hideFlowType = hideFlowType != null ? String.valueOf(hideFlowType) : null;

            Object cookies = hashMap.get("cookies");
            this.cookies = cookies != null ? String.valueOf(cookies) : null;

        } catch (Exception e) {
            // The exception is swallowed after its message is logged, so callers cannot tell a
            // partly filled object from a complete one.
            ConsoleLogger.print(" Injected :" + e.getMessage());
        }

    }

}
