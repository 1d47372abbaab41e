package com.bratavio.platform.util.logcat;

/**
 * Signals that a LogcatException has occurred. May optionally include a
 * cause Throwable instance.
 */
public final class LogcatException extends Exception {

    /** Initializes a new LogcatException instance. */
    public LogcatException() {
        super();
    }

    /** Initializes a new LogcatException with a specific cause. */
    public LogcatException(Throwable cause) {
        // Used to wrap an IOException or other failure raised while starting or reading logcat.
        super(cause);
    }
}
