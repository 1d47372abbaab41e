/*
 * Formats notification text from string resources loaded once during class initialisation, which
 * reads Main.appContext and so needs it set before first use. Each getter passes a single argument
 * to String.format: the app label for the scanning and clean messages, the file name for the
 * skipped message.
 */
package com.bratavio.platform.virusprotection;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

public final class VirusProtectionMessages {
	private final static String virusFoundMessage, threatFoundMessage,
		threatSkippedMessage, threatScanningMessage, threatCleanMessage;

	static {
		virusFoundMessage = Main.appContext.getString(R.string.msg_notification_virus_found);
		threatFoundMessage = Main.appContext.getString(R.string.msg_notification_threat_found);
		threatSkippedMessage = Main.appContext.getString(R.string.msg_notification_threat_skipped);
		threatScanningMessage = Main.appContext.getString(R.string.msg_notification_threat_scanning);
		threatCleanMessage = Main.appContext.getString(R.string.msg_notification_threat_clean);
	}

	
	public static final String getScanningMessage(AppInfo appInfo) {
		return String.format(threatScanningMessage, appInfo.getLabel());
	}

	
	public static final String getCleanMessage(AppInfo appInfo) {
		return String.format(threatCleanMessage, appInfo.getLabel());
	}

	
	public static final String getSkippedMessage(String fileName) {
		return String.format(threatSkippedMessage, fileName);
	}
}
