/*
 * A background task that fetches media info for one stored media id through the shared session and
 * passes the result, together with any exception, to onMediaInfo.
 */
package app.core;

public class MediaInfoTask extends RequestTask {
    private String mediaId;

    public MediaInfoTask(String redirectUrl, String mediaId) {
        super(redirectUrl);
        this.mediaId = mediaId;
    }

    public MediaInfo fetchMediaInfo() throws Exception{
        return AppGlobals.session.friendships.getMediaInfo(mediaId);
    }

    /**
     * Does nothing in this class, so the result only reaches code that overrides it.
     */
    public void onMediaInfo(Exception e, MediaInfo mediaInfo){}

    @Override
    public void onResult(Exception exception, Object obj) throws Exception {
        onMediaInfo(exception, (MediaInfo) obj);
    }

    @Override
    public Object doInBackground() throws Exception{
        return fetchMediaInfo();
    }
}
