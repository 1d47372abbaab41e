/*
 * Tracks call state from phone-state and outgoing-call broadcasts in two static fields and reports
 * events to the call-block registry. Ringing stores the number and reports opcode 3; off-hook
 * reports 5 after ringing and 4 otherwise, both with the stored number; idle clears the ringing
 * flag and reports 6.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bratavio.callblock.CallBlockRegistry;
import com.bratavio.platform.market.R;

/**
 * Monitors phone state and outgoing call broadcasts and reports call events.
 */
public class QhCallMonitor extends BroadcastReceiver {

	/**
	 * Static because each broadcast may be handled by a new receiver instance, so the state must
	 * outlive the instance.
	 */
	private static boolean		inCall = false;
	private static String		phoneNumber;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Following events are handled
		// Incoming call
		// Outgoing call
		// Call end

		if(intent.getAction().equals("android.intent.action.PHONE_STATE")) {

			String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			if(phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				// Incoming call
				inCall = true;
				phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if(phoneNumber == null) {
					phoneNumber = context.getString(R.string.unknown_number);
				}
				CallBlockRegistry.getInstance().handle(3, phoneNumber);
			} else if(phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				// Off hook: answered incoming call or outgoing call
				if(inCall) {
					inCall = false;
					CallBlockRegistry.getInstance().handle(5, phoneNumber);
				} else {
					CallBlockRegistry.getInstance().handle(4, phoneNumber);
				}
			} else if(phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				// Idle state
				inCall = false;
				CallBlockRegistry.getInstance().handle(6, null);
			} 

		} else if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			// The outgoing-call broadcast only saves the number; the following off-hook state
			// reports it with opcode 4.
			phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			if (phoneNumber == null) {
				phoneNumber = context.getString(R.string.unknown_number);
			}
		}

	}

}
