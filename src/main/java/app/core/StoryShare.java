/*
 * Wraps a shared post: a map under "media" becomes a FeedItem exposed by getMedia; any other value
 * leaves media null, and parse errors are only printed.
 */
package app.core;

import java.util.Map;

public class StoryShare extends BaseModel {
    private FeedItem media;

    public FeedItem getMedia() {
        return media;
    }

    public StoryShare(Map<String, Object> obj) {
        super(obj);
    }

    @Override
    public void parseFields(Map<String, Object> obj){

      try {

      final Object media = obj.get("media");
      this.media = media != null && media instanceof Map ? new FeedItem((Map<String, Object>) media) : null;

      } catch(Exception e)  {ConsoleLogger.print(" StoryShare :" + e.getMessage());}
    }


}
