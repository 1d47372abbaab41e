/*
 * Turns each PDU of an incoming SMS broadcast into a MessageInfo with sender, contact name, body,
 * receive time and service center, and hands it to the core component with opcode 1. A result of 1
 * aborts the broadcast so later ordered receivers do not get it, while the remaining PDUs are
 * still processed. PDUs that yield no message are skipped.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;

public class InSmsMonitor extends BroadcastReceiver
{
	private static final String	blockedSmsText			=
																Main.appContext.getString(R.string.msg_notification_sms_blocked);
	private static String		lastOriginatingAddress;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// ---retrieve the SMS message received---
		Object[] pdus = (Object[]) bundle.get("pdus");
		for (Object pdu : pdus)
		{
			SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
			if (msg == null)
			{
				continue;
			}
			String sendNo = msg.getOriginatingAddress();
			String message = msg.getMessageBody();
			long recvTime = System.currentTimeMillis();
			String scc = msg.getServiceCenterAddress();
			String name = ContactLookup.getDisplayNameForNumber(sendNo);

			// ----send SMS information to core component---------
			MessageInfo minfo = new MessageInfo(MessageInfo.CHANNEL_SMS, sendNo, name, message, recvTime, scc);
			// Keeps the sender of the last processed PDU across broadcasts.
			lastOriginatingAddress = msg.getOriginatingAddress();
			if (Main.coreComponent.handle(1, minfo) == 1)
			{
				abortBroadcast();
			}
		}

	}
}
