package com.bratavio.platform.util.logcat;

/**
 * Shared defaults for logcat readers.
 */
public interface LogcatTags {

    /**
     * Null buffer name: no <code>-b</code> argument is passed to logcat.
     */
    public static final String DEFAULT_TAG = null;
}
