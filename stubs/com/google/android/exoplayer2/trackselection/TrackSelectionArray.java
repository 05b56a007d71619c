// Stand-in for ExoPlayer 2.x's TrackSelectionArray (not served); the app only receives it in a listener.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
