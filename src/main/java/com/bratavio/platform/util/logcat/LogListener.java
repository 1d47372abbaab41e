package com.bratavio.platform.util.logcat;

/**
 * Notifies listeners of log events.
 */
public interface LogListener {
    /** Notify a new log entry has been recorded. */
    void onLogEntry(LogEntry entry);
}
