package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class PassiveEngine extends Notifier {

    /**
     * Each construction gives a separate notifier; no shared instance is kept.
     */
    public PassiveEngine() {
        super();
    }
}
