package app.core;

import android.view.View;

/**
 * Restores the captured caption and the original translate span, so a later click can reuse the
 * cached translation.
 */
class RevertTranslationSpanListener implements SpanClickListener {

    final TranslateCallback cb;

    RevertTranslationSpanListener(TranslateCallback cb) {
        this.cb = cb;
    }

    @Override
    public void onSpanClick(View view, SpanType type, CharSequence str) {
        cb.tl.holder.captionView.setText(cb.tl.originalText);
        HashtagSpanBuilder.with(cb.tl.holder.rootView.getContext()).setText(cb.tl.fullText)
                .addSpan(cb.tl.span).applyTo(cb.tl.holder.timeView);
    }
}
