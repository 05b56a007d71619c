// Stand-in for ExoPlayer 2.x's SimpleExoPlayer (not served): plays a media source with Android's
// MediaPlayer on the surface it is given and reports state changes and errors to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    /**
     * The track selector is dropped, unlike in the library, where it chooses the tracks that are
     * played.
     */
    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    public void prepare(MediaSource source) {
        // Preparing first releases any earlier MediaPlayer, so this stub may be prepared again
        // after release(). The library's player must not be used after release.
        release();
        boolean looping = source instanceof LoopingMediaSource;
        ExtractorMediaSource media = looping ? ((LoopingMediaSource) source).getChildSource() : (ExtractorMediaSource) source;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playWhenReady)
                    mp.start();
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IllegalStateException("media player error " + what + "/" + extra));
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(context, media.open());
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady)
                mediaPlayer.start();
            else if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
        // Listeners hear onPlayerStateChanged on every call, even when neither playWhenReady nor
        // the state changed. The library notifies them only when playWhenReady changes.
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && state != STATE_IDLE)
            mediaPlayer.stop();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    private void fail(Exception e) {
        ExoPlaybackException error = new ExoPlaybackException(e);
        setState(STATE_IDLE);
        for (EventListener listener : listeners)
            listener.onPlayerError(error);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }
}
