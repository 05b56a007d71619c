/*
 * Extends Caption with the comment-only data: like and child counts, liked state, parent id,
 * nested preview replies, preview users and paging flags for child comments. parseFields fills the
 * base caption fields first and then reads the comment keys from the same map. Nested preview
 * replies are themselves CommentItem objects built from their own maps. setCaption copies a
 * Caption's fields into an existing comment, and equals adds the parent id to Caption's own
 * comparison.
 */
package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class CommentItem extends Caption {
  public CommentItem(Map<String, Object> map) {
    super(map);
  }
  /**
   * Copies the base fields one by one; the other caption's comment id goes into pk and its level
   * into type. Comment-only fields such as counts and preview lists keep their current values.
   */
  public void setCaption(Caption other) {
    setStatus(other.getStatus());
    setUserId(other.getUserId());
    setCreatedAtUtc(other.getCreatedAtUtc());
    setCreatedAt(other.getCreatedAt());
    setBitFlags(other.getBitFlags());
    setUser(other.getUser());
    setContentType(other.getContentType());
    setText(other.getText());
    setMediaId(other.getMediaId());
    setPk(other.getCommentId());
    setType(other.getLevel());
    setDidReportAsSpam(other.getDidReportAsSpam());
    setHasTranslation(other.getHasTranslation());
  }
  /**
   * A parse failure is logged and swallowed, so fields after the failing key stay null. Counts are
   * parsed from the string form: 3 and 3.0 both give 3.
   */
  @Override
  public void parseFields(Map<String, Object> map) {
    try
    {
      // The base fields are parsed first, so if the Caption part throws, none of the comment
      // fields below are set.
      super.parseFields(map);
      Object object;
      object = map.get("comment_like_count");
      // longValue drops any fraction, so "3.7" gives 3. A value beyond int range, such as
      // 3000000000, makes toIntExact throw ArithmeticException, which the catch below swallows.
      this.commentLikeCount = object != null ? Math.toIntExact(new BigDecimal("" + object).longValue()) : null;
      object = map.get("has_liked_comment");
      // Only the string "true", in any letter case, yields true; any other present value yields
      // false.
      this.hasLikedComment = object != null ? Boolean.valueOf("" + object) : null;
      object = map.get("parent_comment_id");
      this.parentCommentId = object != null ? String.valueOf(object) : null;
      object = map.get("child_comment_count");
      this.childCommentCount = object != null ? Math.toIntExact(new BigDecimal("" + object).longValue()) : null;

      object = map.get("preview_child_comments");
      CommentItem it;
      // The list is created only when the key holds a list, so it stays null when the key is
      // absent. Entries that are not maps are skipped, and each kept entry goes through this same
      // map constructor.
      if (object != null && object instanceof  ArrayList) {
        this.previewChildComments = new ArrayList<>();
        for (Object o : (ArrayList) object) {
          if (o instanceof Map) {
            it = new CommentItem((Map)o);
            this.previewChildComments.add(it);
          }
        }
      }
      object = map.get("other_preview_users");
      // Same rule as the preview comments: null when absent, and entries that are not maps are
      // dropped.
      if (object != null && object instanceof  ArrayList) {
        this.otherPreviewUsers = new ArrayList<>();
        for (Object o : (ArrayList) object) {
          if (o instanceof Map) {
            DirectUser user = new DirectUser((Map)o);
            this.otherPreviewUsers.add(user);
          }
        }
      }
      object = map.get("next_max_child_cursor");
      this.nextMaxChildCursor = object != null ? String.valueOf(object) : null;
      object = map.get("has_more_tail_child_comments");
      this.hasMoreTailChildComments = object != null ? Boolean.valueOf("" + object) : null;
      object = map.get("has_more_head_child_comments");
      this.hasMoreHeadChildComments = object != null ? Boolean.valueOf("" + object) : null;
    }
    catch (Exception e)
    {
      // Only the message is printed, with no stack trace, and the method returns normally.
      ConsoleLogger.print(" Comment :" + e.getMessage());
    }
  }
  /**
   * These setters let a caller change the like and child counts without parsing a map again.
   */
  public void setChildCommentCount(Integer count) {
    this.childCommentCount = count;
  }
  public void setCommentLikeCount(Integer count) {
    this.commentLikeCount = count;
  }
  public void setHasLikedComment(Boolean liked) {
    this.hasLikedComment = liked;
  }
  /**
   * Two comments are equal only if Caption's equality holds and their parent ids match, with two
   * null parent ids counting as equal.
   */
  @Override
  public boolean equals(Object other) {
    if (!super.equals(other))
      return false;
    if (this == other)
      return true;
    if (!(other instanceof CommentItem))
      return false;
    CommentItem o = (CommentItem) other;
    return this.parentCommentId != null ? this.parentCommentId.equals(o.parentCommentId) : o.parentCommentId == null;
  }
  public Integer getCommentLikeCount() {
    return commentLikeCount;
  }
  public Boolean getHasLikedComment() {
    return hasLikedComment;
  }
  public Integer getChildCommentCount() {
    return childCommentCount;
  }
  public ArrayList<CommentItem> getPreviewChildComments() {
    return previewChildComments;
  }

  public String getNextMaxChildCursor() {
    return nextMaxChildCursor;
  }
  public Boolean getHasMoreTailChildComments() {
    return hasMoreTailChildComments;
  }
  public Boolean getHasMoreHeadChildComments() {
    return hasMoreHeadChildComments;
  }

  @Override
  public String toString() {
    // Multi-line dump for logging. The nested lists print through each element's own toString, so
    // preview replies appear in full.
    return "\n---------------- Comment ----------------\n" +
            " status = " + super.getStatus() + "\n" +
            " user_id = " + super.getUserId() + "\n" +
            " created_at_utc = " + super.getCreatedAtUtc() + "\n" +
            " created_at = " + super.getCreatedAt() + "\n" +
            " bit_flags = " + super.getBitFlags() + "\n" +
            " user = " + super.getUserId() + "\n" +
            " content_type = " + super.getContentType() + "\n" +
            " text = " + super.getText() + "\n" +
            " media_id = " + super.getMediaId() + "\n" +
            " pk = " + super.getCommentId() + "\n" +
            " type = " + super.getLevel() + "\n" +
            " did_report_as_spam = " + super.getDidReportAsSpam() + "\n" +
            " has_translation = " + super.getHasTranslation() + "\n" +
            " comment_like_count = " + this.commentLikeCount + "\n" +
            " has_liked_comment = " + this.hasLikedComment + "\n" +
            " parent_comment_id = " + this.parentCommentId + "\n" +
            " child_comment_count = " + this.childCommentCount + "\n" +
            " preview_child_comments = " + this.previewChildComments + "\n" +
            " other_preview_users = " + this.otherPreviewUsers + "\n" +
            " next_max_child_cursor = " + this.nextMaxChildCursor + "\n" +
            " has_more_tail_child_comments = " + this.hasMoreTailChildComments + "\n" +
            " has_more_head_child_comments = " + this.hasMoreHeadChildComments + "\n" +
            "-------------End Comment ----------------\n";
  }
  /**
   * Each of these fields keeps the value from the last successful parse, or null when its key was
   * missing or parsing stopped before reaching it.
   */
  private String nextMaxChildCursor;
  private Boolean hasMoreTailChildComments;
  private Boolean hasMoreHeadChildComments;
  private ArrayList<DirectUser> otherPreviewUsers;
  private ArrayList<CommentItem> previewChildComments;
  private Integer commentLikeCount;
  private Boolean hasLikedComment;
  private Integer childCommentCount;
  private String parentCommentId;
}
