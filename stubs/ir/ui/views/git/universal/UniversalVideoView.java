// Stand-in for the vendored UniversalVideoView (not in this code): Android's VideoView that
// reports readiness (onStart, once prepared), pause and buffering to a VideoViewCallback.
package ir.ui.views.git.universal;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        /**
         * This stub never calls onScaleChange, since it has no fullscreen switch; the library
         * calls it from setFullscreen.
         */
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private MediaPlayer mediaPlayer;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (callback != null)
                    callback.onStart(mp);
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    callback.onBufferingStart(mp);
                else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    callback.onBufferingEnd(mp);
                return false;
            }
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null && mediaPlayer != null)
            callback.onPause(mediaPlayer);
    }
}
