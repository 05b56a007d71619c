/*
 * Receives the translation result for a caption, shows the first translation, and caches it on the
 * listener. It then switches the time line's link to a revert link.
 */
package app.core;

import android.content.Context;

import ir.elrelio.R;

import java.util.ArrayList;
import java.util.Iterator;

class TranslateCallback extends TranslationTask {

    final TranslateClickListener tl;

    TranslateCallback(TranslateClickListener tl, Context context, ArrayList<String> inputStrings) {
        super(context, inputStrings);
        this.tl = tl;
    }

    @Override
    public void onResult(Exception e, TranslationResponse response) {
        // On an error, a null response, a not-ok response or no items, nothing here changes.
        if (e != null || response == null || !response.isOk())
            return;

        if (response.getItems() == null)
            return;

        // only the first translation is shown
        Iterator<CommentTranslations> iterator = response.getItems().iterator();
        if (iterator.hasNext()) {
            CommentTranslations item = iterator.next();
            if (item != null && item.getTranslation() != null) {
                HashtagSpanBuilder.with(tl.holder.rootView.getContext()).setText(item.getTranslation())
                        .applyTo(tl.holder.captionView);
                // The shown text is cached, so later taps on the translate link swap it in without
                // fetching again.
                tl.translatedText = tl.holder.captionView.getText();
            }
        }
        // The revert label replaces the translate label in the full time text, and its span is
        // placed at the position where the label is found.
        String timeAndTranslationMsg = tl.fullText.replace(tl.holder.getActivity().getString(R.string.see_translation),
                tl.holder.getActivity().getString(R.string.see_orginal_translate));
        String revertMsg = tl.holder.getActivity().getString(R.string.see_orginal_translate);
        int sTransve = timeAndTranslationMsg.indexOf(revertMsg);
        int eTransve = sTransve + revertMsg.length();
        HashtagSpanBuilder.with(tl.holder.rootView.getContext()).setText(timeAndTranslationMsg)
                .addSpan(SpanConfig.create(sTransve, eTransve, new RevertTranslationSpanListener(this)))
                .applyTo(tl.holder.timeView);

    }
}
