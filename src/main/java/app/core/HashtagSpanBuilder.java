/*
 * Turns plain text into TextView text whose @mentions and #hashtags can be tapped. A builder made
 * by with() collects the text and optional custom SpanConfig ranges. applyTo scans the text for
 * tags and adds a blue MENTION or HASHTAG config for each. It then swaps every configured range
 * for a ClickableSpan copy styled from its config. A tapped mention goes to
 * FragmentNavigator.openProfile and a tapped hashtag to FragmentNavigator.openHashtag, each with
 * the builder's context cast to Activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import ir.dalnera.StringHasher;
import ir.ui.FragmentNavigator;

import java.util.ArrayList;

public class HashtagSpanBuilder {


    private final String className = this.getClass().getName();

    /**
     * Must be an Activity: the tag click handlers cast it to Activity, and any other Context
     * throws ClassCastException on the tap.
     */
    private Context context;

    /**
     * Text to create the spans on.
     */
    private String text;

    /**
     * Span list to be made.
     */
    private ArrayList<SpanConfig> spans = new ArrayList<SpanConfig>();

    /**
     * Private, so instances come only from with().
     */
    private HashtagSpanBuilder(Context context) {
        this.context = context;
    }

    /**
     * Creates a span based on the inputs
     *
     * @param span   The span name
     * @param config Span configuration
     */
    private Spannable createSpan(final CharSequence span,  final SpanConfig config) {
        // The one span covers the whole given text, from 0 to its length; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps characters inserted at either edge outside it.
        Spannable spannableString = new SpannableString(span);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick( View view) {
                // A config without a listener is still drawn with its style, but a tap on it does
                // nothing.
                if (config.getListener() != null)
                    config.getListener().onSpanClick(view,config.getType(), span);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look (underline and link colour) with the config's own
                // underline, bold and colour settings.
                ds.setUnderlineText(config.isUnderline());
                ds.setFakeBoldText(config.isBold());
                ds.setColor(config.getColor());
            }
        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Creates a new builder for the given context.
     */
    public static HashtagSpanBuilder with(Context context) {
        return new HashtagSpanBuilder(context);
    }

    /**
     * Drops one leading @ or # and keeps characters up to the first one
     * StringHasher.isValidUsernameChar rejects. A tag of length 0 or 1, such as a lone "#", yields
     * no name. Example: if that check accepts letters and rejects '!', "#fun! ok" gives "fun".
     */
    private String extractTagName(String tag) {
        if (tag.length() <= 1) {
            return "";
        }
        if (tag.charAt(0) == '@' || tag.charAt(0) == '#') {
            tag = tag.substring(1);
        }
        StringBuilder tagBuilder = new StringBuilder("");
        for (int j = 0; j < tag.length(); j++) {
            char currentChar = tag.charAt(j);
            if (StringHasher.isValidUsernameChar(currentChar)) {
                tagBuilder.append(currentChar);
            } else {
                break;
            }
        }
        return tagBuilder.toString();
    }


    /**
     * Adds mention and hashtag spans found in the text.
     */
    private void detectTags() {
        // Every @ or # starts a tag, even inside a word. The range runs from the sign through the
        // extracted name, so its length is 1 plus the name length. Example: in "hi #fun", '#' sits
        // at index 3 and the name is "fun", giving range 3 to 7. A sign with no valid characters
        // after it still gets a one-character span.
        StringBuffer stringBuffer = new StringBuffer(text);
        for (int i = 0; i < stringBuffer.length(); i++) {
            char currentChar = stringBuffer.charAt(i);
            if (currentChar == '@') {
                final String myTag = extractTagName(stringBuffer.substring(i));
                SpanConfig spanConfig = SpanConfig.create(i, i + 1 + myTag.length(), SpanType.MENTION, new SpanClickListener() {
                    @Override
                    public void onSpanClick( View view,  SpanType type, CharSequence span) {
                        // The click builds a DirectUser with only the username set; myTag is final
                        // so the listener can capture it.
                        DirectUser user = new DirectUser(null);
                        user.setUsername(myTag);
                        FragmentNavigator.openProfile((Activity) context, user);
                    }
                });
                // Overrides the black that every new SpanConfig starts with.
                spanConfig.setColor(Color.BLUE);
                spans.add(spanConfig);
            }
            if (currentChar == '#') {
                final String myTag = extractTagName(stringBuffer.substring(i));
                SpanConfig spanConfig = SpanConfig.create(i, i + 1 + myTag.length(), SpanType.HASHTAG, new SpanClickListener() {
                    @Override
                    public void onSpanClick( View view,  SpanType type, CharSequence span) {
                        Hashtag hashtag = new Hashtag(null);
                        hashtag.setName(myTag);
                        FragmentNavigator.openHashtag((Activity) context, hashtag);
                    }
                });
                spanConfig.setColor(Color.BLUE);
                spans.add(spanConfig);
            }
        }
    }

    /**
     * Add a single span with custom attributes
     */
    public HashtagSpanBuilder addSpan(SpanConfig spanConfig) {
        // Caller-added configs sit in the list ahead of the detected tags, so they are applied
        // first.
        spans.add(spanConfig);
        return this;
    }

    /**
     * Sets the text that contains the spans
     */
    public HashtagSpanBuilder setText(CharSequence text) {
        // Null text becomes an empty string, so applyTo still runs and sets empty text instead of
        // returning early.
        this.text = text == null ? "" : text.toString();
        return this;
    }

    /**
     * Adds a spans to be created on the text
     */
    public HashtagSpanBuilder addSpans(ArrayList<SpanConfig> spans) {
        // Copies the given configs into this builder's list; a null list makes ArrayList.addAll
        // throw NullPointerException.
        this.spans.addAll(spans);
        return this;
    }

    /**
     * Applies the spans to the TextView.
     */
    public void applyTo(TextView textView) {

        Spannable span;
        // Only reached when setText was never called, and then the TextView is left untouched.
        if (text == null) {
            return;
        }
        // Detection appends to the same list that holds the custom spans, after them.
        detectTags();
        CharSequence resultWithSpans = text;
        CharSequence start;
        CharSequence end;
        StringBuffer stringBuffer = new StringBuffer(text);
        if (spans != null) {
            for (SpanConfig spanConfig : spans) {
                // Offsets are read from the original text. Each replacement swaps a range for a
                // spannable of the same length, so later offsets still line up in resultWithSpans.
                // A range past the text length makes substring throw.
                String myTag = stringBuffer.substring(spanConfig.getStart(), spanConfig.getEnd());
                if (!text.contains(myTag)) {
                    continue;
                }
                span = createSpan(myTag, spanConfig);
                // TextUtils.concat carries over spans from Spanned parts, so spans placed on
                // earlier passes survive in start and end.
                start = resultWithSpans.subSequence(0, spanConfig.getStart());
                end = resultWithSpans.subSequence(spanConfig.getEnd(), text.length());
                resultWithSpans = TextUtils.concat(start, span, end);
            }
        }
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(TextUtils.concat(resultWithSpans), TextView.BufferType.SPANNABLE);
    }
}
