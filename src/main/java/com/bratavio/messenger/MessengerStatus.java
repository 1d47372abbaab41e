package com.bratavio.messenger;

/**
 * The outcome of one Messenger call: a MessengerStatusCode and a text for the log.
 */
public final class MessengerStatus {
    public int code;

    public String description;

    final void set(final int code, final String description) {
        this.code = code;
        this.description = description;
    }
}
