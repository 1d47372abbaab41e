/*
 * Shows the block screen again without sending any reply: schedule posts the one shared instance
 * to the main handler, and run marks the phone blocked before starting the block screen
 * controller.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.Main;

/**
 * 刷新锁定屏幕指令
 */
public final class LockRefreshTask implements Runnable {
	private static final LockRefreshTask instance = new LockRefreshTask();

	private LockRefreshTask() {
	}

	public static final void schedule() {
		Main.uiHandler.post(instance);
	}

	@Override
	public final void run() {
		AntitheftSettings settings = AntitheftSettings.getInstance();
		BlockScreenController controller = BlockScreenController.getInstance();
		
		// Set this variable before the controller is started
		settings.setPhoneBlocked(true);
		
		controller.start();
	}
}
