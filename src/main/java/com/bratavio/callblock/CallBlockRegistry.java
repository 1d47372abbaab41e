package com.bratavio.callblock;

import com.bratavio.filescan.Notifier;

/**
 * This class represents the callblock events registry to which
 * handles can register. Events will be broadcasted to all 
 * registered handles.
 */
public final class CallBlockRegistry extends Notifier {
	/** Singleton instance. */
    private static final CallBlockRegistry instance = new CallBlockRegistry();
	
    /**
     * Gets the singleton instance.
     * 
     * @return	Singleton instance.
     */
	public static final CallBlockRegistry getInstance() {
		// One shared registry; CallBlocker registers itself here in register() and removes itself
		// in unregister().
		return instance;
	}
}
