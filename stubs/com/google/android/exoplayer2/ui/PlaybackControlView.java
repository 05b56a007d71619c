// Stand-in for ExoPlayer 2.x's PlaybackControlView (not served): only its visibility listener.
package com.google.android.exoplayer2.ui;

public class PlaybackControlView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
