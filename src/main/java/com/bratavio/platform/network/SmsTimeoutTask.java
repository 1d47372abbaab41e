/*
 * Posted by SmsSender.onSmsSent when a part reports failure. Unless a delivery report cancels it
 * first, it marks the final part with status 0 and wakes the sending thread, which then ends the
 * send.
 */
package com.bratavio.platform.network;

final class SmsTimeoutTask implements Runnable {
	public final void run() {
		synchronized(SmsSender.sendLock) {
			// timed out
			if (SmsSender.timeoutPending) {
				SmsSender.timeoutPending = false;
				
				// set last part status
				SmsSender.partStatuses[SmsSender.partStatuses.length - 1] = 0;
				SmsSender.lastPartIndex = SmsSender.partStatuses.length - 1;
				
				SmsSender.sendLock.notify();
			}
		}
	}
}
