package com.bratavio.platform.antitheft;

import android.location.Location;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftController;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.devicerequest.PushResponseManager;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;

/**
 * Locate command (modules 4 and 7): finds the phone's position on its own thread and sends it to
 * the sender of the command, by SMS or as a push response.
 */
public final class GpsLocationService implements Runnable {
	/** Waits for a new fix (locate command, trace off). */
	public static int continuousLocationCode = 1;
	/** Takes the last known fix when there is one, else waits like the continuous request (trace on). */
	public static int singleLocationCode = 2;

	/** Used while the settings hold no GPS timeout (0). */
	private static final long DEFAULT_TIMEOUT = 120 * 1000;

	private final int code;
	private final String channel;
	private final String address;

	private GpsLocationService(int code, String channel, String address) {
		this.code = code;
		this.channel = channel;
		this.address = address;
	}

	/**
	 * The channel and reply address are taken now, as the next command overwrites them.
	 */
	public static void startLocationRequest(int code) {
		new Thread(new GpsLocationService(code, AntitheftController.getSenderNumber(),
				AntitheftController.getSenderMessage()), "GpsLocationService").start();
	}

	@Override
	public final void run() {
		Location fix = null;
		try {
			if (code == singleLocationCode)
				fix = LocationFinder.getLastLocation();
			if (fix == null) {
				long timeout = AntitheftSettings.getInstance().getGpsTimeout();
				fix = new LocationFinder().findLocation(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
			}
		} catch (Exception e) {
			Logger.log("AT", 5, "GpsLocationService.run", e);
		}
		String[] position = null;
		if (fix != null) {
			long time = fix.getTime();
			position = new String[] { String.valueOf(fix.getLatitude()), String.valueOf(fix.getLongitude()),
					DateUtils.formatWithPattern(time, "yyyy-MM-dd "), DateUtils.formatWithPattern(time, "HH:mm:ss") };
			AntitheftReportStore.getInstance();
			AntitheftReportStore.saveReport(new AntiTheftReport(System.currentTimeMillis(),
					AntiTheftReport.GPS_LOCATION_SENT,
					RecoveryStrings.getString(R.string.msg_at_report_reason_control_msg_received)));
		}
		// Update-all (781) carries the position when there is one; a plain locate without a fix fails (785).
		int state = AntitheftController.isTraceEnabled() ? 781 : fix != null ? 771 : 785;
		if (MessageInfo.CHANNEL_HTTP.equals(channel)) {
			new PushResponseManager(address, state, position);
		} else if (position != null) {
			AntitheftController.sendMessage(channel, address,
					Main.appContext.getString(R.string.msg_at_location, (Object[]) position), state);
		} else {
			AntitheftController.sendMessage(channel, address, RecoveryStrings.getString(R.string.msg_at_location_failure), state);
		}
	}
}
