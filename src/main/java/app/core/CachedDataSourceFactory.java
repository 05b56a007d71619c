/*
 * The constructor only fixes the limits and the folder; nothing is created on disk until the first
 * save. createDataSource's open looks the uri up in that folder and either returns the cached
 * file's uri or returns the network uri and starts a thread that runs save. save downloads to a
 * ".part" file, renames it to its final name only if it stayed within maxFileSize, then calls
 * trim. trim is synchronized because several save threads can finish at once.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps played videos in a cache folder under the storage dir: a video already cached is played
 * from its file; otherwise it is played from the network while a copy is saved for next time.
 * Files larger than maxFileSize are not kept, and the oldest files go once the folder passes
 * maxCacheSize.
 */
public class CachedDataSourceFactory implements DataSource.Factory {
    private final long maxCacheSize;
    private final long maxFileSize;
    private final File cacheDir;

    public CachedDataSourceFactory(Context context, long maxCacheSize, long maxFileSize, String storagePath) {
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        this.cacheDir = new File(storagePath, "video_cache");
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public Uri open(final Uri uri) throws IOException {
                // The cache file name is the uri string's hashCode in hex, so the same uri always
                // maps to the same file.
                final File file = new File(cacheDir, Integer.toHexString(uri.toString().hashCode()));
                if (file.exists()) {
                    // Touching the modification time marks the file as recently used, so trim,
                    // which deletes the oldest times first, keeps it longer.
                    file.setLastModified(System.currentTimeMillis());
                    return Uri.fromFile(file);
                }
                // On a miss, playback goes ahead from the network at once while a separate thread
                // fetches its own copy.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        save(uri, file);
                    }
                }).start();
                return uri;
            }
        };
    }

    private void save(Uri uri, File file) {
        // The download goes to a ".part" file, so open never finds and plays a half-written file
        // under the final name.
        File part = new File(cacheDir, file.getName() + ".part");
        try {
            cacheDir.mkdirs();
            long size = 0;
            try (InputStream in = new URL(uri.toString()).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    size += n;
                    // Once the running total passes the limit, the loop stops without writing that
                    // chunk. With a 10 MB limit and a 12 MB video, reading stops just past 10 MB
                    // and the part file is then deleted.
                    if (size > maxFileSize)
                        break;
                    out.write(buffer, 0, n);
                }
            }
            if (size > maxFileSize || !part.renameTo(file))
                part.delete();
            trim();
        } catch (IOException e) {
            // On any I/O failure the part file is removed so no partial copy is left behind.
            part.delete();
            Logger.logException("CachedDataSourceFactory", "1", e);
        }
    }

    /**
     * Sorts the folder's files oldest first by modification time and deletes them in that order
     * until the total is at or below maxCacheSize. For example, with a limit of 100 and files of
     * 30, 50 and 40 (oldest first, total 120), only the 30 is deleted, leaving 90.
     */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        long total = 0;
        for (File f : files)
            total += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; total > maxCacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
