package com.bratavio.scan.ondemand;

import com.bratavio.core.BetaListModule;
import com.bratavio.filescan.MessageHandler;

/**
 * Unregisters the scan completion listener after a delay of 1 second.
 */
final class ListenerRemovalThread extends Thread {

	private MessageHandler listener;

	public ListenerRemovalThread(MessageHandler listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			// An interrupt only shortens the one-second wait.
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			;
		}

		// Unregisters from both modules ScanThread registered the listener with.
		ScanManager.getInstance().unregister(this.listener,
				700);
		BetaListModule.getInstance().unregister(this.listener,
				700);
	}

}

// end of file
