/*
 * Holds one span's range [start, end) in the source text, its type, its click listener and its
 * look. HashtagSpanBuilder reads these to cut the range out and style its ClickableSpan.
 */
package app.core;

import android.graphics.Color;

public class SpanConfig {

    private boolean underline;

    private boolean bold;
    private int color;
    private int start;
    private int end;
    private SpanType type;
    private SpanClickListener listener;

    private SpanConfig(int start, int end, SpanClickListener listener, SpanType type) {
        this.start = start;
        this.end = end;
        this.listener = listener;
        this.type = type;
        // Every new config starts not underlined, not bold and black, so callers set colour after
        // create.
        resetDefaults();
    }

    /**
     * Public factories always give CUSTOM type; this one has no listener, so a tap does nothing.
     */
    public static SpanConfig create(int start, int end) {
        return new SpanConfig(start, end, null, SpanType.CUSTOM);
    }

    public static SpanConfig create(int start, int end, SpanClickListener listener) {
        return new SpanConfig(start, end, listener, SpanType.CUSTOM);
    }

    /**
     * Protected, so typed configs such as HASHTAG or MENTION are made only within this package or
     * by subclasses.
     */
    protected static SpanConfig create(int start, int end, SpanType type, SpanClickListener listener) {
        return new SpanConfig(start, end, listener, type);
    }

    private void resetDefaults() {
        this.underline = false;
        this.bold = false;
        this.color = Color.BLACK;
    }

    public SpanClickListener getListener() {
        return listener;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setListener(SpanClickListener listener) {
        this.listener = listener;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * No checks here: applyTo needs 0 <= start <= end <= text length, or its substring throws.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public boolean isBold() {
        return bold;
    }

    public int getColor() {
        return color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public SpanType getType() {
        return this.type;
    }
}
