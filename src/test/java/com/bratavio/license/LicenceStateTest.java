package com.bratavio.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.Features;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.host.MarketBillingService;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationMessages;
import com.bratavio.platform.components.receivers.BillingReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.store.CallbackDispatcher;
import com.bratavio.platform.store.NotificationReceiver;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The licence state of a copy that is not activated: refresh, notices, gating, piracy check, errors, market notices. */
@RunWith(RobolectricTestRunner.class)
public class LicenceStateTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = LicenceFixture.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void dailyRefreshKeepsTheNotActivatedStateAndClearsTheExpiryNotices() throws Exception {
		ServiceManager services = ServiceManager.getInstance();
		// The refresh is the licensed service 1: started directly.
		services.start(1);
		try {
			com.bratavio.platform.StatusNotifier.showNotification(9, "stale");
			com.bratavio.platform.StatusNotifier.showNotification(10, "stale");
			// The last notices were posted a day ago.
			Field last = StatusNotifier.class.getDeclaredField("lastNotifyTime");
			last.setAccessible(true);
			last.setLong(StatusNotifier.getInstance(), System.currentTimeMillis() - 86400000L);

			ListenerScheduler.getInstance().handle(10, 86400000L);
			host.idle();
			assertTrue(AppStateBroadcaster.hasFlag(128L));
			assertFalse(LicenseManager.isActivated());
			assertNull(LicenceFixture.notification(9));
			assertNull(LicenceFixture.notification(10));
			// Past the licence agreement the not-activated notice is not posted.
			assertNull(LicenceFixture.notification(7));
			for (int i = 2; i < Features.getFeatureCount(); i++) {
				assertFalse("service " + i, services.isEnabled(i));
			}
		} finally {
			services.stop(1);
		}
	}

	@Test
	public void notActivatedNoticeIsPostedBeforeTheAgreement() {
		host.app.getSharedPreferences("Mobsec", Context.MODE_PRIVATE).edit().putBoolean("PREF_LICENSE_AGREED", false)
				.commit();
		StatusNotifier.getInstance().showNotifications(false, LicenseManager.getInstance());
		assertEquals(host.app.getString(R.string.msg_notification_not_activated), LicenceFixture.notification(7));
	}

	@Test
	public void noFeatureIsLicensedSoNoWantedServiceStarts() {
		for (int i = 1; i < Features.getFeatureCount(); i++) {
			SettingsStore.getInstance().enableService(i);
		}
		ServiceManager.getInstance().syncServices();
		for (int i = 1; i < Features.getFeatureCount(); i++) {
			assertFalse("feature " + i, LicenseManager.getInstance().isFeatureEnabled(i));
			assertFalse("service " + i, ServiceManager.getInstance().isEnabled(i));
		}
	}

	@Test
	public void piracyCheckIsOffWithoutALicence() {
		assertEquals(0, LicenseManager.getInstance().getLicenseVersion());
		assertTrue(host.registration.requests.isEmpty());
	}

	@Test
	public void registrationErrorShowsItsDescriptionOnlyForTypes1And5And6() {
		RegistrationError error = new RegistrationError();
		error.setDescription("Server says no");
		for (int type = 0; type <= 6; type++) {
			error.iAdditionalInfo = type;
			RegistrationIntents.showRegistrationError(error, 2);
			assertEquals("type " + type, type == 1 || type == 5 || type == 6 ? "Server says no"
					: RegistrationMessages.getFailureMessage(2), ShadowToast.getTextOfLatestToast());
		}
		RegistrationIntents.showRegistrationError(null, 101);
		assertEquals(RegistrationMessages.getFailureMessage(101), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unsolicitedPurchaseNoticeThatDoesNotVerifyRenewsNothing() throws Exception {
		List<String> asked = new CopyOnWriteArrayList<>();
		String bind = "com.android.vending.billing.MarketBillingService.BIND";
		shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(bind).setPackage("com.android.vending"), new ComponentName("com.android.vending", bind),
				new MarketBillingService(host.app) {
					@Override
					public Bundle sendBillingRequest(Bundle request) {
						asked.add(request.getString("BILLING_REQUEST"));
						return super.sendBillingRequest(request);
					}
				});
		// A market build's BuildInfo.init hands the notices to NotificationReceiver.
		CallbackDispatcher.getInstance().register(NotificationReceiver.getInstance(), 0);
		try {
			new BillingReceiver().onReceive(host.app,
					new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n7"));
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				while (thread.getName().equals("InAppNotifyHandlerThread") && thread.isAlive()) {
					host.idle();
					thread.join(5);
				}
			}
			assertEquals(List.of("GET_PURCHASE_INFORMATION"), asked);
			assertNull(LicenceFixture.notification(14));
			assertTrue(host.registration.requests.isEmpty());
			assertFalse(LicenseManager.isActivated());
		} finally {
			CallbackDispatcher.getInstance().unregister(NotificationReceiver.getInstance(), 0);
		}
	}
}
