// Stand-in for ExoPlayer 2.x's BandwidthMeter (not served).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
