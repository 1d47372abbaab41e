package com.bratavio.platform.util;

import android.content.Context;
import android.util.Log;

import com.bratavio.platform.MobsecLog;

/**
 * Writes the stack trace of an uncaught exception to the support log, then passes the exception
 * on to the handler that was installed before, which ends the process as usual.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static CrashReporter instance;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashReporter() {
    }

    public static synchronized CrashReporter getInstance() {
        if (instance == null)
            instance = new CrashReporter();
        return instance;
    }

    /** The context is not needed: the handler writes through the support log. */
    public final void start(final Context ctx) {
        init();
    }

    /** Installs the handler once; a second call keeps the first previous handler. */
    public final synchronized void init() {
        final Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** Copies the support logs, crash traces included, to the folder the support mail attaches. */
    public final void flush() {
        final SupportReport report = SupportReport.getInstance();
        if (report != null)
            report.copyLogsToSd();
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        try {
            MobsecLog.log("Uncaught exception in thread " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
            // the previous handler must run even when the log cannot be written
        }
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, ex);
    }
}
