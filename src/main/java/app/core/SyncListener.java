package app.core;

/**
 * Hears the "detect" thread (MediaUtils.startDetectThread): progress while the followers and
 * following lists are read, then the end of the sync (error null on success).
 */
public interface SyncListener {

    /**
     * loaded counts the users read so far; count is the expected total.
     */
    void onProgress(int loaded, int count);

    void onFinished(Exception error);
}
