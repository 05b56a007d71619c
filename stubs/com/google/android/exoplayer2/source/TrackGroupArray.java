// Stand-in for ExoPlayer 2.x's TrackGroupArray (not served); the app only receives it in a listener.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
