/*
 * Eagerly created singleton Notifier that filters events before the inherited handling.
 */
package com.bratavio.license;

import com.bratavio.filescan.Notifier;

public final class ResponseHandler extends Notifier {
    private static final ResponseHandler instance
            = new ResponseHandler();

    private ResponseHandler() {
    }

    public static final ResponseHandler getInstance() {
        return instance;
    }

    @Override
    public final int handle(int code, Object object) {
        // Only code 22 with an Integer payload reaches Notifier.handle; any other pair returns 4.
        return ((code != 22 || !(object instanceof Integer))
                ? 4
                : super.handle(code, object));
    }
}
