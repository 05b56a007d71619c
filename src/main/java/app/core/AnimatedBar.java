/*
 * Animates one progress segment by sliding a view from a distance to its left back to translationX
 * 0 over a set duration, and reports start, end, cancel, pause and resume to a listener along with
 * the bar's index. start() measures the slide distance once and builds a fresh animator on each
 * call; pause, resume and cancel do nothing until that first start has set width. The running,
 * cancelled and paused flags, set both by these methods and by the animator callbacks, decide
 * which listener call an animation end produces. The silent flag mutes the start, end and cancel
 * reports while restart() runs.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

class AnimatedBar {

    private View view;
    private int duration;
    private boolean running;
    /**
     * Set by the animator's cancel callback and read when the end callback fires, to tell a
     * finished run from a cancelled one.
     */
    private boolean cancelled;
    private int index;
    private AnimationListener listener;
    private ObjectAnimator animator;
    /**
     * Slide distance in pixels, measured on the first start() and reused afterwards, so later
     * layout changes are not re-measured; null means the bar has never started.
     */
    private Integer width;
    private boolean paused;
    /**
     * True only while restart() runs, so the animator callbacks skip onStart, onEnd and onCancel.
     */
    private boolean silent;
    /**
     * Play position saved by pause() before KitKat, where the animator is cancelled and later
     * restarted and seeked back to this time.
     */
    private long pausedTime;

    AnimatedBar(View view, int duration, int index, AnimationListener listener) {
        this.view = view;
        this.duration = duration;
        this.index = index;
        this.listener = listener;
    }

    /**
     * Each call replaces the previous animator with a new one that moves translationX from -width
     * to 0, so the view slides in from the left of its own position.
     */
    private void animate(int width) {
        animator = ObjectAnimator.ofFloat(view, "translationX", -width, 0);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                running = true;
                view.setVisibility(View.VISIBLE);
                ((ViewGroup) view.getParent()).setVisibility(View.VISIBLE);
                if (!silent) {
                    listener.onStart(index);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android calls onAnimationEnd after onAnimationCancel as well, so cancelled is
                // already set for a cancelled run. A normal finish reports onEnd with normal true.
                // A pre-KitKat pause cancels with paused set, and then only cancelled is cleared
                // so resume can carry on. Any other end reports onCancel.
                if (running == true && !cancelled) {
                    running = false;
                    if (!silent) {
                        listener.onEnd(index, true);
                    }
                } else if (running == true && cancelled && paused) {
                    cancelled = false;
                } else {
                    if (!silent) {
                        listener.onCancel(index);
                    }
                    running = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    private void resetFlags() {
        running = false;
        paused = false;
        cancelled = false;
    }

    /**
     * Ignored while a run is in progress. The width is the parent's width minus the view's left
     * offset: a parent of 300 px with the bar at left 0 gives a 300 px slide. Before layout the
     * parent width reads 0.
     */
    void start() {
        if (running) {
            return;
        }

        // Clears any earlier cancel or pause so they do not change how this run's end is reported.
        resetFlags();

        if (width == null) {
            width = ((ViewGroup) view.getParent()).getWidth() - view.getLeft();
        }

        animate(width);
    }

    /**
     * Also updates a live animator, so the change takes effect without another start.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    /**
     * Jumps the bar to its end state without start, end or cancel reports. It then shows the bar
     * filled (previous true) or hidden (previous false) and sends one onEnd with normal false.
     * With previous true it does nothing unless the bar is running.
     */
    void restart(boolean previous) {
        if (!running && previous) {
            return;
        }
        silent = true;
        // Run the animation once with zero duration while callbacks are muted, then restore the duration.
        int lastDuration = duration;
        cancel();
        duration = 0;
        start();
        cancel();
        duration = lastDuration;
        // cancel() left the view invisible, so visibility is set again here.
        if (previous) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        listener.onEnd(index, false);
        silent = false;
    }

    /**
     * From KitKat the animator pauses in place. Older platforms store the play time and cancel the
     * animator, and that cancel reaches the end callback with paused already set.
     */
    void pause() {
        if (width == null) {
            return;
        }
        if (paused) {
            return;
        }

        paused = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.pause();
        } else {
            pausedTime = animator.getCurrentPlayTime();
            animator.cancel();
        }
        listener.onPause(index);
    }

    /**
     * On older platforms the animator restarts and seeks to the stored time: a bar paused 1200 ms
     * into a 5000 ms run continues from 1200 ms.
     */
    void resume() {
        if (width == null) {
            return;
        }
        if (!paused) {
            return;
        }

        paused = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.resume();
        } else {
            animator.start();
            animator.setCurrentPlayTime(pausedTime);
        }
        listener.onResume(index);
    }

    /**
     * Hides the view and stops the animator. If it was running, the cancel and end callbacks
     * report onCancel unless silent. resetFlags then clears running so a later start() can go
     * ahead.
     */
    void cancel() {
        if (width == null) {
            return;
        }

        view.setVisibility(View.INVISIBLE);
        animator.cancel();
        view.clearAnimation();
        view.setAnimation(null);
        resetFlags();
    }

    /**
     * onEnd's normal flag is true only for a run that completed in the end callback, and false for
     * the report sent by restart().
     */
    interface AnimationListener {
        void onStart(int index);

        void onEnd(int index, boolean normal);

        void onPause(int index);

        void onResume(int index);

        void onCancel(int index);
    }
}
