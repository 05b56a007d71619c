/*
 * Runs doInBackground on whichever thread calls run, then posts the outcome to a Handler tied to
 * the thread that built the task: onSuccess with the result, or onError with the exception.
 */
package app.core;

import android.os.Handler;

public abstract class BackgroundTask<T> implements Runnable {
    /**
     * Created with the constructing thread's Looper, so both callbacks run on that thread;
     * building a task on a thread without a Looper throws.
     */
    private Handler handler;
    private String tag;

    public abstract void onError(Exception e) throws Exception;

    public abstract void onSuccess(T result);

    public BackgroundTask() {
        handler = new Handler();
        tag = "ISRunnable";
    }

    public BackgroundTask(String tag) {
        this.tag = tag;
        if (tag == null) {
            this.tag = "ISRunnable";
        }
        handler = new Handler();
    }

    public abstract T doInBackground() throws Exception;

    @Override
    public void run() {
        try {
            // Any Exception here skips the success post and goes to the catch branch instead.
            final T result = doInBackground();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onSuccess(result);
                    } catch (Exception e) {
                        // An exception from onSuccess is logged and not rethrown into the
                        // Handler's thread.
                        Logger.logException(tag, "run : onSuccess", e);
                    }
                }
            });
        } catch (final Exception e) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onError(e);
                        // Logged only after onError returns normally; if onError throws, that
                        // second exception is logged instead.
                        Logger.logException(tag, "run : try : onError", e);
                    } catch (Exception e1) {
                        Logger.logException(tag, "run : catch : onError", e1);
                    }
                }
            });

        }
    }
}
