// Stand-in for the device's per-app traffic counters that TrafficStats reads (the kernel's per-uid statistics),
// which Robolectric lacks: a shadow of TrafficStats (tests name it in @Config(shadows = ...)) whose
// getUidRxBytes answers the bytes set for a uid with set(uid, bytes) (-1, unsupported, for any other uid) and
// whose getUidTxBytes answers 0 for a counted uid; the device totals stay Robolectric's.
package com.bratavio.host;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

@Implements(TrafficStats.class)
public class UidTrafficStats extends ShadowTrafficStats {

	private static final Map<Integer, Long> received = new HashMap<Integer, Long>();

	/** The bytes uid has received since boot. */
	public static synchronized void set(int uid, long bytes) {
		received.put(uid, bytes);
	}

	public static synchronized void clear() {
		received.clear();
	}

	@Implementation
	protected static synchronized long getUidRxBytes(int uid) {
		Long bytes = received.get(uid);
		return bytes == null ? TrafficStats.UNSUPPORTED : bytes;
	}

	@Implementation
	protected static synchronized long getUidTxBytes(int uid) {
		return received.containsKey(uid) ? 0 : TrafficStats.UNSUPPORTED;
	}
}
