package com.bratavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bratavio.host.AppHost;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.components.activities.DummyLauncherActivity;
import com.bratavio.platform.components.activities.Mobsec;
import com.bratavio.platform.components.activities.ScrUpdate;
import com.bratavio.platform.components.activities.ScrVirusProtectionReportList;
import com.bratavio.platform.components.services.MobsecService;
import com.bratavio.platform.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Status-bar notifications: the status notifier, the app's foreground service and the notification trampoline. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private AppHost host;

	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void serviceStartedWhileNotActivatedAsksForRegistration() {
		LicenseManager.getInstance();
		MobsecService service = Robolectric.buildService(MobsecService.class).create().startCommand(0, 1).get();
		Notification shown = shadowOf(service).getLastForegroundNotification();
		assertEquals(19, shadowOf(service).getLastForegroundNotificationId());
		assertEquals(host.app.getString(R.string.lbl_register_now), shadowOf(shown).getContentText());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Mobsec.class.getName(), tap.getComponent().getClassName());
		assertEquals("SHOW_ACTIVATION_FLOW", tap.getDataString());
	}

	@Test
	public void virusCountNotificationOpensTheReportListAndItsDismissResetsTheCount() throws Exception {
		StatusNotifier.setVirusCount(3);
		StatusNotifier.showNotification(4, "Threat found");
		Notification shown = shadowOf(notifications).getNotification(4);
		assertEquals(R.drawable.ic_statusbar_alert, shown.icon);
		assertEquals("Threat found", shown.tickerText.toString());
		assertTrue(shadowOf(shown).getContentText().toString().contains("3"));
		assertEquals(ScrVirusProtectionReportList.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		shown.deleteIntent.send();
		host.idle();
		assertEquals(0, StatusNotifier.getVirusCount());
		assertNull(shadowOf(notifications).getNotification(4));
	}

	@Test
	public void trampolineOpensItsTargetForResultAndTheDashboardAfterIt() {
		Intent launch = DummyLauncherActivity.createLaunchIntent(host.app, ScrUpdate.class);
		DummyLauncherActivity trampoline = Robolectric.buildActivity(DummyLauncherActivity.class, launch).setup().get();
		ShadowActivity.IntentForResult target = shadowOf(trampoline).getNextStartedActivityForResult();
		assertEquals(ScrUpdate.class.getName(), target.intent.getComponent().getClassName());
		shadowOf(trampoline).receiveResult(target.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Mobsec.class.getName(), shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName());
		assertTrue(trampoline.isFinishing());
	}
}
