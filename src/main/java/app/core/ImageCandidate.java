/*
 * Holds the pixel size and address of one image variant, read from a generic map where any key may
 * be missing, in which case that field stays null.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

/**
 * One image variant. The fields are filled by parseFields(), which BaseModel's constructor receives the
 * params for.
 */
public class ImageCandidate extends BaseModel {
    /**
     * Null when the key is absent or when parsing stopped before reaching it.
     */
    private Integer width,
            height;
    private String url;

    public ImageCandidate(Map<String, Object> params) {
        super(params);
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void parseFields(Map<String, Object> params) {
        try {
            Object temp = params.get("width");
            // Numbers are parsed through their string form, so 1080, "1080" and 1080.0 all
            // give 1080.
            this.width = temp == null ? null : Math.toIntExact(new BigDecimal("" + temp).longValue());
            temp = params.get("height");
            // longValue drops any fraction, so 1080.9 gives 1080. Math.toIntExact throws
            // ArithmeticException above int range, and the catch below handles it.
            this.height = temp == null ? null : Math.toIntExact(new BigDecimal("" + temp).longValue());
            temp = params.get("url");
            this.url = temp == null ? null : String.valueOf(temp);

        } catch (Exception e) {
            // Parsing stops at the first failure, so a bad width also leaves height and url null.
            ConsoleLogger.print(" ImageCandidate :" + e.getMessage());
        }
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }


}
