/*
 * Adds the poll's is_pinned value and nested poll_sticker map on top of the fields the parent
 * parser reads.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Map;

public class StoryPollSticker extends StickerData {
    private Integer pinned2;
    private PollSticker pollSticker;

    public StoryPollSticker(Map<String, Object> obj) {
        super(obj);
    }

    @Override
    public void parseFields(Map<String, Object> obj){

      try {

      super.parseFields(obj);
      
      final Object pinned2 = obj.get("is_pinned");
      // Parsing through BigDecimal accepts 1, "1" or 1.0 alike; a value outside int range throws,
      // the catch prints it and poll_sticker is never read.
      this.pinned2 = pinned2 != null ? Math.toIntExact(new BigDecimal(String.valueOf(pinned2)).longValue()) : null;
      
      final Object pollSticker = obj.get("poll_sticker");
      this.pollSticker = pollSticker != null && pollSticker instanceof Map ? new PollSticker((Map<String, Object>) pollSticker) : null;

      } catch(Exception e)  {ConsoleLogger.print(" StoryPoll :" + e.getMessage());}
    }


}
