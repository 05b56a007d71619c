/*
 * Stand-in for the photo-sharing service's backend: its in-memory state (users, sessions, follows,
 * posts, comments, stories, direct threads, activity, uploads), seeded from seed.json, and the JSON
 * views the app's response classes parse. Used only by StandInServer.
 */
package standin.service;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class ServiceState {
  static final int SIDE = 160;

  static final class User {
    long pk;
    String username, password, fullName, biography = "", externalUrl = "", color = "#888888";
    boolean isPrivate, twoFactor, checkpoint, usertagReviewEnabled;
    long newsSeenAt;
  }

  static final class Poll {
    long id;
    String question;
    List<String> options = new ArrayList<>();
    Map<Long, Integer> votes = new LinkedHashMap<>();
  }

  /** A feed post, an album child or a story item. type: 1 photo, 2 video, 8 album. */
  static final class Post {
    long pk, owner, takenAt, captionPk;
    double hoursAgo, length = 5;
    int type = 1, width = SIDE, height = SIDE;
    String caption, color, link, image, video;
    boolean story;
    Set<Long> likers = new LinkedHashSet<>(), viewers = new LinkedHashSet<>();
    List<Long> tagged = new ArrayList<>();
    List<Post> children = new ArrayList<>();
    Poll poll;
  }

  static final class Comment {
    long pk, media, user, parent, createdAt;
    double hoursAgo;
    String text;
    Set<Long> likers = new LinkedHashSet<>();
  }

  static final class Collection {
    long id, owner, cover;
    String name;
    List<Long> media = new ArrayList<>();
  }

  /** A direct item. ref is a post or user pk, ref2 a hashtag name or link url, media a sent photo or video. */
  static final class Item {
    String id, type = "text", text, ref2;
    long user, ref, time;
    double hoursAgo;
    Set<Long> likes = new LinkedHashSet<>();
    Post media;
  }

  static final class Thread {
    String id, title;
    List<Long> users = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    Set<Long> muted = new LinkedHashSet<>();
    Map<Long, String> seen = new HashMap<>();
  }

  /** An activity entry for target: 1 liked, 3 followed, 14 commented. */
  static final class News {
    long pk, user, target, media, time;
    int type;
    double hoursAgo;
    String text;
  }

  static final class Hashtag {
    long id;
    String name;
  }

  /** The parts of an upload: photo bytes and/or video bytes, by upload id. */
  static final class Upload {
    byte[] photo, video;
    long total;
    List<long[]> ranges = new ArrayList<>();
  }

  /** The seed file's shape. */
  static final class Seed {
    List<User> users = new ArrayList<>();
    List<long[]> follows = new ArrayList<>(), requests = new ArrayList<>(), blocks = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Collection> collections = new ArrayList<>();
    Map<Long, List<Long>> saved = new HashMap<>(), postNotifications = new HashMap<>();
    List<Thread> threads = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Hashtag> hashtags = new ArrayList<>();
    Map<Long, List<String>> recentSearches = new HashMap<>();
    Map<String, String> translations = new HashMap<>();
  }

  final String host;
  final Map<Long, User> users = new LinkedHashMap<>();
  final Map<String, Long> sessions = new HashMap<>();
  final Set<String> follows = new LinkedHashSet<>(), requests = new LinkedHashSet<>(),
          blocks = new LinkedHashSet<>(), notify = new LinkedHashSet<>();
  final Map<Long, Post> posts = new LinkedHashMap<>();
  final Map<Long, Comment> comments = new LinkedHashMap<>();
  final Map<Long, Collection> collections = new LinkedHashMap<>();
  final Map<Long, List<Long>> saved = new HashMap<>();
  final Map<String, Thread> threads = new LinkedHashMap<>();
  final List<News> news = new ArrayList<>();
  final Map<String, Hashtag> hashtags = new LinkedHashMap<>();
  final Map<Long, List<String>> recent = new HashMap<>();
  final Map<String, String> words = new HashMap<>();
  /** Seen marks: "viewer>owner" to the taken_at of the newest story item seen. */
  final Map<String, Long> storySeen = new HashMap<>();
  final Map<String, byte[]> files = new HashMap<>();
  final Map<String, Upload> uploads = new HashMap<>();
  private long nextId = 900000;

  ServiceState(String host) throws IOException {
    this.host = host;
    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    Seed seed;
    try (InputStreamReader in = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
      seed = gson.fromJson(in, Seed.class);
    }
    long now = now();
    for (User u : seed.users) {
      users.put(u.pk, u);
      files.put("u" + u.pk + ".png", png(u.color));
    }
    for (long[] f : seed.follows) follows.add(f[0] + ">" + f[1]);
    for (long[] f : seed.requests) requests.add(f[0] + ">" + f[1]);
    for (long[] f : seed.blocks) blocks.add(f[0] + ">" + f[1]);
    for (Post p : seed.posts) {
      p.takenAt = now - (long) (p.hoursAgo * 3600);
      addPost(p);
      for (Post c : p.children) {
        c.pk = newId();
        c.owner = p.owner;
        c.takenAt = p.takenAt;
        addFiles(c);
      }
    }
    for (Comment c : seed.comments) {
      c.createdAt = now - (long) (c.hoursAgo * 3600);
      comments.put(c.pk, c);
    }
    for (Collection c : seed.collections) collections.put(c.id, c);
    saved.putAll(seed.saved);
    for (Map.Entry<Long, List<Long>> e : seed.postNotifications.entrySet())
      for (Long target : e.getValue()) notify.add(e.getKey() + ">" + target);
    for (Thread t : seed.threads) {
      for (Item i : t.items) {
        i.id = String.valueOf(newId());
        i.time = (now - (long) (i.hoursAgo * 3600)) * 1000000L;
      }
      threads.put(t.id, t);
    }
    for (News n : seed.news) {
      n.pk = newId();
      n.time = now - (long) (n.hoursAgo * 3600);
      news.add(n);
    }
    for (Hashtag h : seed.hashtags) hashtags.put(h.name, h);
    for (Map.Entry<Long, List<String>> e : seed.recentSearches.entrySet())
      recent.put(e.getKey(), new ArrayList<>(e.getValue()));
    words.putAll(seed.translations);
  }

  private static InputStream openSeed() throws IOException {
    InputStream in = ServiceState.class.getResourceAsStream("seed.json");
    return in != null ? in : new FileInputStream(new File("stubs/standin/service/seed.json"));
  }

  static long now() {
    return System.currentTimeMillis() / 1000;
  }

  synchronized long newId() {
    return ++nextId;
  }

  void addPost(Post p) {
    p.captionPk = p.pk * 10 + 7;
    if (p.story && p.poll != null) p.poll.id = p.pk + 1;
    posts.put(p.pk, p);
    addFiles(p);
  }

  /** Seed media get a generated PNG (and a minimal MP4 for videos) unless an upload supplied them. */
  private void addFiles(Post p) {
    if (p.image == null) {
      p.image = "p" + p.pk + ".png";
      files.put(p.image, png(p.color));
    }
    if (p.type == 2 && p.video == null) {
      p.video = "v" + p.pk + ".mp4";
      files.put(p.video, mp4());
    }
  }

  // ---------------------------------------------------------------- relations

  boolean follows(long a, long b) {
    return follows.contains(a + ">" + b);
  }

  boolean requested(long a, long b) {
    return requests.contains(a + ">" + b);
  }

  boolean blocks(long a, long b) {
    return blocks.contains(a + ">" + b);
  }

  /** Whether viewer may see target's posts, stories and lists. */
  boolean canSee(long viewer, long target) {
    User t = users.get(target);
    return viewer == target || (!blocks(target, viewer) && (!t.isPrivate || follows(viewer, target)));
  }

  List<Long> followers(long pk) {
    List<Long> out = new ArrayList<>();
    for (String f : follows) if (f.endsWith(">" + pk)) out.add(Long.valueOf(f.substring(0, f.indexOf('>'))));
    return out;
  }

  List<Long> following(long pk) {
    List<Long> out = new ArrayList<>();
    for (String f : follows) if (f.startsWith(pk + ">")) out.add(Long.valueOf(f.substring(f.indexOf('>') + 1)));
    return out;
  }

  User userByName(String name) {
    for (User u : users.values()) if (u.username.equalsIgnoreCase(name)) return u;
    return null;
  }

  /** Feed posts (not stories) of one owner, newest first. */
  List<Post> postsOf(long owner) {
    List<Post> out = new ArrayList<>();
    for (Post p : posts.values()) if (p.owner == owner && !p.story) out.add(p);
    return newestFirst(out);
  }

  static List<Post> newestFirst(List<Post> list) {
    Collections.sort(list, (a, b) -> a.takenAt != b.takenAt ? Long.compare(b.takenAt, a.takenAt) : Long.compare(b.pk, a.pk));
    return list;
  }

  /** Unexpired story items of one owner, oldest first. */
  List<Post> storyOf(long owner) {
    List<Post> out = new ArrayList<>();
    long now = now();
    for (Post p : posts.values()) if (p.owner == owner && p.story && p.takenAt + 86400 > now) out.add(p);
    Collections.reverse(newestFirst(out));
    return out;
  }

  List<Comment> commentsOf(long media, long parent) {
    List<Comment> out = new ArrayList<>();
    for (Comment c : comments.values()) if (c.media == media && c.parent == parent) out.add(c);
    Collections.sort(out, (a, b) -> Long.compare(a.pk, b.pk));
    return out;
  }

  int commentCount(long media) {
    int n = 0;
    for (Comment c : comments.values()) if (c.media == media) n++;
    return n;
  }

  List<Long> savedOf(long viewer) {
    List<Long> list = saved.get(viewer);
    if (list == null) saved.put(viewer, list = new ArrayList<>());
    return list;
  }

  static final Pattern TAG = Pattern.compile("#(\\w+)");

  static List<String> tagsIn(String text) {
    List<String> out = new ArrayList<>();
    if (text == null) return out;
    Matcher m = TAG.matcher(text);
    while (m.find()) out.add(m.group(1).toLowerCase(Locale.ROOT));
    return out;
  }

  Hashtag hashtag(String name) {
    name = name.toLowerCase(Locale.ROOT);
    Hashtag h = hashtags.get(name);
    if (h == null) {
      h = new Hashtag();
      h.id = newId();
      h.name = name;
      hashtags.put(name, h);
    }
    return h;
  }

  List<Post> postsTagged(String tag) {
    List<Post> out = new ArrayList<>();
    for (Post p : posts.values()) if (!p.story && tagsIn(p.caption).contains(tag.toLowerCase(Locale.ROOT))) out.add(p);
    return newestFirst(out);
  }

  /** Replaces each word found in the seed's word table; other words stay as they are. */
  String translate(String text) {
    StringBuffer out = new StringBuffer();
    // Translation here is only a lookup of single words in the seed's table; unknown words are
    // kept and word order never changes. The real service translates the whole text.
    Matcher m = Pattern.compile("(?<![#@\\w])[\\p{L}']+").matcher(text);
    while (m.find()) {
      String w = words.get(m.group().toLowerCase(Locale.ROOT));
      m.appendReplacement(out, Matcher.quoteReplacement(w != null ? w : m.group()));
    }
    m.appendTail(out);
    return out.toString();
  }

  boolean translatable(String text) {
    return text != null && !translate(text).equals(text);
  }

  void addNews(long user, long target, int type, long media, String text) {
    if (user == target) return;
    News n = new News();
    n.pk = newId();
    n.user = user;
    n.target = target;
    n.type = type;
    n.media = media;
    n.text = text;
    n.time = now();
    news.add(n);
  }

  // ---------------------------------------------------------------- JSON views

  static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  String url(String file) {
    return host + "/media/" + file;
  }

  Map<String, Object> friendship(long viewer, long target) {
    // The is_bestie, is_restricted and muting flags are fixed at false for every pair of users
    // here, while the real service reports each of them for the actual relation between viewer and
    // target.
    return map("following", follows(viewer, target), "followed_by", follows(target, viewer),
            "blocking", blocks(viewer, target), "is_private", users.get(target).isPrivate,
            "incoming_request", requested(target, viewer), "outgoing_request", requested(viewer, target),
            "is_bestie", false, "is_restricted", false, "muting", false);
  }

  /** A short user view (list entries, owners, comment authors). */
  Map<String, Object> userShort(long pk, long viewer) {
    User u = users.get(pk);
    List<Post> story = storyOf(pk);
    // The is_verified and has_anonymous_profile_picture flags are always false in this stub, and
    // the picture URL always points at the generated PNG. The real service reports these per
    // account.
    Map<String, Object> m = map("pk", u.pk, "user_id", u.pk, "id", String.valueOf(u.pk), "username", u.username, "full_name", u.fullName,
            "is_private", u.isPrivate, "profile_pic_url", url("u" + u.pk + ".png"), "profile_pic_id", u.pk + "_" + u.pk,
            "is_verified", false, "has_anonymous_profile_picture", false,
            "latest_reel_media", story.isEmpty() || !canSee(viewer, pk) ? 0 : story.get(story.size() - 1).takenAt);
    if (viewer != pk) m.put("friendship_status", friendship(viewer, pk));
    m.put("is_favorite", notify.contains(viewer + ">" + pk));
    return m;
  }

  /** The full profile view. */
  Map<String, Object> user(long pk, long viewer) {
    User u = users.get(pk);
    Map<String, Object> m = userShort(pk, viewer);
    m.put("biography", u.biography);
    m.put("external_url", u.externalUrl);
    m.put("media_count", postsOf(pk).size());
    m.put("follower_count", followers(pk).size());
    m.put("following_count", following(pk).size());
    int tags = 0;
    for (Post p : posts.values()) if (p.tagged.contains(pk)) tags++;
    m.put("usertags_count", tags);
    m.put("has_chaining", true);
    // The is_business flag is always false here, whatever the account; the real service reports it
    // for each profile.
    m.put("is_business", false);
    if (viewer == pk) m.put("usertag_review_enabled", u.usertagReviewEnabled);
    return m;
  }

  List<Object> users(List<Long> pks, long viewer) {
    List<Object> out = new ArrayList<>();
    for (Long pk : pks) out.add(userShort(pk, viewer));
    return out;
  }

  private Map<String, Object> images(Post p) {
    return map("candidates", Collections.singletonList(map("url", url(p.image), "width", p.width, "height", p.height)));
  }

  private void mediaFields(Map<String, Object> m, Post p) {
    m.put("media_type", p.type);
    m.put("image_versions2", images(p));
    m.put("original_width", p.width);
    m.put("original_height", p.height);
    if (p.type == 2) {
      m.put("video_versions", Collections.singletonList(map("type", 101, "url", url(p.video), "width", p.width, "height", p.height, "id", String.valueOf(p.pk))));
      m.put("video_duration", p.length);
      m.put("has_audio", true);
      m.put("view_count", p.viewers.size());
    }
  }

  Map<String, Object> caption(Post p, long viewer) {
    if (p.caption == null) return null;
    return map("pk", p.captionPk, "user_id", p.owner, "text", p.caption, "type", 1, "created_at", p.takenAt,
            "created_at_utc", p.takenAt, "content_type", "comment", "status", "Active", "bit_flags", 0,
            "user", userShort(p.owner, viewer), "did_report_as_spam", false, "media_id", p.pk,
            "has_translation", translatable(p.caption));
  }

  Map<String, Object> post(Post p, long viewer) {
    Map<String, Object> m = map("pk", p.pk, "id", p.pk + "_" + p.owner, "code", "C" + Long.toString(p.pk, 36).toUpperCase(Locale.ROOT),
            "taken_at", p.takenAt, "device_timestamp", p.takenAt, "user", userShort(p.owner, viewer),
            "caption", caption(p, viewer), "caption_is_edited", false,
            "like_count", p.likers.size(), "has_liked", p.likers.contains(viewer));
    mediaFields(m, p);
    List<Object> likers = new ArrayList<>();
    List<String> top = new ArrayList<>();
    for (Long l : p.likers) if (likers.size() < 3) {
      likers.add(userShort(l, viewer));
      top.add(users.get(l).username);
    }
    m.put("likers", likers);
    m.put("top_likers", top);
    if (p.type == 8) {
      List<Object> children = new ArrayList<>();
      for (Post c : p.children) {
        Map<String, Object> cm = map("id", c.pk + "_" + p.owner, "pk", c.pk, "carousel_parent_id", p.pk + "_" + p.owner);
        mediaFields(cm, c);
        children.add(cm);
      }
      m.put("carousel_media", children);
      m.put("carousel_media_count", children.size());
    }
    List<Comment> top2 = commentsOf(p.pk, 0);
    List<Object> preview = new ArrayList<>();
    for (Comment c : top2.subList(Math.max(0, top2.size() - 2), top2.size())) preview.add(comment(c, viewer, false));
    m.put("comment_count", commentCount(p.pk));
    m.put("preview_comments", preview);
    m.put("has_more_comments", top2.size() > 2);
    m.put("max_num_visible_preview_comments", 2);
    m.put("comment_likes_enabled", true);
    m.put("comment_threading_enabled", true);
    m.put("can_viewer_save", true);
    m.put("has_viewer_saved", savedOf(viewer).contains(p.pk));
    List<String> in = new ArrayList<>();
    for (Collection c : collections.values()) if (c.owner == viewer && c.media.contains(p.pk)) in.add(String.valueOf(c.id));
    // only a saved post carries the list (the app reads its presence as "saved")
    if (savedOf(viewer).contains(p.pk)) m.put("saved_collection_ids", in);
    List<Object> tags = new ArrayList<>();
    // Every tagged user gets the same fixed position at the centre of the image, unlike the real
    // service, which returns the position where each tag was placed.
    for (Long t : p.tagged) tags.add(map("user", userShort(t, viewer), "position", new double[]{0.5, 0.5}));
    m.put("usertags", map("in", tags));
    m.put("photo_of_you", p.tagged.contains(viewer));
    if (p.story) storyFields(m, p, viewer);
    return m;
  }

  private void storyFields(Map<String, Object> m, Post p, long viewer) {
    m.put("is_reel_media", true);
    m.put("expiring_at", p.takenAt + 86400);
    m.put("can_reply", true);
    m.put("can_reshare", true);
    if (p.link != null) {
      m.put("link", p.link);
      m.put("story_cta", Collections.singletonList(map("links", Collections.singletonList(map("link_context", map("link_url", p.link))))));
    }
    if (p.poll != null) {
      List<Object> tallies = new ArrayList<>();
      for (int i = 0; i < p.poll.options.size(); i++)
        tallies.add(map("text", p.poll.options.get(i), "count", Collections.frequency(p.poll.votes.values(), i)));
      Map<String, Object> sticker = map("id", "polling_sticker_" + p.poll.id, "poll_id", p.poll.id,
              "question", p.poll.question, "tallies", tallies, "viewer_can_vote", !p.poll.votes.containsKey(viewer) && viewer != p.owner,
              "viewer_vote", p.poll.votes.get(viewer), "is_shared_result", false, "finished", false);
      m.put("story_polls", Collections.singletonList(map("x", 0.5, "y", 0.6, "width", 0.6, "height", 0.2,
              "rotation", 0.0, "is_pinned", 0, "poll_sticker", sticker)));
    }
    if (viewer == p.owner) {
      List<Long> seen = new ArrayList<>(p.viewers);
      m.put("viewers", users(seen, viewer));
      m.put("viewer_count", seen.size());
      m.put("total_viewer_count", seen.size());
    }
  }

  Map<String, Object> comment(Comment c, long viewer, boolean withChildren) {
    Map<String, Object> m = map("pk", c.pk, "user_id", c.user, "text", c.text, "type", c.parent == 0 ? 0 : 2,
            "created_at", c.createdAt, "created_at_utc", c.createdAt, "content_type", "comment", "status", "Active",
            "bit_flags", 0, "user", userShort(c.user, viewer), "did_report_as_spam", false, "media_id", c.media,
            "has_translation", translatable(c.text), "comment_like_count", c.likers.size(),
            "has_liked_comment", c.likers.contains(viewer));
    if (c.parent != 0) m.put("parent_comment_id", c.parent);
    else {
      List<Comment> children = commentsOf(c.media, c.pk);
      m.put("child_comment_count", children.size());
      if (withChildren && !children.isEmpty()) {
        // The preview is the newest reply; it carries the cursor to the older ones.
        Comment last = children.get(children.size() - 1);
        Map<String, Object> preview = comment(last, viewer, false);
        preview.put("next_max_child_cursor", String.valueOf(last.pk));
        m.put("preview_child_comments", Collections.singletonList(preview));
        m.put("has_more_tail_child_comments", children.size() > 1);
        m.put("has_more_head_child_comments", false);
      }
    }
    return m;
  }

  /** One reel (a user's unexpired stories) as the tray and story endpoints give it. */
  Map<String, Object> reel(long owner, long viewer, boolean withItems) {
    List<Post> items = storyOf(owner);
    if (items.isEmpty()) return null;
    long latest = items.get(items.size() - 1).takenAt;
    Long seen = storySeen.get(viewer + ">" + owner);
    Map<String, Object> m = map("id", owner, "latest_reel_media", latest, "expiring_at", latest + 86400,
            "seen", seen == null ? 0 : seen, "can_reply", true, "can_reshare", true, "muted", false,
            "prefetch_count", 0, "has_besties_media", false, "user", userShort(owner, viewer));
    if (withItems) {
      List<Object> list = new ArrayList<>();
      for (Post p : items) list.add(post(p, viewer));
      m.put("items", list);
    }
    return m;
  }

  Map<String, Object> collection(Collection c, long viewer) {
    Post cover = posts.get(c.cover != 0 ? c.cover : c.media.isEmpty() ? 0 : c.media.get(0));
    Map<String, Object> coverJson = cover == null ? null : post(cover, viewer);
    // cover_media is the cover's image (id, url); cover_item the whole post
    Map<String, Object> coverImage = cover == null ? null : map("id", cover.pk + "_" + cover.owner, "url", url(cover.image));
    return map("collection_id", String.valueOf(c.id), "collection_name", c.name, "collection_type", "MEDIA",
            "has_related_media", false, "cover_media", coverImage, "cover_item", coverJson);
  }

  Map<String, Object> hashtagJson(Hashtag h) {
    List<Post> list = postsTagged(h.name);
    return map("id", h.id, "name", h.name, "media_count", list.size(),
            "profile_pic_url", list.isEmpty() ? null : url(list.get(0).image));
  }

  Map<String, Object> item(Item i, String threadId, long viewer) {
    Map<String, Object> m = map("item_id", i.id, "user_id", i.user, "timestamp", i.time, "item_type", i.type,
            "client_context", i.id);
    switch (i.type) {
      case "text": m.put("text", i.text); break;
      case "like": m.put("like", "\u2764\ufe0f"); break;
      case "hashtag": m.put("hashtag", hashtagJson(hashtag(i.ref2))); m.put("text", i.text); break;
      case "location": m.put("location", map("pk", i.ref2, "name", i.ref2)); m.put("text", i.text); break;
      case "profile": m.put("profile", userShort(i.ref, viewer)); m.put("text", i.text); break;
      case "media_share": if (posts.containsKey(i.ref)) m.put("media_share", post(posts.get(i.ref), viewer)); m.put("text", i.text); break;
      case "raven_media": m.put("raven_media", post(i.media, viewer)); break;
      case "story_share":
      case "reel_share":
        Post s = posts.get(i.ref);
        Map<String, Object> share = map("media", s == null ? null : post(s, viewer), "text", i.text);
        if (i.type.equals("reel_share")) share.put("type", "reply");
        m.put(i.type, share);
        break;
      case "link":
        m.put("link", map("text", i.text, "link_context", map("link_url", i.ref2, "link_title", i.ref2, "link_summary", "", "link_image_url", "")));
        break;
      case "media":
        Map<String, Object> mm = map();
        mediaFields(mm, i.media);
        m.put("media", mm);
        break;
      default:
    }
    if (!i.likes.isEmpty()) {
      List<Object> likes = new ArrayList<>();
      for (Long l : i.likes) likes.add(map("sender_id", l, "timestamp", i.time, "client_context", i.id, "item_id", i.id));
      m.put("reactions", map("likes", likes, "likes_count", likes.size()));
    }
    return m;
  }

  int unseen(Thread t, long viewer) {
    String seen = t.seen.get(viewer);
    int n = 0;
    for (int k = t.items.size() - 1; k >= 0; k--) {
      Item i = t.items.get(k);
      if (i.id.equals(seen) || i.user == viewer) break;
      n++;
    }
    return n;
  }

  /** Pending for the viewer: started by a user the viewer doesn't follow, and not answered by the viewer. */
  boolean pending(Thread t, long viewer) {
    if (t.users.get(0) == viewer || follows(viewer, t.users.get(0))) return false;
    for (Item i : t.items) if (i.user == viewer) return false;
    return true;
  }

  /** A thread with the items given (newest first). */
  Map<String, Object> thread(Thread t, long viewer, List<Item> items, boolean hasOlder) {
    List<Long> others = new ArrayList<>(t.users);
    others.remove(viewer);
    List<Object> itemJson = new ArrayList<>();
    for (Item i : items) itemJson.add(item(i, t.id, viewer));
    StringBuilder names = new StringBuilder();
    for (Long o : others) names.append(names.length() == 0 ? "" : ", ").append(users.get(o).username);
    Map<String, Object> seen = map();
    for (Map.Entry<Long, String> e : t.seen.entrySet()) {
      for (Item i : t.items) if (i.id.equals(e.getValue())) seen.put(String.valueOf(e.getKey()), map("item_id", i.id, "timestamp", i.time));
    }
    Item last = t.items.isEmpty() ? null : t.items.get(t.items.size() - 1);
    return map("thread_id", t.id, "thread_v2_id", t.id, "users", users(others, viewer), "left_users", new ArrayList<>(),
            "items", itemJson, "last_activity_at", last == null ? 0 : last.time, "muted", t.muted.contains(viewer),
            "named", t.title != null, "canonical", true, "pending", pending(t, viewer), "thread_type", "private",
            "viewer_id", viewer, "thread_title", t.title != null ? t.title : names.toString(),
            "inviter", userShort(t.users.get(0), viewer), "last_seen_at", seen, "has_older", hasOlder,
            "has_newer", false, "oldest_cursor", items.isEmpty() ? null : items.get(items.size() - 1).id,
            "newest_cursor", items.isEmpty() ? null : items.get(0).id, "unseen_count", unseen(t, viewer),
            "last_permanent_item", last == null ? null : item(last, t.id, viewer));
  }

  // ---------------------------------------------------------------- generated files

  /** A SIDE x SIDE PNG: the colour with a lighter diagonal band, so images tell apart. */
  static byte[] png(String color) {
    int rgb = Integer.parseInt((color == null ? "#888888" : color).substring(1), 16);
    try {
      ByteArrayOutputStream raw = new ByteArrayOutputStream();
      try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
        for (int y = 0; y < SIDE; y++) {
          z.write(0);
          for (int x = 0; x < SIDE; x++) {
            boolean band = Math.abs(x - y) < SIDE / 8;
            for (int shift = 16; shift >= 0; shift -= 8) {
              int c = (rgb >> shift) & 0xff;
              z.write(band ? (c + 255) / 2 : c);
            }
          }
        }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      DataOutputStream d = new DataOutputStream(out);
      d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
      ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
      DataOutputStream h = new DataOutputStream(ihdr);
      h.writeInt(SIDE);
      h.writeInt(SIDE);
      h.write(new byte[]{8, 2, 0, 0, 0});
      chunk(d, "IHDR", ihdr.toByteArray());
      chunk(d, "IDAT", raw.toByteArray());
      chunk(d, "IEND", new byte[0]);
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
    byte[] t = type.getBytes(StandardCharsets.US_ASCII);
    d.writeInt(data.length);
    d.write(t);
    d.write(data);
    CRC32 crc = new CRC32();
    crc.update(t);
    crc.update(data);
    d.writeInt((int) crc.getValue());
  }

  /** The header box of an MP4 file; enough for a seed video's URL to serve something of its kind. */
  static byte[] mp4() {
    // The file holds only an ftyp box, with no movie header or frames, so a seed video's URL
    // serves bytes that cannot be played, unlike real video media.
    return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
  }
}
