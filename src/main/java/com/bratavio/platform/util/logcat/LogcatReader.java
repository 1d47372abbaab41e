package com.bratavio.platform.util.logcat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility class that makes a shell call to logcat, parses its output and
 * creates a list of entries.
 */
public final class LogcatReader implements LogcatTags {

    /** String description of the filter argument to logcat commands. */
    private String filterSpec;

    /** The buffer name to read log entries from. */
    private String logBuffer;

    /** Listener for log entry events. */
    private LogListener listener;

    // accessed by sync methods
    private Process process;
    private BufferedReader reader;
    private String errorOutput;

    /**
     * Read all available tags from the main log.
     */
    public LogcatReader() {
        // Becomes the filter "*:V": every tag at verbose level.
        this("*");
    }

    /**
     * Search the log for entries with a specific tag.
     *
     * @param tag A tag to find matching log entries for.
     */
    public LogcatReader(String tag) {
        this(tag, DEFAULT_TAG);
    }

    /**
     * Search a specific buffer for a log entry with a specific pre-set tag.
     *
     * @param tag A tag to find matching log entries for.
     * @param logBuffer The buffer to search.
     */
    private LogcatReader(String tag, String logBuffer) {
        // A single tag always gets ":V" appended, e.g. "MyTag" becomes "MyTag:V".
        this.filterSpec = tag + ":V"; // verbose
        this.logBuffer = logBuffer;
    }

    /**
     * Search for an array of tags within the log.
     * @param tags The list of filter specs to read from the log.
     */
    public LogcatReader(String[] tags) {
        this(tags, DEFAULT_TAG);
    }

    /**
     * Search a specific buffer for an array of tags.
     * @param tags The list of filter specs to read from the log.
     * @param logBuffer The buffer to search.
     */
    public LogcatReader(String[] tags, String logBuffer) {
        // Filter specs are joined with single spaces and used as given, with no ":V" added. Null
        // and empty ones are skipped: {"A:I", null, "B:V"} gives "A:I B:V".
        final int tagCount = tags.length;
        final StringBuffer builder = new StringBuffer(tagCount * 16);
        for (int i = 0; i < tagCount; i++) {
            final String tag = tags[i];
            if (tag != null && tag.length() > 0) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(tag);
            }
        }

