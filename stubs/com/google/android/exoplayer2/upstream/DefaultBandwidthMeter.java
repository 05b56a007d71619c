// Stand-in for ExoPlayer 2.x's DefaultBandwidthMeter (not served).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
