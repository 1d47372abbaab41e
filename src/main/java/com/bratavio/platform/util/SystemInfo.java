/*
 * Gathers device facts: storage sizes, storage and mount paths, hardware addresses, SIM presence,
 * model name and the top activity. Storage paths come from the system, data and download cache
 * directories when they are readable and non-empty, followed by the /mnt mount points. The total
 * and available sizes sum StatFs figures over that list. Mount points are listed through filename
 * filters, falling back to the external storage path when /mnt yields nothing.
 */
package com.bratavio.platform.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class SystemInfo {
	public static final long getUsedStorageBytes(final String Path) {
		long usedStorage = 0;
		try {
			// Used bytes are total blocks minus free blocks, times the block size. For example,
			// 1000 blocks with 400 free at 4096 bytes gives 600 × 4096 = 2457600. An invalid path
			// makes StatFs throw, and the result stays 0.
			StatFs statfs = new StatFs(Path);
			long blockCount = (long) (statfs.getBlockCount() - statfs
					.getFreeBlocks());
			usedStorage = blockCount * statfs.getBlockSize();
		} catch (IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
		}
		return usedStorage;
	}

	public static final String getBluetoothAddress() {
		// Any failure, including a missing adapter, yields null.
		try {
			return android.bluetooth.BluetoothAdapter.getDefaultAdapter()
					.getAddress();
		} catch (Exception e) {
			return null;
		}
	}

	private static final Vector listMountPoints(FilenameFilter filter) {
		Vector mountPoints;
		// listFiles returns null when /mnt cannot be read, and that case takes the same fallback
		// as an empty listing.
		File[] files = new File("/mnt/").listFiles(filter);
		if (files == null || files.length == 0) {
			if (SystemInfo.isExternalStorageMounted()) {
				mountPoints = new Vector(1);
				// The fallback entry is added without going through the filter.
				mountPoints.add(SystemInfo.getExternalStoragePath());
			} else {
				mountPoints = new Vector(0);
			}
		} else {
			int filesCount = files.length;
			mountPoints = new Vector(filesCount);

			for (File file : files) {
				// Only readable directories are kept; the canonical path resolves symbolic links,
				// and the absolute path is used when that fails.
				if (file.isDirectory() && file.canRead()) {
					try {
						mountPoints.add(file.getCanonicalPath());
					} catch (IOException ioe) {
						mountPoints.add(file.getAbsolutePath());
					}
				}
			}
		}

		return mountPoints;
	}

	public static final String getWifiMacAddress() {
		String macAddr;
		try {
			WifiManager wifiManager = (WifiManager) Main.appContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddr = wifiInfo.getMacAddress();
			// Only when no address is known and Wi-Fi is off does it switch Wi-Fi on and poll once
			// a second, up to 10 times, blocking the caller for up to about ten seconds. Wi-Fi is
			// switched off again afterwards whether or not an address was found.
			if (macAddr == null && !wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
				for (int attempt = 1; attempt <= 10; attempt++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException interruptedException) {
						interruptedException.printStackTrace();
					}

					wifiInfo = wifiManager.getConnectionInfo();
					macAddr = wifiInfo.getMacAddress();
					if (macAddr != null) {
						break;
					}
				}

				wifiManager.setWifiEnabled(false);
			}
		} catch (Exception e) {
			macAddr = null;
		}
		return macAddr;
	}

	private static boolean isNonEmptyReadableDir(String path) {
		boolean isNonEmpty;
		if (path == null) {
			isNonEmpty = false;
		} else {
			File f = new File(path);
			isNonEmpty = (f.isDirectory() && f.canRead());
			if (isNonEmpty) {
				String[] names = f.list();
				// A null listing, which File.list returns on an I/O error, counts as empty.
				isNonEmpty = (names != null && names.length > 0);
			}
		}
		return isNonEmpty;
	}

	public static final String getAppVersionName() {
		return Main.appContext.getString(R.string.application_version_name);
	}

	public static final String[] getStoragePaths() {

		ArrayList storagePathList = new ArrayList(16);

		String rootPath = Environment.getRootDirectory().getAbsolutePath();
		if (isNonEmptyReadableDir(rootPath)) {
			storagePathList.add(rootPath);
		}

		String dataPath = Environment.getDataDirectory().getAbsolutePath();
		if (isNonEmptyReadableDir(dataPath)) {
			storagePathList.add(dataPath);
		}

		String downloadCachePath = Environment.getDownloadCacheDirectory()
				.getAbsolutePath();
		if (isNonEmptyReadableDir(downloadCachePath)) {
			storagePathList.add(downloadCachePath);
		}
		// Mount points from /mnt follow the three system directories, in that order.
		Vector extCardList = getMountPathVector();
		storagePathList.addAll(extCardList);

		int listSize = storagePathList.size();
		String[] storagePaths = (String[]) storagePathList
				.toArray(new String[listSize]);

		return storagePaths;
	}

	public static final String getExternalStoragePath() {
		String dirPath;
		try {
			dirPath = Environment.getExternalStorageDirectory()
					.getCanonicalPath();
		} catch (IOException ioe) {
			dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return dirPath;
	}

	public static final String[] getWritableMountPaths() {
		Vector paths = listMountPoints(new WritableMountFilter());
		int pathsSize = paths.size();
		String[] mountPoints = (String[]) paths.toArray(new String[pathsSize]);
		return mountPoints;
	}

	public static final String[] getMountPathList() {
		List paths = listMountPoints(new MountDirFilter());
		int pathsSize = paths.size();
		String[] mountPoints = (String[]) paths.toArray(new String[pathsSize]);
		return mountPoints;
	}

	public static final Vector getMountPathVector() {
		Vector paths = listMountPoints(new MountDirFilter());
		return paths;
	}

	public static boolean isExternalStorageMounted() {

		String state = Environment.getExternalStorageState();
		// Read-only external storage counts as mounted.
		return (state.equals("mounted") || state.equals("mounted_ro"));
	}

	public static final String getDeviceModelName() {
		// Brand, manufacturer and model are joined with spaces, leaving a trailing space.
		return (android.os.Build.BRAND + " " + android.os.Build.MANUFACTURER
				+ " " + android.os.Build.MODEL + " ");
	}

	public static final ComponentName getTopActivityComponent() {
		ActivityManager activityManager = (ActivityManager) Main.appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one running task and takes the first as the one holding the top
		// activity.
		List tasks = activityManager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo)tasks.get(0);
	    return  taskInfo.topActivity;
	}

	public static final boolean hasSimCard() {
		TelephonyManager telMgr = (TelephonyManager) Main.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simNum = telMgr.getSimSerialNumber();
		// An absent or empty SIM serial counts as no SIM.
		return ! TextUtil.isNullOrEmpty(simNum);
	}

	public static long getTotalStorageSize() {
		long totalSize = 0;
		try {
			String[] storagePaths = getStoragePaths();
			// Any exception ends the loop and is logged, and the sizes summed so far are returned.
			for (int index = 0; index < storagePaths.length; index++) {
				StatFs fileStats = new StatFs(storagePaths[index]);
				long blockCount = fileStats.getBlockCount();
				long blockSize = fileStats.getBlockSize();
				totalSize += blockCount * blockSize;
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5, "SystemInfo.getTotalSize", e);
		}

		return totalSize;
	}

	public static long getAvailableStorageSize() {
		long availableSize = 0;
		try {
			String[] storagePaths = getStoragePaths();
			for (int index = 0; index < storagePaths.length; index++) {
				StatFs fileStats = new StatFs(storagePaths[index]);
				// Free blocks include those reserved for the system; failures behave as in
				// getTotalStorageSize.
				long freeBlockCount = fileStats.getFreeBlocks();
				long blockSize = fileStats.getBlockSize();
				availableSize += freeBlockCount * blockSize;
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5, "SystemInfo.getAvailableSize", e);
		}

		return availableSize;
	}
}
