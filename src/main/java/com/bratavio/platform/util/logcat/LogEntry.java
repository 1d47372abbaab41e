package com.bratavio.platform.util.logcat;

/**
 * A single entry in the log, composed of a level character, a tag and the
 * message itself.
 */
public final class LogEntry {
    /** The level of this entry. */
    public final char level;

    /** The tag of this entry. */
    public final String tag;

    /** The message itself of this entry. */
    public final String message;

    /**
     * Create a new log entry.
     * @param level The log level.
     * @param tag The log tag.
     * @param message The text of the message.
     */
    public LogEntry(char level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    /**
     * Represent the log entry as a String consisting of log level, tag and
     * value separated by a space.
     *
     * @return String representing the log entry in the form
     * "<code>level</code> <code>tag</code> <code>message</code>",
     * e.g. <code>I myTag This is an example</code>.
     */
    @Override
    public final String toString() {
        // The capacity counts the level character plus two spaces. Both tag and message must be
        // non-null.
        StringBuilder buffer =
                new StringBuilder(tag.length() + message.length() + 3);
        buffer.append(level)
              .append(' ')
              .append(tag)
              .append(' ')
              .append(message);
        return buffer.toString();
    }
}
