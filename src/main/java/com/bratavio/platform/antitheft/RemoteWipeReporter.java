package com.bratavio.platform.antitheft;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftController;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.components.tablet.activities.helper.SecureDataWiper;
import com.bratavio.platform.market.R;

/**
 * Wipe command (module 5): wipes the remote-wipe folders, and contacts, SMS and calendar when
 * "erase all personal data" is on, on its own thread, then reports it and answers the sender.
 */
public final class RemoteWipeReporter implements Runnable {
	private final String channel;
	private final String address;

	private RemoteWipeReporter(String channel, String address) {
		this.channel = channel;
		this.address = address;
	}

	/**
	 * The channel and reply address are taken now, as the next command overwrites them.
	 */
	public static void scheduleReport() {
		new Thread(new RemoteWipeReporter(AntitheftController.getSenderNumber(),
				AntitheftController.getSenderMessage()), "RemoteWipeReporter").start();
	}

	@Override
	public final void run() {
		AntitheftSettings settings = AntitheftSettings.getInstance();
		SecureDataWiper wiper = new SecureDataWiper();
		boolean success = true;
		try {
			String[] folders = settings.getRemoteWipeFolders();
			if (folders != null) {
				for (String folder : folders)
					success &= wiper.wipePath(folder, 256);
			}
			if (settings.isEraseAllPersonalData()) {
				success &= wiper.wipeContacts(256);
				success &= wiper.wipeSmsMessages(256);
				success &= wiper.wipeCalendarEvents(256);
			}
		} catch (Exception e) {
			Logger.log("DATA_WIPE", 5, "RemoteWipeReporter.run", e);
			success = false;
		}
		AntitheftReportStore.getInstance();
		AntitheftReportStore.saveReport(new AntiTheftReport(System.currentTimeMillis(),
				AntiTheftReport.DATA_WIPED_REMOTELY,
				RecoveryStrings.getString(R.string.msg_at_report_reason_control_msg_received)));
		AntitheftController.sendMessage(channel, address,
				RecoveryStrings.getString(success ? R.string.msg_at_secure_wipe_success : R.string.msg_at_secure_wipe_failure),
				success ? 776 : 778);
	}
}
