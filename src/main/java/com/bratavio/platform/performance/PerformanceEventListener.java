/*
 * Passes register and unregister calls, with their handler and integer, straight to the inherited
 * Notifier methods; the final class and final methods allow no further overriding.
 */
package com.bratavio.platform.performance;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Notifier;

public final class PerformanceEventListener extends Notifier
{
    @Override
    public final void register(final MessageHandler messageHandler, final int n) {
        super.register(messageHandler, n);
    }
    
    @Override
    public final void unregister(final MessageHandler messageHandler, final int n) {
        super.unregister(messageHandler, n);
    }
}
