// Stand-in for Google's push service (C2DM/GCM), which cannot be had here. It answers the app's REGISTER service
// intents (Robolectric records started services; call answerRegistrations) with a REGISTRATION broadcast, and delivers
// pushes (the web console's) as RECEIVE broadcasts. AppHost of "App start" creates it; tests may too.
package com.bratavio.host;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class GcmService {

	private final Context context;

	private final Set<Intent> answered = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

	private volatile String error;

	public GcmService(Context context) {
		this.context = context;
	}

	/** Registrations fail with this error from now on (e.g. SERVICE_NOT_AVAILABLE); null lets them succeed. */
	public void failWith(String error) {
		this.error = error;
	}

	/**
	 * Answers each REGISTER intent not answered yet: to the package of its "app" PendingIntent, a REGISTRATION
	 * broadcast with registration_id (made from sender and package) or with error. Returns how many it answered.
	 */
	public synchronized int answerRegistrations() {
		int count = 0;
		for (Intent request : Shadows.shadowOf((Application) context.getApplicationContext()).getAllStartedServices()) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(request.getAction()) && answered.add(request)) {
				PendingIntent app = request.getParcelableExtra("app");
				String pkg = app != null && app.getCreatorPackage() != null ? app.getCreatorPackage() : context.getPackageName();
				Intent reply = toApp("com.google.android.c2dm.intent.REGISTRATION", pkg);
				if (error != null) {
					reply.putExtra("error", error);
				} else {
					reply.putExtra("registration_id", registrationId(request.getStringExtra("sender"), pkg));
				}
				context.sendBroadcast(reply);
				count++;
			}
		}
		return count;
	}

	/** Delivers a push message to the app: a RECEIVE broadcast with this payload. */
	public void push(String payload) {
		context.sendBroadcast(toApp("com.google.android.c2dm.intent.RECEIVE", context.getPackageName()).putExtra("payload", payload));
	}

	private static Intent toApp(String action, String pkg) {
		return new Intent(action).setPackage(pkg).addCategory(pkg);
	}

	private static String registrationId(String sender, String pkg) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((sender + "/" + pkg).getBytes(StandardCharsets.UTF_8));
			StringBuilder id = new StringBuilder("reg-");
			for (int i = 0; i < 16; i++) {
				id.append(String.format("%02x", hash[i]));
			}
			return id.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
