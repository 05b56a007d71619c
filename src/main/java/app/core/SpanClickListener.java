/*
 * Callback run when a clickable span is tapped, with its type and text.
 */
package app.core;

import android.view.View;

public interface SpanClickListener {
    public void onSpanClick( View view,  SpanType type,  CharSequence span);
}
