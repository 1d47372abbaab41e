package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class FallbackEngine extends Notifier {

    private static final FallbackEngine INSTANCE = new FallbackEngine();

    private FallbackEngine() {
        // One shared instance, created when the class is initialised.
        super();
    }

    public static final FallbackEngine getInstance() {
        return INSTANCE;
    }
}
