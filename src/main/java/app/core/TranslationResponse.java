/*
 * Parses a bulk-translate reply: takes the status and wraps each map of the "comment_translations"
 * list as a CommentTranslations, keeping the list order.
 */
package app.core;

import java.util.ArrayList;
import java.util.Map;

/**
 * One translation per requested id.
 */
public class TranslationResponse extends ApiResponse {
    private ArrayList<CommentTranslations> items;

    public ArrayList<CommentTranslations> getItems() {
        return items;
    }

    @Override
    public void parse(String json) throws Exception {
        Map<String, Object> map = readMap(json);
        status = (String) map.get("status");
        ArrayList<Map<String, Object>> list = readList(map, "comment_translations");
        // Without that list, items stays null rather than empty, so callers of getItems must check
        // for null.
        if (list == null) return;
        items = new ArrayList<>();
        for (Map<String, Object> item : list) items.add(new CommentTranslations(item));
    }
}
