package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;

/**
 * Thread that reloads the SMS block log list and, a second later, clears the
 * blocked SMS notification
 * 
 */
final class DelayedRefreshThread extends Thread {
	/**
	 * Reference to the SMS reports fragment
	 */
	final FrgSmsBlockReports fragment;

	/**
	 * Constructor.
	 * 
	 * @param fragment
	 *            The SMS reports fragment
	 */
	DelayedRefreshThread(FrgSmsBlockReports fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		// Views may only change on the UI thread, so both steps are posted through the activity.
		// The list reloads first, and the notification is cleared one second later.
		fragment.getActivity().runOnUiThread(new UiRefreshRunnable(this));
		try {
			sleep(1000);
			// Clear the blocked SMS notification
			final Activity activity = fragment.getActivity();
			if (activity != null) {
				activity.runOnUiThread(
						new ResetProgressRunnable(this));
			}
		} catch (InterruptedException e) {
			// If the thread is interrupted during the sleep, the notification is not cleared.
			e.printStackTrace();
		}
	}
}
