package com.bratavio.platform.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bratavio.devicerequest.PushCommandHandler;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Registration with Google's push service (C2DM/GCM) and the listener that takes the pushed
 * commands: PushReceiver hands each RECEIVE payload to PushResultCodes as event 37.
 */
public final class GcmRegistrar {

	private static GcmRegistrar instance;

	private final PushCommandHandler handler = new PushCommandHandler();

	private GcmRegistrar() {
	}

	public static synchronized GcmRegistrar getInstance() {
		if (instance == null) {
			instance = new GcmRegistrar();
		}
		return instance;
	}

	/**
	 * Asks the push service for a registration id; it answers with a REGISTRATION broadcast that
	 * PushReceiver stores.
	 */
	public static void register() {
		Context context = Main.appContext;
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", context.getString(R.string.gcm_sender_id));
		context.startService(intent);
	}

	public void startListening() {
		PushResultCodes.getInstance().register(handler, 0);
	}

	public void stopListening() {
		PushResultCodes.getInstance().unregister(handler, 0);
	}

	/** Reads what PushUtils.boolToFlag writes; a missing flag is off. */
	public static boolean parseFlag(String flag) {
		return "ON".equals(flag);
	}
}
