package com.bratavio.platform.antitheft;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.bratavio.platform.Main;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Location providers of the device: whether GPS and network location are on, and one fix from
 * them for the anti-theft locate command.
 */
public final class LocationFinder implements LocationListener {
	private final CountDownLatch fixed = new CountDownLatch(1);
	private Location fix;

	private static LocationManager getManager() {
		return (LocationManager) Main.appContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public static boolean isGpsEnabled() {
		return getManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkEnabled() {
		return getManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Last fix the device knows, from GPS first, else from the network; null if there is none.
	 */
	public static Location getLastLocation() {
		Location location = getManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : getManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Waits up to timeout ms for a new fix from GPS, or from the network when GPS is off. Without
	 * a new fix it gives the last known one (null if none, or if both providers are off). Must not
	 * run on the main thread, which delivers the fix.
	 */
	public final Location findLocation(long timeout) throws InterruptedException {
		String provider = isGpsEnabled() ? LocationManager.GPS_PROVIDER
				: isNetworkEnabled() ? LocationManager.NETWORK_PROVIDER : null;
		if (provider == null)
			return null;
		LocationManager manager = getManager();
		manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
		try {
			fixed.await(timeout, TimeUnit.MILLISECONDS);
		} finally {
			manager.removeUpdates(this);
		}
		return fix != null ? fix : getLastLocation();
	}

	@Override
	public final void onLocationChanged(Location location) {
		fix = location;
		fixed.countDown();
	}
}
