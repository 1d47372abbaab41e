package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class DefaultEngine extends Notifier {

    /**
     * One shared instance, created when the class is initialised.
     */
    private static final DefaultEngine INSTANCE = new DefaultEngine();

    private DefaultEngine() {
        super();
    }

    public static final DefaultEngine getInstance() {
        return INSTANCE;
    }
}
