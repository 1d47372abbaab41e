package com.bratavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bratavio.core.Features;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.receivers.InSmsMonitor;
import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The process start (Main.onCreate, which Robolectric runs before each test on a first start) and event 35. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private AppHost host;

	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void firstStartPostsTheNotActivatedNotification() {
		assertEquals(host.app.getString(R.string.msg_notification_not_activated),
				shadowOf(notifications).getNotification(7).tickerText.toString());
	}

	@Test
	public void startPastTheAgreementBuildsTheCoreAndStartsNoServiceWhileNotActivated() throws Exception {
		host.seedPrefs();
		for (int i = 1; i < Features.getFeatureCount(); i++) {
			SettingsStore.getInstance().enableService(i);
		}
		notifications.cancelAll();
		Main.coreComponent = null;
		host.app.onCreate();

		assertNotNull(Main.coreComponent);
		assertNotNull(Main.settingsStore);
		assertNotNull(Main.licenseManager);
		assertNull(shadowOf(notifications).getNotification(7));
		boolean smsFirst = false;
		for (ShadowApplication.Wrapper receiver : shadowOf(host.app).getRegisteredReceivers()) {
			smsFirst |= receiver.getBroadcastReceiver() instanceof InSmsMonitor
					&& receiver.getIntentFilter().hasAction("android.provider.Telephony.SMS_RECEIVED")
					&& receiver.getIntentFilter().getPriority() == Integer.MAX_VALUE;
		}
		assertTrue(smsFirst);
		assertTrue(Main.servicesInitialized);
		for (int i = 1; i < Features.getFeatureCount(); i++) {
			assertFalse("service " + i, ServiceManager.getInstance().isEnabled(i));
		}
	}

	@Test
	public void networkChangeReachesTheEvent35Handlers() {
		List<Integer> events = new ArrayList<>();
		MessageHandler handler = (id, data) -> {
			events.add(id);
			return 0;
		};
		Main.settingsStore.register(handler, 0);
		try {
			host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			host.idle();
			assertEquals(List.of(35), events);
		} finally {
			Main.settingsStore.unregister(handler, 0);
		}
	}
}
