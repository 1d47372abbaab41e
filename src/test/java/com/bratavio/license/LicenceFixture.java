package com.bratavio.license;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import com.bratavio.filescan.MessageInfo;
import com.bratavio.host.AppHost;
import com.bratavio.host.SmsService;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowSmsManager;

/**
 * The app as the licence tests meet it: past its first run, the stand-ins started, and the licence singletons made
 * again for this test's fresh files and core (Robolectric keeps statics across tests); the radio's side of SMS.
 */
public final class LicenceFixture {

	private LicenceFixture() {
	}

	public static AppHost start() throws Exception {
		AppHost host = new AppHost().start();
		host.seedPrefs();
		// A phone sends SMS.
		shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		SmsService.register();
		for (Class<?> type : new Class<?>[] {LicenseManager.class, LicenseManager2.class}) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		LicenseManager.getInstance();
		host.idle();
		return host;
	}

	/**
	 * The radio: on another thread, waits for the next SMS sent, answers each of its sent intents with RESULT_OK and
	 * puts "<number> <text>" in the returned cell (the app's sender blocks until then).
	 */
	public static String[] radio(AppHost host, int count) {
		String[] sent = new String[count];
		new Thread(() -> {
			ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
			try {
				for (int n = 0; n < count; n++) {
					for (int i = 0; i < 2000 && sms.getLastSentMultipartTextMessageParams() == null; i++) {
						Thread.sleep(5);
					}
					ShadowSmsManager.TextMultipartParams params = sms.getLastSentMultipartTextMessageParams();
					sms.clearLastSentMultipartTextMessageParams();
					sent[n] = params.getDestinationAddress() + " " + String.join("", params.getParts());
					for (android.app.PendingIntent sentIntent : params.getSentIntents()) {
						sentIntent.send(host.app, Activity.RESULT_OK, null);
					}
				}
			} catch (Exception e) {
				sent[count - 1] = e.toString();
			}
		}).start();
		return sent;
	}

	/** Delivers an SMS from the licence server's number as InSmsMonitor does, and waits for its handling. */
	public static void receive(AppHost host, String text) throws InterruptedException {
		String number = host.app.getString(R.string.number_registration);
		assertEquals(1, Main.coreComponent.handle(1, new MessageInfo(MessageInfo.CHANNEL_SMS, number, "", text,
				System.currentTimeMillis(), null)));
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ActivationRequestThread) {
				thread.join(10000);
			}
		}
		host.idle();
	}

	/** The ticker text of the app's notification id, null when none is shown. */
	public static String notification(int id) {
		NotificationManager manager = (NotificationManager) Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(id);
		return shown == null ? null : String.valueOf(shown.tickerText);
	}
}
