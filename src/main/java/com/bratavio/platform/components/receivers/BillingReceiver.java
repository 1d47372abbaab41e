/*
 * Forwards billing broadcasts with their extras to the callback dispatcher, mapping each of three
 * action strings to an opcode: in-app notify to 1, response code to 2, purchase state changed to
 * 3. Any other action is ignored.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratavio.platform.store.BillingApi;
import com.bratavio.platform.store.CallbackDispatcher;

public class BillingReceiver extends BroadcastReceiver implements BillingApi
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("com.android.vending.billing.IN_APP_NOTIFY"))
		{
			// getExtras returns null when the intent carries no extras, and that null is passed on
			// as is.
			Bundle extras = intent.getExtras();
			int opcode = 1;
			CallbackDispatcher.getInstance().handle(opcode, extras);
		}
		else
			if (action.equals("com.android.vending.billing.RESPONSE_CODE"))
			{
				Bundle extras = intent.getExtras();
				int opcode = 2;
				CallbackDispatcher.getInstance().handle(opcode, extras);
			}
			else
				if (action.equals("com.android.vending.billing.PURCHASE_STATE_CHANGED"))
				{
					Bundle extras = intent.getExtras();
					int opcode = 3;
					CallbackDispatcher.getInstance().handle(opcode, extras);
				}
	}
}
