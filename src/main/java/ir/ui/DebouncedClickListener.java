package ir.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a single tap from a double tap: a second click within DOUBLE_TAP_TIMEOUT is a double
 * tap; otherwise the single tap is reported once the timeout has passed.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * This is in milliseconds, and every single tap is reported this much later.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 250;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingle;

    @Override
    public void onClick(final View view) {
        // A pending single tap means this is the second click within the timeout. It is cancelled
        // so only the double tap is reported.
        if (pendingSingle != null) {
            handler.removeCallbacks(pendingSingle);
            pendingSingle = null;
            onDoubleClick(view);
            return;
        }
        pendingSingle = new Runnable() {
            @Override
            public void run() {
                // This is cleared before the callback, so the next click starts a new tap.
                pendingSingle = null;
                onSingleClick(view);
            }
        };
        handler.postDelayed(pendingSingle, DOUBLE_TAP_TIMEOUT);
    }

    public abstract void onSingleClick(View view);

    public abstract void onDoubleClick(View view);
}
