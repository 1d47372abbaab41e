// Stands in for the device's storage folders as SystemInfo reads them (a Robolectric shadow, robolectric.properties):
// the JVM's /mnt, /system, /data and /cache belong to this machine, not to the device, and must not be scanned or
// watched. The device's /mnt shows its external storage while that is mounted (the card), and none of its system
// folders is readable by the app; so scans and watchers walk Robolectric's external storage only, on any machine.
package com.bratavio.host;

import com.bratavio.platform.util.SystemInfo;

import java.io.FilenameFilter;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SystemInfo.class)
public class DeviceStorage {

	@Implementation
	protected static Vector<String> listMountPoints(FilenameFilter filter) {
		Vector<String> mounts = new Vector<>(1);
		if (SystemInfo.isExternalStorageMounted()) {
			mounts.add(SystemInfo.getExternalStoragePath());
		}
		return mounts;
	}

	@Implementation
	protected static boolean isNonEmptyReadableDir(String path) {
		return false;
	}
}
