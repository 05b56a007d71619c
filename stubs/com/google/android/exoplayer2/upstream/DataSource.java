// Stand-in for ExoPlayer 2.x's DataSource (not served): where a media source reads its media.
// Here it resolves the media's Uri to the Uri the player reads (a cached copy, for example).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    Uri open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
