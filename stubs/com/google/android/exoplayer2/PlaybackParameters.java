// Stand-in for ExoPlayer 2.x's PlaybackParameters (not served); the app only receives it in a listener.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
