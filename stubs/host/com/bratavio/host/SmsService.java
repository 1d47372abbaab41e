// Stands in for the phone's SMS service ("isms"), which Robolectric lacks: SmsManager.divideMessage asks it for the
// preferred SMS subscription. It answers subscription 1 and sends nothing (ShadowSmsManager records what is sent).
package com.bratavio.host;

import android.os.IBinder;
import android.os.IInterface;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

public final class SmsService implements IInterface {

	/** Registers the service under its name; methods not written here answer null, 0 or false. */
	public static void register() {
		ShadowServiceManager.addBinderService("isms", ISms.class, new SmsService());
	}

	public int getPreferredSmsSubscription() {
		return 1;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
