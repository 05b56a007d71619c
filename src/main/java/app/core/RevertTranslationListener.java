/*
 * Revert-link handler: puts back the caption text saved by the translate listener and rebuilds the
 * time line with the original translate span, so the next tap reuses the cached translation.
 */
package app.core;

import android.view.View;

class RevertTranslationListener implements SpanClickListener {

    final TranslateClickListener tl;

    RevertTranslationListener(TranslateClickListener tl) {
        this.tl = tl;
    }

    @Override
    public void onSpanClick(View view, SpanType type, CharSequence str) {
        tl.holder.captionView.setText(tl.originalText);
        HashtagSpanBuilder.with(tl.holder.rootView.getContext()).setText(tl.fullText)
                .addSpan(tl.span).applyTo(tl.holder.timeView);
    }
}
