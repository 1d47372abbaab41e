package com.bratavio.core;

import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.SystemInfo;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

/**
 * Appends one timestamped record per call to a file in the app data "logs" folder.
 */
public final class FileLogger {

    public static final void log(final String logFile, final String record) {
        // The time is taken before any file work, so it marks when the record was queued.
        Date date = new Date();
        final String queuedTime = date.toString();
        final String folderPath = FileEntry.joinPath(FileEntry.getAppDataDir(), "logs");
        FileEntry folder = new FileEntry(folderPath);
        folder.makeDirs();
        FileEntry file = new FileEntry(FileEntry.joinPath(folderPath, logFile));
        // True only when this call created the file, which then gets the model-name header first.
        boolean doesNotExist = false;
        if (!file.exists()) {
            file.createNewFile();
            doesNotExist = true;
        }
        try {
            final PrintStream ps = new PrintStream(file.openAppendStream());
            // a new log file starts with the device model name
            if (doesNotExist) {
                ps.println(SystemInfo.getDeviceModelName());
                ps.println();
            }
            // Record line format: "[" + Date.toString() + "] " + record.
            ps.print('[');
            ps.print(queuedTime);
            ps.print("] ");
            ps.println(record);
            ps.close();
        } catch (final IOException ioe) {
            // IO failures are printed to standard output and the record is dropped.
            System.out.println(ioe);
        }
    }
}
