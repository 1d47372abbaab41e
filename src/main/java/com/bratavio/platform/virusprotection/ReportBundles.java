/*
 * Converts a ThreatRecord to and from an Android Bundle under eight fixed keys, and builds
 * notification text from string resources loaded once when the class is first used. fromBundle
 * reads exactly the keys toBundle writes, so a round trip puts each value back into the same
 * ThreatRecord constructor position it came from.
 */
package com.bratavio.platform.virusprotection;

import android.os.Bundle;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.scan.ondemand.ScanItem;

public final class ReportBundles {
	private final static String virusFoundMessage, threatFoundMessage, threatSkippedMessage;

	static {
		// These resources are read through Main.appContext during class initialisation, so that
		// context must already be set the first time any method here is called.
		virusFoundMessage = Main.appContext.getString(R.string.msg_notification_virus_found);
		threatFoundMessage = Main.appContext.getString(R.string.msg_notification_threat_found);
		threatSkippedMessage = Main.appContext.getString(R.string.msg_notification_threat_skipped);
	}

	
	public final static Bundle toBundle(ThreatRecord report) {
		Bundle reportBundle = new Bundle(8);
		reportBundle.putInt("id", report.getId());
		reportBundle.putLong("timestamp", report.getTimestamp());
		reportBundle.putString("version", report.getVersion());
		reportBundle.putLong("virusDatabase", report.getVirusDatabase());
		reportBundle.putInt("type", report.getType());
		reportBundle.putString("virusName", report.getPath());
		reportBundle.putString("ocation", report.getHash());
		reportBundle.putInt("action", report.getSeverity());
		return reportBundle;
	}

	
	/**
	 * A missing key comes back as 0 or null, following Bundle's defaults, and the strings argument
	 * of the new record is always null.
	 */
	public final static ThreatRecord fromBundle(Bundle reportBundle) {
		int id = reportBundle.getInt("id");
		long timestamp = reportBundle.getLong("timestamp");
		String version = reportBundle.getString("version");
		long virusDatabase = reportBundle.getLong("virusDatabase");
		int type = reportBundle.getInt("type");
		String threatName = reportBundle.getString("virusName");
		String path = reportBundle.getString("ocation");
		int severity = reportBundle.getInt("action");
		ThreatRecord report = (new ThreatRecord(id, timestamp, version, virusDatabase, type,
				threatName, path, severity, null));
		return report;
	}
	
	
	public static final String getThreatMessage(ScanItem threat) {
		return String.format(threatFoundMessage, threat.getLabel());
	}


	/**
	 * lastIndexOf gives -1 when there is no slash, so the whole string is kept;
	 * "/data/app/foo.apk" becomes "foo.apk" before it is formatted into the message.
	 */
	public final static String formatVirusMessage(String fullPath) {
		int index = fullPath.lastIndexOf('/');
		String appFilename = fullPath.substring(index + 1);
		String message = String.format(ReportBundles.virusFoundMessage, appFilename);
		return message;
	}
}
