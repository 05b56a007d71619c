package com.ralrano.java.internal;

/**
 * Log levels from the most to the least verbose.
 */
public enum LogLevel {
    /**
     * Order matters: Timber compares ordinals, so reordering changes what is dropped.
     */
    Verbose, Debug, Error, Exception
}
