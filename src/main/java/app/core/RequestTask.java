package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runnable for one network call: doInBackground runs on the thread that runs the task, then
 * onResult gets the error (or null) and the result on the main thread.
 */
public abstract class RequestTask<T> implements Runnable {
    private final String tag;
    /**
     * Bound to the main looper, so onResult runs on the main thread whichever thread calls run().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RequestTask(String tag) {
        this.tag = tag;
    }

    public abstract T doInBackground() throws Exception;

    /**
     * Empty hook for subclasses to override.
     */
    public void onResult(Exception error, T result) throws Exception {
    }

    @Override
    public void run() {
        T result = null;
        Exception error = null;
        // An exception from doInBackground goes to onResult instead of escaping run(). The result
        // then stays null.
        try {
            result = doInBackground();
        } catch (Exception e) {
            error = e;
        }
        final T finalResult = result;
        final Exception finalError = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onResult(finalError, finalResult);
                } catch (Exception e) {
                    // Exceptions from onResult are logged under tag and never reach the main
                    // looper.
                    Logger.logException(tag, "run : onResult", e);
                }
            }
        });
    }
}
