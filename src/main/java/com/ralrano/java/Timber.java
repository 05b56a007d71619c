/*
 * Static logging front end: trees planted into one shared list get every message that passes the
 * level filter. Timber.log uses the fixed "Ralrano" tag, while tag() returns a Tagged whose
 * messages carry a chosen tag. Both paths go through dispatch, which compares enum ordinals with
 * RalranoClient.getLogLevel() and then calls each tree in planting order.
 */
package com.ralrano.java;

import com.ralrano.java.internal.LogLevel;
import com.ralrano.java.internal.RalranoClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's logger. Messages below RalranoClient.getLogLevel() are dropped; the rest go to every
 * planted Tree.
 */
public final class Timber {
    /**
     * Copy-on-write lets plant or uprootAll run while dispatch is looping, since each loop walks a
     * snapshot of the list.
     */
    private static final List<Tree> trees = new CopyOnWriteArrayList<>();
    private static final Tagged UNTAGGED = new Tagged("Ralrano");

    private Timber() {
    }

    public static void plant(Tree tree) {
        trees.add(tree);
    }

    public static void uprootAll() {
        trees.clear();
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static void log(LogLevel level, String message) {
        UNTAGGED.log(level, message);
    }

    public static final class Tagged {
        private final String tag;

        private Tagged(String tag) {
            this.tag = tag;
        }

        public void log(LogLevel level, String message) {
            dispatch(level, tag, message, null);
        }

        public void log(LogLevel level, Throwable throwable) {
            // The message is the throwable's toString, or "null" for a null throwable.
            dispatch(level, tag, String.valueOf(throwable), throwable);
        }
    }

    private static void dispatch(LogLevel level, String tag, String message, Throwable throwable) {
        // Example: with the client level at Error, Verbose and Debug return here, while Error and
        // Exception reach the trees.
        if (level.ordinal() < RalranoClient.getLogLevel().ordinal()) {
            return;
        }
        for (Tree tree : trees) {
            tree.log(level, tag, message, throwable);
        }
    }

    public abstract static class Tree {
        protected abstract void log(LogLevel level, String tag, String message, Throwable throwable);
    }

    /**
     * Writes to the standard streams: errors to stderr, the rest to stdout.
     */
    public static class JavaDebugTree extends Tree {
        /**
         * Error and Exception go to stderr, Verbose and Debug to stdout; a stack trace always
         * follows on stderr.
         */
        @Override
        protected void log(LogLevel level, String tag, String message, Throwable throwable) {
            (level.ordinal() >= LogLevel.Error.ordinal() ? System.err : System.out)
                    .println(level + "/" + tag + ": " + message);
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    public static class AndroidDebugTree extends Tree {
        @Override
        protected void log(LogLevel level, String tag, String message, Throwable throwable) {
            switch (level) {
                case Verbose:
                    android.util.Log.v(tag, message, throwable);
                    break;
                case Debug:
                    android.util.Log.d(tag, message, throwable);
                    break;
                // Error and Exception both end in Log.e.
                default:
                    android.util.Log.e(tag, message, throwable);
            }
        }
    }
}
