/*
 * Stand-in for the photo-sharing service's HTTP API, which can't be had here: a small server on
 * 127.0.0.1 answering the endpoints the app's request classes build, computed from the in-memory
 * ServiceState. Tests and the start command call StandInServer.start() and point the app's base
 * URL setting at the URL it returns.
 */
package standin.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.service.ServiceState.Collection;
import standin.service.ServiceState.Comment;
import standin.service.ServiceState.Hashtag;
import standin.service.ServiceState.Item;
import standin.service.ServiceState.News;
import standin.service.ServiceState.Post;
import standin.service.ServiceState.Thread;
import standin.service.ServiceState.Upload;
import standin.service.ServiceState.User;

import static standin.service.ServiceState.map;

public final class StandInServer {
  static final String API = "/api/v1/";
  static final int FEED_PAGE = 4, COMMENT_PAGE = 5, CHILD_PAGE = 3, LIST_PAGE = 20;

  private static StandInServer current;
  private final HttpServer server;
  private final ServiceState state;
  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final List<Route> routes = new ArrayList<>();

  /**
   * Starts a server with fresh seed state on a free port (stopping the one started before) and
   * returns its API base URL, e.g. "http://127.0.0.1:41234/api/v1/".
   */
  public static synchronized String start() throws IOException {
    // Every start builds fresh seed state, so sessions, posts, uploads and threads from an earlier
    // start are gone, unlike the live service, which keeps them between logins.
    stop();
    current = new StandInServer();
    return current.state.host + API;
  }

  public static synchronized void stop() {
    if (current != null) current.server.stop(0);
    current = null;
  }