        this.filterSpec = builder.toString();
        this.logBuffer = logBuffer;
    }

    /**
     * Expects a standard entry in the format
     *
     * <code>
     * level/tag: message
     * </code>
     *
     * and produces a LogEntry.
     */
    private static LogEntry parseLine(String line) {
        LogEntry entry = null;
        // The level is the first character and the tag runs from index 2 up to the first ": ".
        // "I/MyTag: hi" gives 'I', "MyTag", "hi". Empty lines and lines without ": " give null.
        if (line != null && line.length() > 0) {
            final char level = line.charAt(0);
            final int tagEnd = line.indexOf(": ");
            if (tagEnd >= 0) {
                final String tag = line.substring(2, tagEnd);
                final String msg = line.substring(tagEnd + 2);
                entry = new LogEntry(level, tag, msg);
            }
        }
        return entry;
    }

    /**
     * Convenience method to execute a process with an array of args that
     * come before the platform/tag-filter args.
     *
     * @param args Array of arguments to pass to the logcat command.
     * @return The started logcat process.
     */
    private Process startProcess(String... args) {
        try {
            Process process = null;
            try {
                // The order is: caller args, "-v tag", an optional "-b buffer", then "-s filter".
                // For example, dumpLog runs "logcat -d -v tag -s *:V". Seven slots cover the fixed
                // arguments.
                final List<String> command = new ArrayList<String>(args.length + 7);
                command.add("logcat");
                for (String arg : args) {
                    command.add(arg);
                }

                command.add("-v");
                command.add("tag");
                if (logBuffer != null) {
                    command.add("-b");
                    command.add(logBuffer);
                }

                command.add("-s");
                command.add(filterSpec);

                // start logcat running
                ProcessBuilder procBuilder = new ProcessBuilder(command);
                process = procBuilder.start();

                // read any error output once
                this.errorOutput = readErrorStream(process);

                return process;
            } catch (LogcatException e) {
                throw e;
            } catch (Exception e) {
                throw new LogcatException(e);
            }
        } catch (Throwable thrown) {
            // Lets the checked LogcatException leave this method without a throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Fetches the text currently available on the logcat error stream. If no
     * error text is present, an empty String is returned.
     *
     * @param process The logcat process instance.
     *
     * @return Error stream text if any is available, otherwise an empty
     * String.
     */
    private static String readErrorStream(Process process)
            throws LogcatException {

        try {
            final InputStream input = process.getErrorStream();
            final BufferedReader reader =
                    new BufferedReader(new InputStreamReader(input), 8192);

            // Returns "" both when nothing is ready and when the stream has already ended.
            if (reader.ready()) {
                String line = reader.readLine();
                if (line == null) {
                    // just treat this as no error output
                    return "";
                } else {
                    StringBuilder message = new StringBuilder(input.available());
                    message.append(line);

                    // append lines while more text is ready
                    while (reader.ready() && (line = reader.readLine()) != null) {
                        message.append('\n').append(line);
                    }
                    return message.toString();
                }
            }

            // no error output to report
            return "";
        } catch (IOException e) {
            throw new LogcatException(e);
        }
    }

    /**
     * Parses all log entries in the stream until its end. May block if the
     * end of the stream is not reached.
     */
    private List parseStream(BufferedReader reader) {
        final List entries = new LinkedList();
        try {
            // Starting from "" runs the loop body once before the first read; parseLine ignores
            // the empty line.
            String line = "";
            while (line != null) {
                final LogEntry entry = parseLine(line);
                if (entry != null) {
                    entries.add(entry);
                    if (listener != null) {
                        // The listener runs on the reading thread, once per entry, before the list
                        // is returned.
                        listener.onLogEntry(entry);
                    }
                }

                line = reader.readLine();
            }
        } catch (IOException ie) {
            // A read error ends parsing; entries read so far are still returned.
            ie.printStackTrace();
        }
        return entries;
    }

    /**
     * Parses all log entries in the stream until its end or until reading
     * fails; read errors are ignored.
     */
    private List parseStreamQuietly(BufferedReader reader) {
        final List entries = new LinkedList();
        try {
            String line = "";
            while (line != null) {
                final LogEntry entry = parseLine(line);
                if (entry != null) {
                    entries.add(entry);
                    if (listener != null) {
                        listener.onLogEntry(entry);
                    }
                }

                line = reader.readLine();
            }
        } catch (IOException ex) {
            // ignored
        }
        return entries;
    }

    /**
     * Clear the selected log buffer.
     */
    public final void clearLog() throws LogcatException {
        final Process clearProcess = startProcess("-c");
        try {
            clearProcess.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new LogcatException(e);
        } finally {
            clearProcess.destroy();
        }
    }

    /**
     * Set a log entry listener to be notified whenever new log events occur.
     *
     * @param listener Listener to report new log entry events.
     * @see LogListener
     */
    public final void setListener(LogListener listener) {
        this.listener = listener;
    }

    /**
     * Dump the current contents of the log buffer one time. If this reader is
     * currently active (due to a dumpLog or streamLog call), then it will be
     * stopped first.
     *
     * @return A list of LogEntry instances containing current log events.
     */
    public final List dumpLog() throws LogcatException {
        // The lock covers only replacing process and reader. Parsing runs outside it, so
        // stopProcess can be called from another thread meanwhile.
        final Process dumpProcess;
        final BufferedReader dumpReader;
        synchronized (this) {
            if (process != null) {
                stopProcess();
            }

            process = startProcess("-d");

            // read the output of logcat
            InputStream stream = process.getInputStream();

            reader = new BufferedReader(new InputStreamReader(stream), 8192);
            dumpProcess = process;
            dumpReader = reader;
        }

        // With "-d", logcat exits after the dump, so this read reaches end of stream.
        List result = parseStream(dumpReader);
        // close the BufferedReader and ignore any exceptions thrown
        try {
            dumpReader.close();
        } catch (IOException ie) {
        }

        dumpProcess.destroy();
        return result;
    }

    /**
     * Start reading the log buffer, returning all available entries as a list.
     * If this reader is already active (due to a previous call to streamLog or
     * dumpLog), then it will be stopped first.
     *
     * @return A list of LogEntry instances containing current log events.
     */
    public final List streamLog() throws LogcatException {
        final BufferedReader streamReader;
        synchronized (this) {
            if (process != null) {
                stopProcess();
            }

            process = startProcess();

            // read the output of logcat
            InputStream stream = process.getInputStream();

            reader = new BufferedReader(new InputStreamReader(stream), 8192);
            streamReader = reader;
        }

        // Without "-d", logcat keeps running. This blocks until the process ends or stopProcess
        // closes the reader, and a read error ends it silently.
        return parseStreamQuietly(streamReader);
    }

    /** Stop the process launched to read from the log buffer. */
    public final synchronized void stopProcess() {
        // Does nothing when no process is active.
        if (process != null) {
            process.destroy();
            try {
                reader.close(); // do nothing if the reader fails to close
            } catch (IOException e) {
            }

            reader = null;
            process = null;
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast throws the original throwable as is. The return type lets callers
        // write "throw rethrowUnchecked(...)".
        throw (T) thrown;
    }
}
