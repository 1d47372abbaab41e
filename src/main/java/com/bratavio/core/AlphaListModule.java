/*
 * Holds one eagerly created AlphaListModule, reached through getInstance; it adds no behaviour
 * beyond Notifier.
 */
package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class AlphaListModule extends Notifier
{
	private static final AlphaListModule instance = new AlphaListModule();
    
    private AlphaListModule()
    {
    }
    
    public static final AlphaListModule getInstance()
    {
        return instance;
    }
}
