package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class StandbyEngine extends Notifier {

    /**
     * One shared instance, created when the class is initialised.
     */
    private static final StandbyEngine INSTANCE = new StandbyEngine();

    public static final StandbyEngine getInstance() {
        return INSTANCE;
    }
}
