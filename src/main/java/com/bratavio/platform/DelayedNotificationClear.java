/*
 * Runnable that sleeps for StatusNotifier.clearDelayMs on its own thread, then cancels the
 * notification with the given id; an interrupted sleep is printed and the cancel still happens.
 */
package com.bratavio.platform;

final class DelayedNotificationClear implements Runnable {

	final int notificationId;

	DelayedNotificationClear(int notificationId) {
		this.notificationId = notificationId;
	}

	public final void run() {

		try {
			Thread.sleep(StatusNotifier.clearDelayMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StatusNotifier.cancelNotification(notificationId);

	}

}