  private StandInServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    state = new ServiceState("http://127.0.0.1:" + server.getAddress().getPort());
    server.setExecutor(Executors.newCachedThreadPool(r -> {
      java.lang.Thread t = new java.lang.Thread(r, "stand-in service");
      t.setDaemon(true);
      return t;
    }));
    server.createContext("/", this::handle);
    routes();
    // The server's dispatcher thread takes its daemon flag from the thread that starts it, so it
    // is started from a daemon thread and never keeps the JVM alive.
    java.lang.Thread starter = new java.lang.Thread(server::start);
    starter.setDaemon(true);
    starter.start();
    try {
      starter.join();
    } catch (InterruptedException e) {
      java.lang.Thread.currentThread().interrupt();
    }
  }

  // ---------------------------------------------------------------- HTTP plumbing

  interface Handler {
    Object handle(Req q, String[] g) throws Exception;
  }

  static final class Route {
    final Pattern pattern;
    final boolean open;
    final Handler handler;

    Route(String regex, boolean open, Handler handler) {
      this.pattern = Pattern.compile(regex);
      this.open = open;
      this.handler = handler;
    }
  }

  /** An error answer: the status code and the JSON body. */
  static final class Fail extends Exception {
    final int code;
    final Map<String, Object> body;

    Fail(int code, Map<String, Object> body) {
      this.code = code;
      this.body = body;
    }
  }

  /** An answer other than 200 JSON (chunk uploads). */
  static final class Raw {
    final int code;
    final Map<String, String> headers;
    final Object body;

    Raw(int code, Map<String, String> headers, Object body) {
      this.code = code;
      this.headers = headers;
      this.body = body;
    }
  }

  static final class Req {
    String path;
    Map<String, String> params = new LinkedHashMap<>(), query = new LinkedHashMap<>();
    Map<String, byte[]> files = new HashMap<>();
    Map<String, String> cookies = new HashMap<>();
    HttpExchange exchange;
    byte[] body;
    User viewer;
    List<String> setCookies = new ArrayList<>();

    String p(String name) {
      return params.get(name);
    }

    long me() {
      return viewer.pk;
    }
  }

  private void on(String regex, Handler h) {
    routes.add(new Route(regex, false, h));
  }

  private void open(String regex, Handler h) {
    routes.add(new Route(regex, true, h));
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      Req q = read(ex);
      if (q.path.startsWith("/media/")) {
        byte[] file;
        synchronized (state) {
          file = state.files.get(q.path.substring(7));
        }
        if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        else send(ex, 200, q.path.endsWith(".mp4") ? "video/mp4" : q.path.endsWith(".png") ? "image/png" : "image/jpeg", file, null);
        return;
      }
      String rel = q.path.startsWith(API) ? q.path.substring(API.length()) : q.path.substring(1);
      Object answer;
      int code = 200;
      try {
        answer = dispatch(q, rel);
      } catch (Fail f) {
        code = f.code;
        answer = f.body;
      }
      Map<String, String> headers = new LinkedHashMap<>();
      if (answer instanceof Raw) {
        code = ((Raw) answer).code;
        headers.putAll(((Raw) answer).headers);
        answer = ((Raw) answer).body;
      }
      for (String c : q.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
      send(ex, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8), headers);
    } catch (Exception e) {
      send(ex, 500, "application/json", gson.toJson(map("status", "fail", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8), null);
    }
  }

  private Object dispatch(Req q, String rel) throws Exception {
    synchronized (state) {
      for (Route r : routes) {
        Matcher m = r.pattern.matcher(rel);
        if (!m.matches()) continue;
        if (!r.open) {
          Long pk = state.sessions.get(q.cookies.get("sessionid"));
          if (pk == null) throw new Fail(400, map("message", "login_required", "logout_reason", 2, "status", "fail"));
          q.viewer = state.users.get(pk);
        }
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        Object answer = r.handler.handle(q, g);
        if (answer instanceof Map && !((Map) answer).containsKey("status")) ((Map<String, Object>) answer).put("status", "ok");
        return answer;
      }
    }
    throw new Fail(404, map("message", "Page not found", "status", "fail"));
  }

  private static void send(HttpExchange ex, int code, String type, byte[] body, Map<String, String> headers) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
    ex.sendResponseHeaders(code, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** Reads the query, the body (JSON, form, signed form or multipart) and the cookies. */
  private static Req read(HttpExchange ex) throws IOException {
    Req q = new Req();
    q.exchange = ex;
    q.path = ex.getRequestURI().getRawPath();
    form(ex.getRequestURI().getRawQuery(), q.query);
    q.params.putAll(q.query);
    try (InputStream in = ex.getRequestBody()) {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] b = new byte[8192];
      for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
      q.body = buf.toByteArray();
    }
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
    if (type != null && type.startsWith("multipart/") && boundary.find()) multipart(q, boundary.group(1));
    else if (!(type != null && type.startsWith("application/octet-stream"))) {
      String text = new String(q.body, StandardCharsets.UTF_8).trim();
      if (text.startsWith("{")) json(text, q.params);
      else {
        Map<String, String> f = new LinkedHashMap<>();
        form(text, f);
        String signed = f.remove("signed_body");
        q.params.putAll(f);
        if (signed != null && signed.indexOf('{') >= 0) json(signed.substring(signed.indexOf('{')), q.params);
      }
    }
    List<String> cookies = ex.getRequestHeaders().get("Cookie");
    if (cookies != null) for (String line : cookies)
      for (String c : line.split(";")) {
        int eq = c.indexOf('=');
        if (eq > 0) q.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
      }
    return q;
  }

  private static void form(String text, Map<String, String> into) throws UnsupportedEncodingException {
    if (text == null || text.isEmpty()) return;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
  }

  /** Puts a JSON object's members in the map: scalars as text, nested values as their JSON. */
  private static void json(String text, Map<String, String> into) {
    JsonObject o = JsonParser.parseString(text).getAsJsonObject();
    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
      if (e.getValue().isJsonNull()) continue;
      into.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
    }
  }

  private static void multipart(Req q, String boundary) {
    String all = new String(q.body, StandardCharsets.ISO_8859_1);
    Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
    for (String part : all.split(Pattern.quote("--" + boundary))) {
      int head = part.indexOf("\r\n\r\n");
      if (head < 0) continue;
      String headers = part.substring(0, head), value = part.substring(head + 4);
      if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
      Matcher m = name.matcher(headers);
      if (!m.find()) continue;
      byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
      // Part names are trimmed: the app sends some of them with a trailing space ("text ").
      if (headers.contains("filename=")) q.files.put(m.group(1).trim(), bytes);
      else q.params.put(m.group(1).trim(), new String(bytes, StandardCharsets.UTF_8));
    }
  }

  // ---------------------------------------------------------------- helpers

  static Fail fail(int code, String message) {
    return new Fail(code, map("message", message, "status", "fail"));
  }

  /** Accepts "1001" as well as "1001_102" (the id form carrying the owner). */
  static long id(String s) {
    return Long.parseLong(s.split("_")[0]);
  }

  private User user(String pk) throws Fail {
    User u = state.users.get(id(pk));
    if (u == null) throw fail(404, "User not found");
    return u;
  }

  private Post post(String pk, long viewer) throws Fail {
    Post p = state.posts.get(id(pk));
    if (p == null || !state.canSee(viewer, p.owner)) throw fail(404, "Media not found or unavailable");
    return p;
  }

  private void mustSee(long viewer, long target) throws Fail {
    if (!state.canSee(viewer, target)) throw fail(400, "Not authorized to view user");
  }

  /** ids from "1,2", "[1,2]", "[\"1\",\"2\"]" or "[[\"1\",\"2\"]]". */
  static List<String> ids(String s) {
    List<String> out = new ArrayList<>();
    if (s == null) return out;
    for (String part : s.replaceAll("[\\[\\]\" ]", "").split(",")) if (!part.isEmpty()) out.add(part);
    return out;
  }

  /** One page of list after the element whose key is cursor; the page's last key is the next cursor. */
  interface Key<T> {
    String of(T t);
  }

  static <T> Map<String, Object> page(List<T> list, String cursor, int size, Key<T> key, List<Object> out, Mapper<T> mapper) throws Exception {
    int from = 0;
    if (cursor != null && !cursor.isEmpty()) {
      from = list.size();
      for (int i = 0; i < list.size(); i++) if (key.of(list.get(i)).equals(cursor)) from = i + 1;
    }
    int to = Math.min(list.size(), from + size);
    for (T t : list.subList(from, to)) out.add(mapper.map(t));
    boolean more = to < list.size();
    return map("more_available", more, "next_max_id", more ? key.of(list.get(to - 1)) : null, "num_results", to - from,
            "auto_load_more_enabled", true);
  }

  interface Mapper<T> {
    Object map(T t) throws Exception;
  }

  private Map<String, Object> feed(List<Post> list, Req q, int size) throws Exception {
    List<Object> items = new ArrayList<>();
    long me = q.me();
    Map<String, Object> m = page(list, q.p("max_id"), size, p -> String.valueOf(p.pk), items, p -> state.post(p, me));
    m.put("items", items);
    return m;
  }

  private Map<String, Object> userPage(List<Long> list, Req q) throws Exception {
    List<Object> users = new ArrayList<>();
    String query = q.p("query");
    List<Long> filtered = new ArrayList<>();
    for (Long pk : list) {
      User u = state.users.get(pk);
      if (query == null || (u.username + " " + u.fullName).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) filtered.add(pk);
    }
    long me = q.me();
    Map<String, Object> m = page(filtered, q.p("max_id"), LIST_PAGE, String::valueOf, users, pk -> state.userShort(pk, me));
    m.put("users", users);
    m.put("big_list", m.get("next_max_id") != null);
    m.put("page_size", LIST_PAGE);
    return m;
  }

  // ---------------------------------------------------------------- endpoints

  private void routes() {
    // accounts
    open("accounts/login/", this::login);
    on("accounts/logout/", (q, g) -> {
      state.sessions.remove(q.cookies.get("sessionid"));
      q.setCookies.add("sessionid=\"\"; Path=/; Max-Age=0");
      return map();
    });
    on("accounts/current_user/", (q, g) -> map("user", state.user(q.me(), q.me())));
    on("accounts/edit_profile/", (q, g) -> {
      User other = state.userByName(q.p("username"));
      if (other != null && other != q.viewer) throw fail(400, "This username isn't available.");
      q.viewer.username = q.p("username");
      q.viewer.fullName = q.p("full_name");
      q.viewer.externalUrl = q.p("external_url");
      q.viewer.biography = q.p("biography");
      return map("user", state.user(q.me(), q.me()));
    });
    on("accounts/set_(public|private)/", (q, g) -> {
      q.viewer.isPrivate = g[0].equals("private");
      if (!q.viewer.isPrivate) for (String r : new ArrayList<>(state.requests))
        if (r.endsWith(">" + q.me())) {
          state.requests.remove(r);
          state.follows.add(r);
        }
      return map("user", state.user(q.me(), q.me()));
    });
    on("users/([\\d_]+)/info/", (q, g) -> map("user", state.user(user(g[0]).pk, q.me())));
    on("users/([^/]+)/usernameinfo/", (q, g) -> {
      User u = state.userByName(URLDecoder.decode(g[0], "UTF-8"));
      if (u == null) throw fail(404, "User not found");
      return map("user", state.user(u.pk, q.me()));
    });
    on("users/search/", (q, g) -> {
      List<Object> found = new ArrayList<>();
      for (User u : searchUsers(q.p("query"), q.me())) found.add(state.userShort(u.pk, q.me()));
      return map("users", found, "num_results", found.size(), "has_more", false, "rank_token", q.p("rank_token"));
    });
    on("users/blocked_list/.*", (q, g) -> {
      List<Object> list = new ArrayList<>();
      for (String b : state.blocks)
        if (b.startsWith(q.me() + ">")) {
          User u = state.users.get(Long.valueOf(b.substring(b.indexOf('>') + 1)));
          list.add(map("user_id", u.pk, "pk", u.pk, "username", u.username, "full_name", u.fullName,
                  "profile_pic_url", state.url("u" + u.pk + ".png"), "block_at", ServiceState.now()));
        }
      return map("blocked_list", list, "page_size", LIST_PAGE);
    });
    on("users/([\\d_]+)/(enable|disable)_post_notifications/", (q, g) -> {
      String key = q.me() + ">" + user(g[0]).pk;
      if (g[1].equals("enable")) state.notify.add(key);
      else state.notify.remove(key);
      return map();
    });

    // friendships
    on("friendships/([\\d_]+)/(followers|following)/", (q, g) -> {
      User u = user(g[0]);
      mustSee(q.me(), u.pk);
      return userPage(g[1].equals("followers") ? state.followers(u.pk) : state.following(u.pk), q);
    });
    on("friendships/pending/", (q, g) -> {
      List<Long> list = new ArrayList<>();
      for (String r : state.requests) if (r.endsWith(">" + q.me())) list.add(Long.valueOf(r.substring(0, r.indexOf('>'))));
      return userPage(list, q);
    });
    on("friendships/show/([\\d_]+)/", (q, g) -> map("friendship_status", state.friendship(q.me(), user(g[0]).pk)));
    on("friendships/show_many/", (q, g) -> {
      Map<String, Object> out = new LinkedHashMap<>();
      for (String pk : ids(q.p("user_ids"))) if (state.users.containsKey(id(pk))) out.put(pk, state.friendship(q.me(), id(pk)));
      return map("friendship_statuses", out);
    });
    on("friendships/(create|destroy|block|unblock|approve|ignore)/([\\d_]+)/", this::friendship);
    on("discover/chaining/", (q, g) -> {
      User target = user(q.p("target_id"));
      List<Long> out = new ArrayList<>();
      for (Long pk : state.following(target.pk))
        if (pk != q.me() && !state.follows(q.me(), pk) && !state.blocks(pk, q.me()) && !state.blocks(q.me(), pk)) out.add(pk);
      for (Long pk : state.followers(target.pk))
        if (pk != q.me() && !out.contains(pk) && !state.follows(q.me(), pk) && !state.blocks(pk, q.me()) && !state.blocks(q.me(), pk)) out.add(pk);
      return map("users", state.users(out, q.me()));
    });

    // feeds
    on("feed/timeline/", (q, g) -> {
      List<Post> list = new ArrayList<>(state.postsOf(q.me()));
      for (Long pk : state.following(q.me())) if (state.canSee(q.me(), pk)) list.addAll(state.postsOf(pk));
      return feed(ServiceState.newestFirst(list), q, FEED_PAGE);
    });
    on("feed/user/([\\d_]+)/", (q, g) -> {
      User u = user(g[0]);
      mustSee(q.me(), u.pk);
      // min_timestamp is not applied: the profile screen sends the current time in milliseconds.
      return feed(state.postsOf(u.pk), q, FEED_PAGE);
    });
    on("feed/liked/", (q, g) -> {
      List<Post> list = new ArrayList<>();
      for (Post p : state.posts.values()) if (p.likers.contains(q.me()) && !p.story && state.canSee(q.me(), p.owner)) list.add(p);
      return feed(ServiceState.newestFirst(list), q, FEED_PAGE);
    });
    on("usertags/([\\d_]+)/feed/", (q, g) -> {
      User u = user(g[0]);
      mustSee(q.me(), u.pk);
      List<Post> list = new ArrayList<>();
      for (Post p : state.posts.values()) if (p.tagged.contains(u.pk) && state.canSee(q.me(), p.owner)) list.add(p);
      Map<String, Object> m = feed(ServiceState.newestFirst(list), q, FEED_PAGE);
      m.put("total_count", list.size());
      m.put("requires_review", u.usertagReviewEnabled);
      return m;
    });
    on("usertags/review_preference/", (q, g) -> {
      q.viewer.usertagReviewEnabled = "1".equals(q.p("enabled")) || "true".equals(q.p("enabled"));
      return map("user", state.user(q.me(), q.me()));
    });
    on("discover/explore/", (q, g) -> {
      List<Post> list = new ArrayList<>();
      for (Post p : state.posts.values())
        if (!p.story && p.owner != q.me() && !state.follows(q.me(), p.owner) && !state.users.get(p.owner).isPrivate && state.canSee(q.me(), p.owner)) list.add(p);
      Map<String, Object> m = feed(ServiceState.newestFirst(list), q, FEED_PAGE);
      List<Object> wrapped = new ArrayList<>();
      for (Object item : (List<?>) m.get("items")) wrapped.add(map("media", item));
      // the first page also carries the stories of public people one doesn't follow
      List<Object> trays = new ArrayList<>();
      for (User u : state.users.values())
        if (q.p("max_id") == null && u.pk != q.me() && !u.isPrivate && !state.follows(q.me(), u.pk) && state.reel(u.pk, q.me(), true) != null) trays.add(state.reel(u.pk, q.me(), true));
      if (!trays.isEmpty()) wrapped.add(0, map("stories", map("tray", trays)));
      m.put("items", wrapped);
      return m;
    });

    // media: likes, comments, saves
    on("media/([\\d_]+)/(like|unlike)/", (q, g) -> {
      Post p = post(g[0], q.me());
      if (g[1].equals("like")) {
        if (p.likers.add(q.me())) state.addNews(q.me(), p.owner, 1, p.pk, "liked your post.");
      } else p.likers.remove(q.me());
      return map();
    });
    on("media/([\\d_]+)/info/", (q, g) -> map("items", Collections.singletonList(state.post(post(g[0], q.me()), q.me())), "num_results", 1));
    on("media/([\\d_]+)/likers/", (q, g) -> {
      Post p = post(g[0], q.me());
      List<Long> list = new ArrayList<>(p.likers);
      return map("users", state.users(list, q.me()), "user_count", list.size());
    });
    on("media/([\\d_]+)/comments/", this::comments);
    on("media/([\\d_]+)/comments/(\\d+)/child_comments/", this::childComments);
    on("media/([\\d_]+)/comment/", (q, g) -> {
      Post p = post(g[0], q.me());
      String text = q.p("comment_text");
      if (text == null || text.trim().isEmpty()) throw fail(400, "comment_text is empty");
      Comment c = new Comment();
      c.pk = state.newId();
      c.media = p.pk;
      c.user = q.me();
      c.text = text;
      c.createdAt = ServiceState.now();
      Comment to = q.p("replied_to_comment_id") == null ? null : state.comments.get(id(q.p("replied_to_comment_id")));
      if (to != null) c.parent = to.parent != 0 ? to.parent : to.pk;
      state.comments.put(c.pk, c);
      state.addNews(q.me(), p.owner, 14, p.pk, "commented: " + text);
      return map("comment", state.comment(c, q.me(), false));
    });
    on("media/([\\d_]+)/comment/bulk_delete/", (q, g) -> deleteComments(post(g[0], q.me()), ids(q.p("comment_ids_to_delete")), q));
    on("media/([\\d_]+)/comment/(\\d+)/delete/", (q, g) -> deleteComments(post(g[0], q.me()), Collections.singletonList(g[1]), q));
    on("media/(\\d+)/comment_(like|unlike)/", (q, g) -> {
      Comment c = state.comments.get(id(g[0]));
      if (c == null) throw fail(404, "Comment not found");
      if (g[1].equals("like")) c.likers.add(q.me());
      else c.likers.remove(q.me());
      return map();
    });
    on("media/([\\d_]+)/comment_likers/", (q, g) -> {
      // The id is a comment's, or a post's: then the likers of all its comments.
      List<Long> list = new ArrayList<>();
      Comment c = state.comments.get(id(g[0]));
      if (c != null) list.addAll(c.likers);
      else for (Comment each : state.commentsOf(post(g[0], q.me()).pk, 0)) for (Long l : each.likers) if (!list.contains(l)) list.add(l);
      return map("users", state.users(list, q.me()));
    });
    on("media/([\\d_]+)/(save|unsave)/", (q, g) -> {
      Post p = post(g[0], q.me());
      List<Long> saved = state.savedOf(q.me());
      List<String> added = ids(q.p("added_collection_ids")), removed = ids(q.p("removed_collection_ids"));
      if (g[1].equals("save")) {
        if (!saved.contains(p.pk)) saved.add(0, p.pk);
      } else if (removed.isEmpty()) {
        saved.remove(p.pk);
        for (Collection c : state.collections.values()) if (c.owner == q.me()) c.media.remove(p.pk);
      }
      for (String cid : added) {
        Collection c = ownCollection(cid, q);
        if (!c.media.contains(p.pk)) c.media.add(0, p.pk);
      }
      for (String cid : removed) ownCollection(cid, q).media.remove(p.pk);
      return map("saved_collection_ids", state.post(p, q.me()).get("saved_collection_ids"));
    });
    on("media/seen/", (q, g) -> {
      // reels: {"<media id>_<owner>": [...]} (as JSON text or nested); each key's media is marked seen.
      Matcher m = Pattern.compile("\"?(\\d+)(?:_\\d+)*\"?\\s*:").matcher(q.p("reels") == null ? "" : q.p("reels"));
      while (m.find()) {
        Post p = state.posts.get(Long.valueOf(m.group(1)));
        if (p == null || !p.story) continue;
        p.viewers.add(q.me());
        String key = q.me() + ">" + p.owner;
        Long seen = state.storySeen.get(key);
        if (seen == null || seen < p.takenAt) state.storySeen.put(key, p.takenAt);
      }
      return map();
    });
    on("language/bulk_translate/", (q, g) -> {
      List<Object> out = new ArrayList<>();
      for (String cid : ids(q.p("comment_ids"))) {
        long pk = id(cid);
        String text = null;
        if (state.comments.containsKey(pk)) text = state.comments.get(pk).text;
        for (Post p : state.posts.values()) if (p.captionPk == pk) text = p.caption;
        if (text != null) out.add(map("id", pk, "translation", state.translate(text)));
      }
      return map("comment_translations", out);
    });

    // collections
    on("collections/list/", (q, g) -> {
      List<Collection> own = new ArrayList<>();
      for (Collection c : state.collections.values()) if (c.owner == q.me()) own.add(c);
      List<Object> items = new ArrayList<>();
      Map<String, Object> m = page(own, q.p("max_id"), LIST_PAGE, c -> String.valueOf(c.id), items, c -> state.collection(c, q.me()));
      m.put("items", items);
      return m;
    });
    on("collections/create/", (q, g) -> {
      Collection c = new Collection();
      c.id = state.newId();
      c.owner = q.me();
      c.name = q.p("name");
      for (String m : ids(q.p("added_media_ids"))) {
        c.media.add(post(m, q.me()).pk);
        if (!state.savedOf(q.me()).contains(id(m))) state.savedOf(q.me()).add(0, id(m));
      }
      state.collections.put(c.id, c);
      return state.collection(c, q.me());
    });
    on("collections/(\\d+)/edit/", (q, g) -> {
      Collection c = ownCollection(g[0], q);
      if (q.p("name") != null) c.name = q.p("name");
      if (q.p("cover_media_id") != null) c.cover = id(q.p("cover_media_id"));
      for (String m : ids(q.p("added_media_ids"))) {
        long pk = post(m, q.me()).pk;
        if (!c.media.contains(pk)) c.media.add(0, pk);
        if (!state.savedOf(q.me()).contains(pk)) state.savedOf(q.me()).add(0, pk);
      }
      Map<String, Object> m = state.collection(c, q.me());
      m.put("cover_media_id", m.get("cover_media") == null ? null : ((Map) m.get("cover_media")).get("id"));
      return m;
    });
    on("collections/(\\d+)/delete/", (q, g) -> {
      state.collections.remove(ownCollection(g[0], q).id);
      return map();
    });
    on("feed/(saved|collection/(\\w+))/", (q, g) -> {
      List<Long> pks = g[1] == null || g[1].equals("ALL_MEDIA_AUTO_COLLECTION") ? state.savedOf(q.me()) : ownCollection(g[1], q).media;
      List<Post> list = new ArrayList<>();
      for (Long pk : pks) if (state.posts.containsKey(pk) && state.canSee(q.me(), state.posts.get(pk).owner)) list.add(state.posts.get(pk));
      Map<String, Object> m = feed(list, q, LIST_PAGE);
      if (g[1] != null && !g[1].equals("ALL_MEDIA_AUTO_COLLECTION")) {
        m.put("collection_id", g[1]);
        m.put("collection_name", ownCollection(g[1], q).name);
      }
      m.put("has_related_media", false);
      return m;
    });

    // hashtags and search
    on("tags/([^/]+)/info/", (q, g) -> state.hashtagJson(state.hashtag(URLDecoder.decode(g[0], "UTF-8"))));
    on("tags/search/", (q, g) -> {
      List<Object> out = new ArrayList<>();
      for (Hashtag h : searchTags(q.p("q"))) out.add(state.hashtagJson(h));
      return map("results", out, "has_more", false, "rank_token", q.p("rank_token"));
    });
    on("feed/tag/([^/]+)/", (q, g) -> {
      List<Post> list = new ArrayList<>();
      for (Post p : state.postsTagged(URLDecoder.decode(g[0], "UTF-8"))) if (state.canSee(q.me(), p.owner)) list.add(p);
      return feed(list, q, FEED_PAGE);
    });
    on("tags/([^/]+)/related/", (q, g) -> {
      String tag = URLDecoder.decode(g[0], "UTF-8").toLowerCase(Locale.ROOT);
      List<Object> related = new ArrayList<>();
      List<String> names = new ArrayList<>();
      for (Post p : state.postsTagged(tag))
        for (String t : ServiceState.tagsIn(p.caption))
          if (!t.equals(tag) && !names.contains(t)) {
            names.add(t);
            related.add(map("id", state.hashtag(t).id, "name", t, "type", "hashtag"));
          }
      return map("related", related);
    });
    on("fbsearch/topsearch_flat/", (q, g) -> {
      List<Object> list = new ArrayList<>();
      String query = q.p("query") == null ? "" : q.p("query");
      for (User u : searchUsers(query, q.me())) list.add(map("position", list.size(), "user", state.userShort(u.pk, q.me())));
      for (Hashtag h : searchTags(query)) list.add(map("position", list.size(), "hashtag", state.hashtagJson(h)));
      // An exact match counts as a search the user made, for the recent searches list.
      User exact = state.userByName(query);
      String entry = exact != null ? exact.username : state.hashtags.containsKey(query.replace("#", "").toLowerCase(Locale.ROOT)) ? "#" + query.replace("#", "").toLowerCase(Locale.ROOT) : null;
      if (entry != null) {
        List<String> recent = state.recent.computeIfAbsent(q.me(), k -> new ArrayList<>());
        recent.remove(entry);
        recent.add(0, entry);
      }
      return map("list", list, "has_more", false, "rank_token", q.p("rank_token"), "clear_client_cache", false);
    });
    on("fbsearch/recent_searches/", (q, g) -> {
      List<Object> list = new ArrayList<>();
      for (String entry : state.recent.getOrDefault(q.me(), new ArrayList<>())) {
        User u = state.userByName(entry);
        if (entry.startsWith("#")) list.add(map("position", list.size(), "hashtag", state.hashtagJson(state.hashtag(entry.substring(1)))));
        else if (u != null) list.add(map("position", list.size(), "user", state.userShort(u.pk, q.me())));
      }
      return map("recent", list);
    });
    on("fbsearch/clear_search_history/", (q, g) -> {
      state.recent.remove(q.me());
      return map();
    });

    // activity
    on("news(?:/inbox)?/", this::news);

    // stories
    on("feed/reels_tray/", (q, g) -> {
      List<Long> owners = new ArrayList<>();
      owners.add(q.me());
      for (Long pk : state.following(q.me())) if (state.canSee(q.me(), pk)) owners.add(pk);
      List<Map<String, Object>> unseen = new ArrayList<>(), seen = new ArrayList<>();
      for (Long pk : owners) {
        Map<String, Object> reel = state.reel(pk, q.me(), true);
        if (reel == null) continue;
        ((Long) reel.get("seen") >= (Long) reel.get("latest_reel_media") ? seen : unseen).add(reel);
      }
      unseen.addAll(seen);
      for (int i = 0; i < unseen.size(); i++) unseen.get(i).put("ranked_position", i + 1);
      return map("tray", unseen, "broadcasts", new ArrayList<>());
    });
    on("feed/user/([\\d_]+)/reel_media/", (q, g) -> {
      User u = user(g[0]);
      mustSee(q.me(), u.pk);
      Map<String, Object> reel = state.reel(u.pk, q.me(), true);
      return reel != null ? reel : map("id", u.pk, "items", new ArrayList<>(), "user", state.userShort(u.pk, q.me()));
    });
    on("feed/user/([\\d_]+)/story/", (q, g) -> {
      User u = user(g[0]);
      mustSee(q.me(), u.pk);
      return map("reel", state.reel(u.pk, q.me(), true));
    });

    // direct
    on("direct_v2/inbox/", (q, g) -> {
      List<Thread> list = threadsOf(q.me());
      List<Object> threads = new ArrayList<>();
      long me = q.me();
      Map<String, Object> m = page(list, q.p("cursor"), LIST_PAGE, t -> t.id, threads, t -> state.thread(t, me, last(t.items, 1), t.items.size() > 1));
      int unseen = 0, pending = 0;
      for (Thread t : list) {
        if (state.unseen(t, me) > 0) unseen++;
        if (state.pending(t, me)) pending++;
      }
      return map("inbox", map("threads", threads, "has_older", m.get("more_available"), "oldest_cursor", m.get("next_max_id"),
              "unseen_count", unseen), "pending_requests_total", pending, "viewer", state.userShort(me, me));
    });
    on("direct_v2/threads/([^/]+)/", (q, g) -> {
      Thread t = thread(g[0], q);
      List<Item> newestFirst = new ArrayList<>(t.items);
      Collections.reverse(newestFirst);
      List<Item> items = new ArrayList<>();
      Map<String, Object> m = page(newestFirst, q.p("cursor"), LIST_PAGE, i -> i.id, new ArrayList<>(), i -> items.add(i));
      return map("thread", state.thread(t, q.me(), items, (Boolean) m.get("more_available")));
    });
    on("direct_v2/ranked_recipients/", (q, g) -> {
      List<Object> out = new ArrayList<>();
      String query = q.p("query") == null ? "" : q.p("query").toLowerCase(Locale.ROOT);
      if (!"false".equals(q.p("show_threads")))
        for (Thread t : threadsOf(q.me()))
          if (String.valueOf(state.thread(t, q.me(), new ArrayList<>(), false).get("thread_title")).toLowerCase(Locale.ROOT).contains(query))
            out.add(map("thread", state.thread(t, q.me(), last(t.items, 1), false)));
      List<Long> people = new ArrayList<>(state.following(q.me()));
      for (Long pk : state.followers(q.me())) if (!people.contains(pk)) people.add(pk);
      for (Long pk : people) {
        User u = state.users.get(pk);
        if ((u.username + " " + u.fullName).toLowerCase(Locale.ROOT).contains(query) && !state.blocks(pk, q.me()))
          out.add(map("user", state.userShort(pk, q.me())));
      }
      return map("ranked_recipients", out, "expires", ServiceState.now() + 3600, "filtered", !query.isEmpty());
    });
    on("direct_v2/threads/([^/]+)/(mute|unmute)/", (q, g) -> {
      Thread t = thread(g[0], q);
      if (g[1].equals("mute")) t.muted.add(q.me());
      else t.muted.remove(q.me());
      return map();
    });
    on("direct_v2/threads/([^/]+)/items/([^/]+)/(seen|delete)/", (q, g) -> {
      // DirectApi.markSeen may hand the two ids over in either order.
      String threadId = state.threads.containsKey(g[0]) ? g[0] : g[1], itemId = threadId.equals(g[0]) ? g[1] : g[0];
      Thread t = thread(threadId, q);
      Item item = null;
      for (Item i : t.items) if (i.id.equals(itemId)) item = i;
      if (item == null) throw fail(404, "Item not found");
      if (g[2].equals("delete")) {
        if (item.user != q.me()) throw fail(400, "You can only unsend your own messages");
        t.items.remove(item);
        return map();
      }
      t.seen.put(q.me(), item.id);
      return map("action", "item_ack", "payload", map("count", state.unseen(t, q.me()), "timestamp", item.time));
    });
    on("direct_v2/threads/broadcast/([a-z_]+)/", this::broadcast);

    // uploads
    on("upload/photo/", (q, g) -> {
      String uploadId = q.p("upload_id") != null ? q.p("upload_id") : String.valueOf(state.newId());
      byte[] photo = q.files.get("photo");
      if (photo == null) throw fail(400, "photo is missing");
      upload(uploadId).photo = photo;
      return map("upload_id", uploadId);
    });
    on("upload/video/", (q, g) -> {
      String uploadId = q.p("upload_id") != null ? q.p("upload_id") : String.valueOf(state.newId());
      upload(uploadId);
      String job = UUID.randomUUID().toString();
      return map("upload_id", uploadId, "video_upload_urls", Collections.singletonList(
              map("url", state.host + "/upload_chunks/" + uploadId + "/", "job", job, "expires", ServiceState.now() + 3600)));
    });
    open("upload_chunks/([^/]+)/", this::chunk);
    on("media/(configure|configure_to_story)/", (q, g) -> {
      Post p = configured(q.p("upload_id"), q);
      p.story = g[0].equals("configure_to_story");
      p.caption = p.story ? null : q.p("caption");
      for (String pk : ids(userTags(q.p("usertags")))) if (state.users.containsKey(id(pk))) p.tagged.add(id(pk));
      state.addPost(p);
      return map("media", state.post(p, q.me()), "upload_id", q.p("upload_id"));
    });
    on("media/configure_sidecar/", (q, g) -> {
      Post album = new Post();
      album.pk = state.newId();
      album.owner = q.me();
      album.type = 8;
      album.takenAt = ServiceState.now();
      album.caption = q.p("caption");
      Matcher m = Pattern.compile("\"upload_id\"\\s*:\\s*\"?(\\w+)").matcher(q.p("children_metadata") == null ? "" : q.p("children_metadata"));
      while (m.find()) album.children.add(configured(m.group(1), q));
      if (album.children.isEmpty()) throw fail(400, "children_metadata is empty");
      album.image = album.children.get(0).image;
      state.addPost(album);
      return map("media", state.post(album, q.me()), "client_sidecar_id", q.p("client_sidecar_id"));
    });
  }

  // ---------------------------------------------------------------- larger handlers

  private Object login(Req q, String[] g) throws Exception {
    User u = q.p("username") == null ? null : state.userByName(q.p("username"));
    if (u == null)
      throw new Fail(400, map("message", "The username you entered doesn't appear to belong to an account.",
              "invalid_credentials", true, "error_title", "Incorrect Username", "error_type", "invalid_user", "status", "fail"));
    if (!u.password.equals(q.p("password")))
      throw new Fail(400, map("message", "The password you entered is incorrect. Please try again.", "invalid_credentials", true,
              "error_title", "Incorrect password for " + u.username, "buttons", Collections.singletonList(map("title", "Try Again", "text", "Try Again", "action", "dismiss")),
              "error_type", "bad_password", "status", "fail"));
    // No route here accepts a two-factor code or answers a challenge path, so a seeded user with
    // twoFactor or checkpoint set can never finish logging in, unlike the live service, where
    // these steps lead on to a session.
    if (u.twoFactor)
      throw new Fail(400, map("message", "", "two_factor_required", true, "two_factor_info", map("username", u.username,
              "two_factor_identifier", UUID.randomUUID().toString(), "obfuscated_phone_number", "**" + (u.pk % 100),
              "show_messenger_code_option", false), "error_type", "two_factor_required", "status", "fail"));
    if (u.checkpoint)
      throw new Fail(400, map("message", "challenge_required", "challenge", map("url", state.host + "/challenge/" + u.pk + "/",
              "api_path", "/challenge/" + u.pk + "/", "hide_webview_header", true, "lock", true, "logout", false),
              "error_type", "checkpoint_challenge_required", "status", "fail"));
    String session = u.pk + "%3A" + UUID.randomUUID().toString().replace("-", "");
    state.sessions.put(session, u.pk);
    q.setCookies.add("csrftoken=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/; Max-Age=31449600");
    q.setCookies.add("sessionid=" + session + "; Path=/; Max-Age=7776000; HttpOnly");
    q.setCookies.add("ds_user_id=" + u.pk + "; Path=/; Max-Age=7776000");
    return map("logged_in_user", state.user(u.pk, u.pk));
  }

  private Object friendship(Req q, String[] g) throws Exception {
    long me = q.me(), target = user(g[1]).pk;
    if (target == me) throw fail(400, "You can't do that to yourself");
    String out = me + ">" + target, in = target + ">" + me;
    switch (g[0]) {
      case "create":
        if (state.blocks(target, me) || state.blocks(me, target)) throw fail(400, "User not found");
        if (state.follows(me, target) || state.requested(me, target)) break;
        if (state.users.get(target).isPrivate) state.requests.add(out);
        else {
          state.follows.add(out);
          state.addNews(me, target, 3, 0, "started following you.");
        }
        break;
      case "destroy":
        state.follows.remove(out);
        state.requests.remove(out);
        break;
      case "block":
        state.blocks.add(out);
        state.follows.removeAll(Arrays.asList(out, in));
        state.requests.removeAll(Arrays.asList(out, in));
        break;
      case "unblock":
        state.blocks.remove(out);
        break;
      case "approve":
        if (!state.requests.remove(in)) throw fail(400, "No follow request from this user");
        state.follows.add(in);
        state.addNews(target, me, 3, 0, "started following you.");
        break;
      default: // ignore
        state.requests.remove(in);
    }
    return map("friendship_status", state.friendship(me, target));
  }

  private Object comments(Req q, String[] g) throws Exception {
    Post p = post(g[0], q.me());
    List<Comment> all = state.commentsOf(p.pk, 0);
    // Pages run from the newest comments back: max_id gives older ones, min_id newer ones.
    int to = all.size(), from;
    String maxId = q.p("max_id"), minId = q.p("min_id");
    if (maxId != null && !maxId.isEmpty()) {
      to = 0;
      while (to < all.size() && all.get(to).pk < id(maxId)) to++;
    }
    if (minId != null && !minId.isEmpty()) {
      from = 0;
      while (from < all.size() && all.get(from).pk <= id(minId)) from++;
      to = Math.min(all.size(), from + COMMENT_PAGE);
    } else from = Math.max(0, to - COMMENT_PAGE);
    List<Object> list = new ArrayList<>();
    for (Comment c : all.subList(from, to)) list.add(state.comment(c, q.me(), true));
    return map("comments", list, "comment_count", state.commentCount(p.pk), "caption", state.caption(p, q.me()),
            "caption_is_edited", false, "has_more_comments", from > 0, "next_max_id", from > 0 ? String.valueOf(all.get(from).pk) : null,
            "has_more_headload_comments", to < all.size(), "next_min_id", to < all.size() ? String.valueOf(all.get(to - 1).pk) : null,
            "comment_likes_enabled", true);
  }

  private Object childComments(Req q, String[] g) throws Exception {
    Post p = post(g[0], q.me());
    Comment parent = state.comments.get(id(g[1]));
    if (parent == null || parent.media != p.pk) throw fail(404, "Comment not found");
    List<Comment> all = state.commentsOf(p.pk, parent.pk);
    // Replies run oldest first: min_id pages on towards newer ones, max_id back towards older ones.
    int from = 0, to;
    String maxId = q.p("max_id"), minId = q.p("min_id");
    if (maxId != null && !maxId.isEmpty()) {
      to = 0;
      while (to < all.size() && all.get(to).pk < id(maxId)) to++;
      from = Math.max(0, to - CHILD_PAGE);
    } else {
      if (minId != null && !minId.isEmpty()) while (from < all.size() && all.get(from).pk <= id(minId)) from++;
      to = Math.min(all.size(), from + CHILD_PAGE);
    }
    List<Object> list = new ArrayList<>();
    for (Comment c : all.subList(from, to)) list.add(state.comment(c, q.me(), false));
    return map("parent_comment", state.comment(parent, q.me(), false), "child_comment_count", all.size(), "child_comments", list,
            // tail: older replies before this page; head: newer ones after it (paging back with
            // max_id started from replies the client shows already)
            "has_more_tail_child_comments", from > 0,
            "has_more_head_child_comments", (maxId == null || maxId.isEmpty()) && to < all.size(),
            "next_min_child_cursor", to < all.size() ? String.valueOf(all.get(to - 1).pk) : null,
            "next_max_child_cursor", from > 0 ? String.valueOf(all.get(from).pk) : null);
  }

  private Object deleteComments(Post p, List<String> ids, Req q) throws Fail {
    for (String cid : ids) {
      Comment c = state.comments.get(id(cid));
      if (c == null || c.media != p.pk) throw fail(404, "Comment not found");
      if (c.user != q.me() && p.owner != q.me()) throw fail(400, "You can't delete this comment");
      state.comments.remove(c.pk);
      state.comments.values().removeIf(child -> child.parent == c.pk);
    }
    return map();
  }

  private Object news(Req q, String[] g) throws Exception {
    long me = q.me();
    List<Object> fresh = new ArrayList<>(), old = new ArrayList<>();
    List<Long> pending = new ArrayList<>();
    for (String r : state.requests) if (r.endsWith(">" + me)) pending.add(Long.valueOf(r.substring(0, r.indexOf('>'))));
    if (!pending.isEmpty()) {
      User first = state.users.get(pending.get(0));
      fresh.add(map("story_type", 13, "type", 6, "pk", "requests_" + me, "args", map("text", pending.size() + " follow requests",
              "request_count", pending.size(), "profile_id", first.pk, "profile_image", state.url("u" + first.pk + ".png"),
              "timestamp", ServiceState.now()), "counts", map()));
    }
    List<News> mine = new ArrayList<>();
    for (News n : state.news) if (n.target == me && state.users.containsKey(n.user) && !state.blocks(me, n.user)) mine.add(n);
    Collections.sort(mine, (a, b) -> Long.compare(b.time, a.time));
    for (News n : mine) {
      User u = state.users.get(n.user);
      Map<String, Object> args = map("text", u.username + " " + n.text, "profile_id", u.pk, "profile_image", state.url("u" + u.pk + ".png"),
              "timestamp", n.time, "links", Collections.singletonList(map("start", 0, "end", u.username.length(), "type", "user", "id", String.valueOf(u.pk))));
      Post p = state.posts.get(n.media);
      if (p != null) args.put("media", Collections.singletonList(map("id", p.pk + "_" + p.owner, "image", state.url(p.image))));
      if (n.type == 3) args.put("inline_follow", map("user_info", state.userShort(u.pk, me), "following", state.follows(me, u.pk),
              "outgoing_request", state.requested(me, u.pk)));
      (n.time > q.viewer.newsSeenAt ? fresh : old).add(map("story_type", n.type == 3 ? 101 : 60, "type", n.type, "pk", String.valueOf(n.pk), "args", args, "counts", map()));
    }
    q.viewer.newsSeenAt = ServiceState.now();
    return map("counts", map("requests", pending.size(), "relationships", 0, "likes", 0, "comments", 0),
            "new_stories", fresh, "old_stories", old, "continuation_token", 0);
  }

  private Object broadcast(Req q, String[] g) throws Exception {
    long me = q.me();
    List<Thread> targets = new ArrayList<>();
    for (String tid : ids(q.p("thread_ids"))) targets.add(thread(tid, q));
    if (targets.isEmpty()) {
      List<Long> people = new ArrayList<>();
      people.add(me);
      for (String pk : ids(q.p("recipient_users"))) if (!people.contains(user(pk).pk)) people.add(id(pk));
      if (people.size() < 2) throw fail(400, "thread_ids or recipient_users is required");
      Thread found = null;
      for (Thread t : state.threads.values()) if (t.users.size() == people.size() && t.users.containsAll(people)) found = t;
      if (found == null) {
        found = new Thread();
        found.id = String.valueOf(state.newId());
        found.users.addAll(people);
        state.threads.put(found.id, found);
      }
      targets.add(found);
    }
    String kind = g[0];
    Item item = new Item();
    item.user = me;
    item.text = q.p("text");
    switch (kind) {
      case "text":
        if (item.text == null || item.text.isEmpty()) throw fail(400, "text is empty");
        break;
      case "like":
        item.type = "like";
        break;
      case "hashtag":
        item.type = "hashtag";
        item.ref2 = q.p("hashtag").replace("\"", "").replace("#", "");
        break;
      case "location":
        item.type = "location";
        item.ref2 = q.p("venue_id");
        break;
      case "profile":
        item.type = "profile";
        item.ref = user(q.p("profile_user_id")).pk;
        break;
      case "media_share":
        item.type = "media_share";
        item.ref = post(q.p("media_id"), me).pk;
        break;
      case "link":
        item.type = "link";
        item.text = q.p("link_text");
        List<String> urls = ids(q.p("link_urls"));
        item.ref2 = urls.isEmpty() ? item.text : urls.get(0);
        break;
      case "story_share":
        Post story = post(q.p("story_media_id"), me);
        item.type = item.text == null || item.text.isEmpty() ? "story_share" : "reel_share";
        item.ref = story.pk;
        break;
      case "upload_photo":
      case "configure_photo":
      case "configure_video":
        String uploadId = q.p("upload_id");
        if (q.files.containsKey("photo")) upload(uploadId = String.valueOf(state.newId())).photo = q.files.get("photo");
        // Sent media belong to the thread only, so they are kept on the item, not among the posts.
        item.media = configured(uploadId, q);
        item.type = kind.equals("configure_photo") ? "raven_media" : "media";
        break;
      case "reaction":
        for (Thread t : targets)
          for (Item i : t.items)
            if (i.id.equals(q.p("item_id"))) {
              if ("deleted".equals(q.p("reaction_status"))) i.likes.remove(me);
              else i.likes.add(me);
              return sent(t, i);
            }
        throw fail(404, "Item not found");
      default:
        throw fail(404, "Unknown item type " + kind);
    }
    Item first = null;
    for (Thread t : targets) {
      Item copy = new Item();
      copy.id = String.valueOf(state.newId());
      copy.user = me;
      copy.type = item.type;
      copy.text = item.text;
      copy.ref = item.ref;
      copy.ref2 = item.ref2;
      copy.media = item.media;
      copy.time = System.currentTimeMillis() * 1000;
      t.items.add(copy);
      t.seen.put(me, copy.id);
      if (first == null) first = copy;
    }
    return sent(targets.get(0), first);
  }

  private Map<String, Object> sent(Thread t, Item i) {
    return map("action", "item_ack", "status_code", "200", "payload", map("client_context", i.id, "item_id", i.id,
            "thread_id", t.id, "timestamp", String.valueOf(i.time)));
  }

  /** A chunk of a video upload; 201 with the received ranges until the file is complete. */
  private Object chunk(Req q, String[] g) throws Exception {
    Upload u = upload(g[0]);
    Matcher m = Pattern.compile("(\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(q.exchange.getRequestHeaders().getFirst("Content-Range")));
    if (!m.find()) throw fail(400, "Content-Range is missing");
    long start = Long.parseLong(m.group(1));
    u.total = Long.parseLong(m.group(3));
    if (u.video == null) u.video = new byte[(int) u.total];
    System.arraycopy(q.body, 0, u.video, (int) start, Math.min(q.body.length, (int) (u.total - start)));
    u.ranges.add(new long[]{start, start + q.body.length - 1});
    Collections.sort(u.ranges, (a, b) -> Long.compare(a[0], b[0]));
    List<long[]> merged = new ArrayList<>();
    for (long[] r : u.ranges) {
      long[] last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
      if (last != null && r[0] <= last[1] + 1) last[1] = Math.max(last[1], r[1]);
      else merged.add(new long[]{r[0], r[1]});
    }
    u.ranges = merged;
    String session = q.exchange.getRequestHeaders().getFirst("Session-ID");
    if (session != null && session.indexOf('-') > 0) state.uploads.put(session.substring(0, session.indexOf('-')), u);
    if (merged.size() == 1 && merged.get(0)[0] == 0 && merged.get(0)[1] == u.total - 1)
      return map("upload_id", g[0], "configure_delay_ms", 0, "result", "video_" + g[0]);
    StringBuilder range = new StringBuilder();
    for (long[] r : merged) range.append(range.length() == 0 ? "" : ",").append(r[0]).append('-').append(r[1]).append('/').append(u.total);
    Map<String, String> headers = new LinkedHashMap<>();
    headers.put("Range", range.toString());
    return new Raw(201, headers, map("status", "ok"));
  }

  // ---------------------------------------------------------------- small lookups

  private Upload upload(String uploadId) {
    return state.uploads.computeIfAbsent(uploadId, k -> new Upload());
  }

  /** A new post (not yet added) made from an upload's photo and, when present, its video. */
  private Post configured(String uploadId, Req q) throws Fail {
    Upload u = uploadId == null ? null : state.uploads.get(uploadId);
    if (u == null || (u.photo == null && u.video == null)) throw fail(400, "Upload " + uploadId + " not found");
    Post p = new Post();
    p.pk = state.newId();
    p.owner = q.me();
    p.takenAt = ServiceState.now();
    p.image = "up" + p.pk + ".jpg";
    state.files.put(p.image, u.photo != null ? u.photo : ServiceState.png("#444444"));
    if (u.video != null) {
      p.type = 2;
      p.video = "up" + p.pk + ".mp4";
      state.files.put(p.video, u.video);
      if (q.p("length") != null) p.length = Double.parseDouble(q.p("length"));
    }
    Matcher size = Pattern.compile("\"source_width\"\\s*:\\s*(\\d+).*\"source_height\"\\s*:\\s*(\\d+)").matcher(String.valueOf(q.p("extra")));
    if (size.find()) {
      p.width = Integer.parseInt(size.group(1));
      p.height = Integer.parseInt(size.group(2));
    }
    return p;
  }

  /** The user ids in a usertags value such as {"in":[{"user_id":"101","position":[..]}]}. */
  private static String userTags(String usertags) {
    StringBuilder out = new StringBuilder();
    Matcher m = Pattern.compile("\"user_id\"\\s*:\\s*\"?(\\d+)").matcher(usertags == null ? "" : usertags);
    while (m.find()) out.append(m.group(1)).append(',');
    return out.toString();
  }

  private Collection ownCollection(String id, Req q) throws Fail {
    Collection c = state.collections.get(id(id));
    if (c == null || c.owner != q.me()) throw fail(404, "Collection not found");
    return c;
  }

  private Thread thread(String id, Req q) throws Fail {
    Thread t = state.threads.get(id);
    if (t == null || !t.users.contains(q.me())) throw fail(404, "Thread not found");
    return t;
  }

  private List<Thread> threadsOf(long me) {
    List<Thread> list = new ArrayList<>();
    for (Thread t : state.threads.values()) if (t.users.contains(me) && !t.items.isEmpty()) list.add(t);
    Collections.sort(list, (a, b) -> Long.compare(b.items.get(b.items.size() - 1).time, a.items.get(a.items.size() - 1).time));
    return list;
  }

  private static List<Item> last(List<Item> items, int n) {
    List<Item> out = new ArrayList<>(items.subList(Math.max(0, items.size() - n), items.size()));
    Collections.reverse(out);
    return out;
  }

  private List<User> searchUsers(String query, long me) {
    List<User> out = new ArrayList<>();
    String qy = query == null ? "" : query.toLowerCase(Locale.ROOT).replace("@", "");
    if (qy.isEmpty()) return out;
    for (User u : state.users.values())
      if ((u.username + " " + u.fullName).toLowerCase(Locale.ROOT).contains(qy) && !state.blocks(u.pk, me)) out.add(u);
    return out;
  }

  private List<Hashtag> searchTags(String query) {
    List<Hashtag> out = new ArrayList<>();
    String qy = query == null ? "" : query.toLowerCase(Locale.ROOT).replace("#", "");
    if (qy.isEmpty()) return out;
    for (Post p : state.posts.values()) for (String t : ServiceState.tagsIn(p.caption)) state.hashtag(t);
    for (Hashtag h : state.hashtags.values()) if (h.name.contains(qy)) out.add(h);
    return out;
  }
}
