package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Runnable for DelayedRefreshThread
 * 
 */
final class UiRefreshRunnable implements Runnable {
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
	UiRefreshRunnable(DelayedRefreshThread delayedRefreshThread) {
		this.delayedRefreshThread = delayedRefreshThread;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Runs on the UI thread. It is posted by DelayedRefreshThread before its one-second wait,
		// so the list refreshes at once.
		delayedRefreshThread.fragment.reloadList();
	}
}
