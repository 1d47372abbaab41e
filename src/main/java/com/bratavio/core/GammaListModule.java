/*
 * Holds one eagerly created GammaListModule behind a private constructor, reached through
 * getInstance; it adds no other behaviour.
 */
package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class GammaListModule extends Notifier
{
    private static final GammaListModule instance = new GammaListModule();
    
    private GammaListModule()
    {
    }
    
    public static final GammaListModule getInstance()
    {
        return instance;
    }
    
}
