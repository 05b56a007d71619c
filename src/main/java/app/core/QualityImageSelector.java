/*
 * Picks one entry from a list of VideoVersion sizes according to the stored photo quality setting
 * and reports its URL, width and height through a Callback. create makes an instance, and setItems
 * must come before loadBestSize. loadBestSize first drops entries whose orientation differs from
 * the first complete entry. It then maps the quality setting to a step from 1 to 7, and that step
 * to a list index. setItems keeps only a reference, so the caller's own list is the one edited.
 */
package app.core;

import android.content.Context;

import ir.a.Orientation;

import java.util.ArrayList;

public class QualityImageSelector {

    private Context context;
    private ArrayList<VideoVersion> items;

    private QualityImageSelector(Context context) {
        this.context = context;
    }


    // Maps a quality step (1..7) to an index in the size list
    private int qualityIndex(int index) {
        int size = items.size();
        // Example with 10 entries: step 4 gives round(5.71) - 1 = 5, step 7 gives 9 (the last) and
        // step 1 gives round(1.43) - 1 = 0. With 3 entries, step 1 gives round(0.43) - 1 = -1,
        // which the check below clamps to 0.
        int ret = (Math.round(size * index / 7f)) - 1;
        // An empty list also yields -1 here; loadBestSize checks for emptiness before it uses the
        // index.
        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }

    public static QualityImageSelector create(Context context) {
        return new QualityImageSelector(context);
    }

    /**
     * Removes only complete entries (non-null, with URL, width and height) of the other
     * orientation. A square entry is removed in both directions, and incomplete entries are kept.
     */
    private void removeMismatched(boolean expectedLandscape) {
        ArrayList<VideoVersion> toRemove = new ArrayList<VideoVersion>();
        if (expectedLandscape) {
            for (int i = 0; i < items.size(); i++) {
                VideoVersion ms = items.get(i);
                if ((ms != null) && (ms.getUrl() != null) &&
                        (ms.getWidth() != null) && (ms.getHeight() != null) &&
                        (ms.getWidth() <= ms.getHeight())) {
                    toRemove.add(ms);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                VideoVersion ms = items.get(i);
                if ((ms != null) && (ms.getUrl() != null) &&
                        (ms.getWidth() != null) && (ms.getHeight() != null) &&
                        (ms.getWidth() >= ms.getHeight())) {
                    toRemove.add(ms);
                }
            }
        }
        // Collecting first and removing afterwards avoids changing the list while it is being
        // indexed.
        items.removeAll(toRemove);
    }

    public QualityImageSelector setItems(ArrayList<VideoVersion> items) {
        this.items = items;
        return this;
    }

    /**
     * callback.onError is always called exactly once. It gets null after path, width and height
     * are set, a NullPointerException when no items were given, and an IndexOutOfBoundsException
     * when the list is empty.
     */
    public void loadBestSize(Callback callback) {
        Exception ex = null;
        if (items != null) {
            // The first complete entry decides which orientation is kept
            Orientation orientation = Orientation.normal;
            for (int i = 0; i < items.size(); i++) {
                VideoVersion ms = items.get(i);
                if ((ms != null) && (ms.getUrl() != null) &&
                        (ms.getWidth() != null) && (ms.getHeight() != null)) {
                    if (ms.getWidth() > ms.getHeight()) {
                        orientation = Orientation.landscape;
                        removeMismatched(true);
                        break;
                    } else if (ms.getWidth() < ms.getHeight()) {
                        orientation = Orientation.portrait;
                        removeMismatched(false);
                        break;
                    }
                    // Only a square first entry reaches here: nothing is removed and the
                    // orientation stays normal.
                    break;
                }
            }
            int index = 0;
            // Worse quality settings map to higher steps, so VERY_VERY_BAD takes the last index
            // and VERY_VERY_GOOD the first. A value with no case leaves the index at 0.
            switch (AppGlobals.store.getPhotoQuality()) {
                case VERY_VERY_BAD:
                    index = qualityIndex(7);
                    break;
                case VERY_BAD:
                    index = qualityIndex(6);
                    break;
                case BAD:
                    index = qualityIndex(5);
                    break;
                case NORMAL:
                    index = qualityIndex(4);
                    break;
                case GOOD:
                    index = qualityIndex(3);
                    break;
                case VERY_GOOD:
                    index = qualityIndex(2);
                    break;
                case VERY_VERY_GOOD:
                    index = qualityIndex(1);
                    break;
            }
            if (items.isEmpty()) {
                callback.onError(new IndexOutOfBoundsException("empty argments"));
                return;
            }
            Integer width = items.get(index).getWidth();
            Integer height = items.get(index).getHeight();
            // Missing sizes are reported as 0.
            callback.setWidth((width == null) ? 0 : width);
            callback.setHeight((height == null) ? 0 : height);
            callback.setPath(items.get(index).getUrl());
        } else {
            ex = new NullPointerException("null argments");
        }
        callback.onError(ex);
    }

    /**
     * Receives the chosen entry through setPath, setWidth and setHeight before onError is called;
     * of these, only the path has a getter here.
     */
    public static abstract class Callback {

        private String path;
        private int width;
        private int height;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public abstract void onError(Exception ex);

    }
}
