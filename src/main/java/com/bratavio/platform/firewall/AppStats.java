/*
 * Holds a raw entry map plus a count and a size; only this class can construct it.
 */
package com.bratavio.platform.firewall;

import java.util.HashMap;

public final class AppStats {
	HashMap entries;
	public int count;
	public int size;
	
	private AppStats() {
		entries = new HashMap();
	}
}
