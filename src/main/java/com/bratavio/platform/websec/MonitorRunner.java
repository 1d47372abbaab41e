package com.bratavio.platform.websec;

import com.bratavio.platform.util.logcat.LogcatException;
import com.bratavio.platform.util.logcat.LogcatReader;

/**
 * Clears and then streams a logcat reader on its own thread.
 */
final class MonitorRunner implements Runnable {
    
    private LogcatReader monitor;
    
    public MonitorRunner (LogcatReader monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public final void run() {
        // The log is cleared first so only entries written after monitoring starts get parsed; a
        // failed clear still lets streaming run.
        try {
            monitor.clearLog();
        } catch (LogcatException e) {
            // ignore
        }
        try {
            // Blocks this thread until the reader stops or fails.
            monitor.streamLog();
        } catch (LogcatException e) {
            // ignore
        }
    }
    
}
