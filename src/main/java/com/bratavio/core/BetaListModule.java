/*
 * Holds one eagerly created BetaListModule, reached through getInstance; it adds no behaviour
 * beyond Notifier.
 */
package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class BetaListModule extends Notifier
{
    private static final BetaListModule instance = new BetaListModule();
    
    private BetaListModule()
    {
    }
    
    public static final BetaListModule getInstance()
    {
        return instance;
    }
}
