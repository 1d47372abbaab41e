/*
 * Runs a remote lock command on the UI thread: schedule posts the one shared instance to the main
 * handler, and run replies to the command's sender. If the phone is already locked outside demo
 * mode, run only sends the already-locked reply. Otherwise it ends any demo, sends the locked
 * reply, saves a remote-lock report and starts the block screen.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftController;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * 锁定手机指令
 */
public final class LockPhoneTask implements Runnable {
	/**
	 * A single instance is reused for every schedule call, so address and displayName are
	 * overwritten on each run.
	 */
	private static final LockPhoneTask instance = new LockPhoneTask();

	private String address;
	private String displayName;

	private LockPhoneTask() {
	}

	public static final void schedule() {
		Main.uiHandler.post(instance);
	}

	@Override
	public final void run() {
		address = AntitheftController.getSenderNumber();
		displayName = AntitheftController.getSenderMessage();

		String message;

		AntitheftSettings settings = AntitheftSettings.getInstance();
		
		//设备已被锁定应答
		if (settings.isPhoneBlocked() && !BlockScreenUtils.isDemoActive()) { // already blocked
			settings.setPhoneBlocked(true);
			
			message = RecoveryStrings.getString(R.string.msg_at_phone_already_locked);
			AntitheftController.sendMessage(address, displayName, message, 775);
		} else {
			BlockScreenUtils.setDemoActive(false);
			
			//设备被锁定应答
			message = RecoveryStrings.getString(R.string.msg_at_phone_locked);
			AntitheftController.sendMessage(address, displayName, message, 774);
			
			//远程锁定指令原因
			String alertStr = RecoveryStrings.getString(R.string.msg_at_report_reason_control_msg_received);
			AntiTheftReport report = new AntiTheftReport(
					System.currentTimeMillis(), AntiTheftReport.DEVICE_BLOCKED_REMOTELY, alertStr);
			AntitheftReportStore.getInstance();
			AntitheftReportStore.saveReport(report);

			BlockScreenController controller = BlockScreenController.getInstance();
			
			// Set this variable before the controller is started
			settings.setPhoneBlocked(true);
			
			controller.start(); // start block screen after the message is sent
		}
	}
}
