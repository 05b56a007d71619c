/*
 * Builds a row of progress segments inside a given LinearLayout, one AnimatedBar per duration, and
 * plays them in order. Each segment is an equally weighted RelativeLayout holding a base view and
 * an overlay view that its AnimatedBar slides in. All bars share one callback that forwards their
 * events to an optional ProgressListener. A bar's normal finish calls next(), which starts the
 * following bar. index marks the current bar, and navigation, pausing and stopping do nothing
 * until startBars() has set running.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ir.elrelio.R;

import java.util.ArrayList;

public class ProgressController {

    private LinearLayout container;
    /**
     * Set by startBars and cleared by stopBars; next, previous and the pause, resume and stop
     * methods return at once while it is false.
     */
    private boolean running;
    private ProgressListener listener;
    /**
     * Current bar; next() and previous() undo any step that would leave it outside 0 to
     * bars.size()-1.
     */
    private int index;
    private ArrayList<AnimatedBar> bars;
    private Object[] tags;

    /**
     * The bars are added to the container at once; the caller then attaches a listener and calls
     * startBars to begin.
     */
    public static ProgressController create(Context context, Float[] durations, int startIndex, LinearLayout container) {
        return new ProgressController(context, durations, startIndex, container);
    }

    private ProgressController(Context context, Float[] durations, int startIndex, LinearLayout container) {
        this.container = container;
        this.index = startIndex;

        buildBars(context, durations, startIndex);
    }

    /**
     * Shared by every bar. onEnd advances with next() only when normal is true, so the
     * onEnd(false) sent by restart() never chains into another advance.
     */
    private AnimatedBar.AnimationListener callback = new AnimatedBar.AnimationListener() {
        @Override
        public void onStart(int index) {
            if (listener != null) {
                listener.onBarStarted(index, tags);
            }
        }

        @Override
        public void onEnd(int index, boolean normal) {
            if (listener != null) {
                listener.onBarFinished(index, normal, tags);
            }

            if (normal) {
                next();
            }
        }

        @Override
        public void onPause(int index) {
            if (listener != null) {
                listener.onBarPaused(index, tags);
            }
        }

        @Override
        public void onResume(int index) {
            if (listener != null) {
                listener.onBarResumed(index, tags);
            }
        }

        @Override
        public void onCancel(int index) {
            if (listener != null) {
                listener.onBarReset(index, tags);
            }
        }
    };

    private void buildBars(Context context, Float[] durations, int startIndex) {
        bars = new ArrayList<>();

        for (int i = 0; i < durations.length; i++) {
            // Durations are given in seconds: 5.0 becomes 5000 ms, and fractions of a millisecond
            // are dropped.
            int duration = Float.valueOf(durations[i] * 1000).intValue();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            params.rightMargin = 2;
            params.leftMargin = 2;

            RelativeLayout parent = new RelativeLayout(context);
            parent.setLayoutParams(params);

            View main = new View(context);
            main.setBackgroundResource(R.color.colorPrimaryDark);
            View slave = new View(context);
            // Bars before startIndex begin filled, so opening at index 2 shows bars 0 and 1
            // complete; with startIndex 0 none are.
            if (startIndex != 0 && startIndex > i) {
                slave.setVisibility(View.VISIBLE);
            } else {
                slave.setVisibility(View.INVISIBLE);
            }
            slave.setBackgroundResource(R.color.colorAccent);

            // Both views share one params object and fill the segment, so the overlay covers the
            // base whenever it is visible.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            main.setLayoutParams(rlp);
            slave.setLayoutParams(rlp);

            parent.addView(main);
            parent.addView(slave);

            container.addView(parent);

            // Only the overlay is animated; the base view stays as the empty track.
            AnimatedBar bar = new AnimatedBar(slave, duration, i, callback);
            bars.add(bar);
        }
    }

    public ProgressController setListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public void startBars() {
        running = true;
        bars.get(index).start();
    }

    /**
     * Unlike the constructor's seconds, length is taken as milliseconds after truncation.
     */
    public void setBarProgress(int i, Float length) {
        bars.get(i).setDuration(length.intValue());
    }

    /**
     * With 3 bars and index 1, index becomes 2 and bar 1 is restarted as filled, then bar 2
     * starts. At the last bar the increment gives 3, bar 2 is restarted, and index goes back to 2
     * with nothing started.
     */
    public void next() {
        if (!isRunning()) {
            return;
        }

        ++index;

        if (bars.size() <= 0 || index > bars.size() || index < 0) {
            --index;
            return;
        }

        bars.get(index - 1).restart(true);

        if (index == bars.size()) {
            --index;
        } else {
            startBars();
        }
    }

    /**
     * With index 2, bars 2 and 1 are hidden and bar 1 starts again. At index 0 the step to -1
     * hides bar 0, puts index back to 0 and restarts bar 0.
     */
    public void previous() {
        if (!isRunning()) {
            return;
        }

        --index;

        if (bars.size() <= 0 || index >= bars.size() || index < -1) {
            ++index;
            return;
        }

        bars.get(index + 1).restart(false);

        if (index == -1) {
            ++index;
        } else {
            bars.get(index).restart(false);
        }

        startBars();
    }

    public void pauseBars() {
        if (!isRunning()) {
            return;
        }
        // Keeps a bad index from reaching bars.get; the same check appears in resumeBars and
        // stopBars.
        if (bars.size() <= 0 || index >= bars.size() || index < 0) {
            return;
        }

        bars.get(index).resume();
    }

    public void resumeBars() {
        if (!isRunning()) {
            return;
        }
        if (bars.size() <= 0 || index >= bars.size() || index < 0) {
            return;
        }
        bars.get(index).pause();
    }

    /**
     * running is cleared before the bounds check, so an out-of-range index still leaves the
     * controller stopped. Only the current bar is cancelled.
     */
    public void stopBars() {
        if (!isRunning()) {
            return;
        }
        running = false;

        if (bars.size() <= 0 || index >= bars.size() || index < 0) {
            return;
        }

        bars.get(index).cancel();
    }

    /**
     * Does nothing after stopBars has cleared running. Otherwise every bar is cancelled and index
     * rewinds to 0 with running still set, so startBars begins again from the first bar.
     */
    public void resetBars() {
        if (!running) {
            return;
        }

        for (AnimatedBar bar : bars) {
            bar.cancel();
        }

        index = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Every event carries the bar's index and the tags array unchanged.
     */
    public interface ProgressListener {
        void onBarStarted(int index, Object[] tags);

        void onBarFinished(int index, boolean normal, Object[] tags);

        void onBarPaused(int index, Object[] tags);

        void onBarResumed(int index, Object[] tags);

        void onBarReset(int index, Object[] tags);
    }
}
