package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class BaseEngine extends Notifier {

    /**
     * Each construction gives a separate notifier; no shared instance is kept.
     */
    public BaseEngine() {
        super();
    }
}
