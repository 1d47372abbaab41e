package com.bratavio.messenger;

/**
 * The installed news: its message text, its links (at least one) and how it is shown.
 */
public final class News {
    private final String message;

    private final String[] links;

    private final String show;

    News(final String message, final String[] links, final String show) {
        this.message = message;
        this.links = links;
        this.show = show;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String[] getMessageLinks() {
        return this.links;
    }

    public final boolean isPromptable() {
        return this.show.equals("prompt");
    }

    public final boolean isNotifyable() {
        return this.show.equals("notify");
    }
}
