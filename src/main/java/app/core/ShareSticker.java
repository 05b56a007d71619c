package app.core;

import java.util.Map;

/**
 * A user mention sticker on a story: the sticker placement plus the mentioned user.
 */
public class ShareSticker extends StickerData {
    private DirectUser target;

    public ShareSticker(Map<String, Object> map) {
        super(map);
    }

    @Override
    public void parseFields(Map<String, Object> map) {
        try {
            // The parent parses first, so the placement is filled even when the user part is
            // absent.
            super.parseFields(map);
            Object obj = map.get("user");
            // A non-object user leaves target null. An exception in either step is only logged.
            target = obj instanceof Map ? new DirectUser((Map<String, Object>) obj) : null;
        } catch (Exception ex) {
            ConsoleLogger.print(" ShareSticker :" + ex.getMessage());
        }
    }

    public DirectUser getTarget() {
        return target;
    }
}
