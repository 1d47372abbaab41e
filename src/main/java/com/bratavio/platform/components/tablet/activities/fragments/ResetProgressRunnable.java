package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.StatusNotifier;

/**
 * Runnable for DelayedRefreshThread
 * 
 */
final class ResetProgressRunnable implements Runnable {
	/**
	 * Reference to the DelayedRefreshThread instance
	 */
	final DelayedRefreshThread delayedRefreshThread;

	/**
	 * Constructor
	 *
	 * @param delayedRefreshThread 
	 *             Reference to the DelayedRefreshThread
	 */
	ResetProgressRunnable(DelayedRefreshThread delayedRefreshThread) {
		this.delayedRefreshThread = delayedRefreshThread;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Clear the blocked SMS notification
		StatusNotifier.cancelNotification(2);
		// The stored blocked SMS count is zeroed together with the cancelled notification. This
		// runs one second after the list reload.
		StatusNotifier.setBlockedSmsCount(0);
	}
}
