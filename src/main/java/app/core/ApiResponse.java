/*
 * Base type for replies. By default parse keeps only the "status" field of the JSON object. The
 * static helpers let subclasses read strings, booleans, lists of objects, users and feed items
 * from the parsed map, with null for anything absent.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ApiResponse implements Serializable {
  String status;

  public ApiResponse() {
  }

  /**
   * Reads the reply body. This default keeps only "status"; replies with more fields override it.
   */
  public void parse(String jsonStrClass) throws Exception {
    status = (String) readMap(jsonStrClass).get("status");
  }

  public boolean isOk() {
    // Matches without regard to case, so "OK" and "ok" pass, while a missing status or "fail" does
    // not.
    return status != null && status.toLowerCase().equals("ok");
  }

  /**
   * Expects a JSON object at the top level; an array or malformed body makes Jackson throw an
   * IOException.
   */
  static Map<String, Object> readMap(String json) throws IOException {
    return new ObjectMapper().readValue(json, new TypeReference<Map<String, Object>>() {
    });
  }

  /**
   * The list under key, or null when it is absent or not a list.
   */
  static ArrayList<Map<String, Object>> readList(Map<String, Object> map, String key) {
    // Jackson maps JSON arrays to ArrayList here, so any other value gives null. Entries that are
    // not objects are dropped, so [{...}, 3] yields one map.
    Object value = map.get(key);
    if (!(value instanceof ArrayList)) return null;
    ArrayList<Map<String, Object>> list = new ArrayList<>();
    for (Object item : (ArrayList<?>) value) {
      if (item instanceof Map) list.add((Map<String, Object>) item);
    }
    return list;
  }

  static ArrayList<DirectUser> readUsers(Map<String, Object> map, String key) {
    ArrayList<Map<String, Object>> list = readList(map, key);
    // A missing key stays null, while an empty array gives an empty list, so callers can tell the
    // two apart.
    if (list == null) return null;
    ArrayList<DirectUser> users = new ArrayList<>();
    for (Map<String, Object> item : list) users.add(new DirectUser(item));
    return users;
  }

  static ArrayList<FeedItem> readItems(Map<String, Object> map, String key) {
    ArrayList<Map<String, Object>> list = readList(map, key);
    if (list == null) return null;
    ArrayList<FeedItem> items = new ArrayList<>();
    for (Map<String, Object> item : list) items.add(new FeedItem(item));
    return items;
  }

  static String readString(Map<String, Object> map, String key) {
    Object value = map.get(key);
    return value != null ? String.valueOf(value) : null;
  }

  static Boolean readBoolean(Map<String, Object> map, String key) {
    Object value = map.get(key);
    // Only the text "true" in any case yields true; 1 or "yes" yield false.
    return value != null ? Boolean.valueOf("" + value) : null;
  }
}
