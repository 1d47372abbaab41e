package com.bratavio.scan.ondemand;

import com.bratavio.filescan.Notifier;

/**
 * Singleton notifier for scan listeners.
 */
public final class ScanManager extends Notifier {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final ScanManager INSTANCE = new ScanManager();

	private ScanManager() {
	}

	public static final ScanManager getInstance() {
		return INSTANCE;
	}

}

// end of file
