// Stand-in for ExoPlayer 2.x's LoopingMediaSource (not served): plays its child source in a loop.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {
    private final ExtractorMediaSource childSource;

    public LoopingMediaSource(ExtractorMediaSource childSource) {
        this.childSource = childSource;
    }

    public ExtractorMediaSource getChildSource() {
        return childSource;
    }
}
