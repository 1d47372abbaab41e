/*
 * Runnable that waits and then posts notification 14 through StatusNotifier.showNotification,
 * taking the ticker text from its constructor. StatusNotifier.postDelayedNotification starts it on
 * a new thread, and showNotification removes id 14 again after clearDelayMs.
 */
package com.bratavio.platform;

final class DelayedNotificationPost implements Runnable {

	final boolean useShortDelay;

	final int notificationId;

	final String text;

	DelayedNotificationPost(boolean useShortDelay, String text) {
		this.useShortDelay = useShortDelay;
		// Every instance posts under id 14. This is the id that showNotification clears after a
		// delay.
		this.notificationId = 14;
		this.text = text;
	}

	public final void run() {
		// wait before posting; the short delay depends on the build device
		if (useShortDelay) {
			try {
				if (BuildInfo.getBuildDevice() == 2) {
					Thread.sleep(StatusNotifier.shortDelayMs);
				} else {
					Thread.sleep(StatusNotifier.clearDelayMs);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// An interrupted sleep is printed and the post still goes ahead, only earlier.
				Thread.sleep(StatusNotifier.longDelayMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		StatusNotifier.showNotification(notificationId, text);
	}

}
