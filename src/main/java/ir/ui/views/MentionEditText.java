/*
 * An edit text that watches its content for an @ mention or a # hashtag being typed at the end of
 * the text. An internal watcher reports the word after the last trigger to a MentionListener as a
 * query, or reports a dismissal. It forwards every text event to one external TextWatcher.
 */
package ir.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class MentionEditText extends AppCompatEditText {

    private TextWatcher externalTextWatcher;

    public MentionEditText(Context context) {
        super(context);
        setupTextWatcher();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher();
    }

    private MentionListener mentionListener;

    private void setupTextWatcher() {
        // Registers through super, because the overridden addTextChangedListener only stores a
        // watcher. This internal watcher is therefore the only one registered on the view.
        super.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (externalTextWatcher != null)
                    externalTextWatcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (externalTextWatcher != null)
                    externalTextWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null && !s.toString().isEmpty()) {
                    // The last @, # and space positions decide which trigger, if any, is still
                    // being typed.
                    int mentionLastAtIndex = s.toString().lastIndexOf("@");
                    int hashtagLastAtIndex = s.toString().lastIndexOf("#");
                    int lastSpacePosition = s.toString().lastIndexOf(" ");
                    if (mentionLastAtIndex == -1 && hashtagLastAtIndex == -1) {
                        if (mentionListener != null)
                            mentionListener.onMentionDismissed();
                    } else {
                        // The later of the two triggers wins. The two indexes can only be equal
                        // when both are -1, and that case was handled above.
                        if (mentionLastAtIndex > hashtagLastAtIndex) {
                            String mentionQuery = s.toString().substring(mentionLastAtIndex);
                            // A query needs at least one character after the @ and no space after
                            // it. For "hi @bob", @ is at 3 and the space at 2, so "bob" is
                            // reported. For "hi @bob x", the space at 7 is past 3, so the mention
                            // is dismissed. A lone "@" is also dismissed.
                            if (mentionQuery.length() > 1 && lastSpacePosition <= mentionLastAtIndex) {
                                if (mentionListener != null)
                                    mentionListener.onMentionQuery(mentionQuery.substring(1));
                            } else {
                                if (mentionListener != null)
                                    mentionListener.onMentionDismissed();
                            }
                        } else {
                            String hashtagQuery = s.toString().substring(hashtagLastAtIndex);
                            // Uses the same rule as mentions. For "#tag" the # is at 0 and there
                            // is no space (-1), so "tag" is reported.
                            if (hashtagQuery.length() > 1 && lastSpacePosition <= hashtagLastAtIndex) {
                                if (mentionListener != null)
                                    mentionListener.onHashtagQuery(hashtagQuery.substring(1));
                            } else {
                                if (mentionListener != null)
                                    mentionListener.onMentionDismissed();
                            }
                        }

                    }
                } else {
                    // Empty text always dismisses any open suggestion.
                    if (mentionListener != null)
                        mentionListener.onMentionDismissed();
                }

                // The external watcher gets afterTextChanged only after the mention listener has
                // been notified.
                if (externalTextWatcher != null)
                    externalTextWatcher.afterTextChanged(s);
            }
        });
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Replaces the previous external watcher instead of adding to it, so only the last one set
        // receives events.
        externalTextWatcher = watcher;
    }

    public void setMentionEdittextListener(MentionListener listener) {
        this.mentionListener = listener;
    }

    public interface MentionListener {

        void onMentionQuery(String query);

        void onHashtagQuery(String query);

        void onMentionDismissed();
    }
}
