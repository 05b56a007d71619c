// Stand-in for ExoPlayer 2.x's SimpleExoPlayerView (not served): a surface for a SimpleExoPlayer
// and a play/pause controller, shown at first, that is shown and hidden on request.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private final ImageButton controller;
    private SimpleExoPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private boolean playing;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new ImageButton(context);
        controller.setImageResource(android.R.drawable.ic_media_pause);
        controller.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null)
                    return;
                playing = !playing;
                player.setPlayWhenReady(playing);
                controller.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            }
        });
        addView(controller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null)
            this.player.setVideoSurfaceHolder(null);
        this.player = player;
        if (player != null)
            player.setVideoSurfaceHolder(surfaceView.getHolder());
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * The controller stays shown until hideController is called. The library's view also hides it
     * after a timeout, five seconds by default, and toggles it on touch, telling the visibility
     * listener each time.
     */
    public void showController() {
        setControllerVisibility(VISIBLE);
    }

    public void hideController() {
        setControllerVisibility(GONE);
    }

    private void setControllerVisibility(int visibility) {
        controller.setVisibility(visibility);
        if (visibilityListener != null)
            visibilityListener.onVisibilityChange(visibility);
    }
}
