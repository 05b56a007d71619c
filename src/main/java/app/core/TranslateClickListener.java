/*
 * State for the caption's translate link. Each tap saves the current caption text. If a
 * translation is already cached, the tap swaps it in and shows a revert link; otherwise it starts
 * a fetch by the caption's comment id and shows the translating label.
 */
package app.core;

import android.view.View;

import ir.elrelio.R;

import java.util.ArrayList;

class TranslateClickListener implements SpanClickListener {

    CharSequence originalText;
    CharSequence translatedText;
    final PostViewHolder holder;
    final String fullText;
    final SpanConfig span;
    final Caption caption;

    TranslateClickListener(PostViewHolder holder, String fullText, SpanConfig span, Caption caption) {
        this.holder = holder;
        this.fullText = fullText;
        this.span = span;
        this.caption = caption;
    }

    @Override
    public void onSpanClick(View view, SpanType type, CharSequence str) {
        // Saved on every tap so the revert listeners can put this text back.
        originalText = holder.captionView.getText();
        String timAndTranslationText = holder.timeView.getText().toString();
        if (translatedText != null) {
            holder.captionView.setText(translatedText);
            String timeAndTranslationMsg = fullText.replace(holder.getActivity().getString(R.string.see_translation),
                    holder.getActivity().getString(R.string.see_orginal_translate));
            String revertMsg = holder.getActivity().getString(R.string.see_orginal_translate);
            int sTransve = timeAndTranslationMsg.indexOf(revertMsg);
            int eTransve = sTransve + revertMsg.length();
            HashtagSpanBuilder.with(holder.rootView.getContext()).setText(timeAndTranslationMsg)
                    .addSpan(SpanConfig.create(sTransve, eTransve, new RevertTranslationListener(TranslateClickListener.this)))
                    .applyTo(holder.timeView);

        } else {
            // A fetch on a new maximum-priority thread; TranslateCallback fills translatedText
            // when it succeeds.
            ArrayList<String> inputStrings = new ArrayList<>();
            inputStrings.add(caption.getCommentId());
            Thread t = new Thread(new TranslateCallback(this, holder.getActivity(), inputStrings));
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();

            // Until the result arrives, the link text reads as translating.
            holder.timeView.setText(timAndTranslationText.replace(holder.getActivity().getString(R.string.see_translation),
                    holder.getActivity().getString(R.string.translating)));
        }
    }

}
