/*
 * Runnable that interrupts the thread currently sending an SMS, through SmsSender.cancelSending.
 */
package com.bratavio.platform.network;

final class SmsCancelTask implements Runnable {
	public final void run() {
		// cancel SMS sending
		SmsSender.cancelSending();
	}
}
