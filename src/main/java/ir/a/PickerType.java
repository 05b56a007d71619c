/*
 * Four picker targets; ordinals follow declaration order, TIMELINE_POST being 0.
 */
package ir.a;

public enum PickerType {
    TIMELINE_POST,
    STORY_POST,
    DIRECT_SHARE,
    DIRECT_EXPIRED_SHARE
}
