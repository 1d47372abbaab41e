package com.bratavio.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.view.View;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.SendMessageTask;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.push.GcmRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Starts anti-theft on a booted app and follows what its jobs do: replies by SMS, reports, the main looper. */
public final class AntiTheftTesting {

	public static final String OWNER = "+15550001";

	public static final String CODE = "1234";

	private AntiTheftTesting() {
	}

	/**
	 * The app past its first run with anti-theft switched on and started (service 2 directly: the licence is not
	 * activated, so switching it on starts nothing), no push listener, secret code CODE, no reports; SMS replies
	 * retried 10 ms apart.
	 */
	public static AppHost start() throws Exception {
		AppHost host = new AppHost().start();
		host.seedPrefs();
		ReflectionHelpers.setStaticField(SendMessageTask.class, "delayms", 10L);
		// a fresh anti-theft record: the singleton outlives the test
		ReflectionHelpers.setStaticField(AntitheftSettings.class, "instance", null);
		MasterDatabase.getInstance().delete("AntitheftReports", null, null);
		SettingsStore.getInstance().enableService(2);
		ServiceManager.getInstance().start(2);
		GcmRegistrar.getInstance().stopListening();
		new AntiTheftSettings().setSecretCode(CODE);
		return host;
	}

	/**
	 * Stops the block screen, the push listener (service 15), forgets the push registration and switches the web
	 * console back on (the app's singletons outlive the test), then stops the host.
	 */
	public static void stop(AppHost host) {
		BlockScreenController.getInstance().stop();
		GcmRegistrar.getInstance().stopListening();
		SettingsStore.getInstance().setGcmId("");
		GeneralSettings.getInstance().setWebConsoleEnabled(true);
		host.stop();
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	public static void await(AppHost host, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			host.idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the next SMS the app sends, checks it goes to to, reports it sent (RESULT_OK) and returns its text. */
	public static String sms(AppHost host, String to) throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		await(host, () -> sms.getLastSentMultipartTextMessageParams() != null);
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		sms.clearLastSentMultipartTextMessageParams();
		assertEquals(to, sent.getDestinationAddress());
		for (int i = 0; i < sent.getSentIntents().size(); i++) {
			sent.getSentIntents().get(i).send(host.app, Activity.RESULT_OK, null);
		}
		host.idle();
		return String.join("", sent.getParts());
	}

	/** The overlay windows shown (BaseDialog screens), oldest first. */
	public static List<View> windows(AppHost host) {
		ShadowWindowManagerImpl manager = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
		return manager.getViews();
	}

	/** The anti-theft reports, newest first: "status: reason" each. */
	public static List<String> reports() {
		List<String> reports = new ArrayList<>();
		for (AntiTheftReport report : AntitheftReportStore.loadReports()) {
			reports.add(report.getMessage() + ": " + report.getDetails());
		}
		return reports;
	}
}
