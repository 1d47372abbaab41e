package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.host.AppHost;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenceFixture;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationMessages;
import com.bratavio.platform.components.activities.ScrLocateDealer;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.TextUtil;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tablet's registration screens, run up to the licence server stand-in's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class RegistrationScreensTest {

	/** Key-shaped, but its check value does not match: no key. */
	private static final String KEY = "11NF-12AB-CDEF-GH00";

	/** A renewal-key-shaped text, no key either. */
	private static final String RENEWAL_KEY = "21NF-12AB-CDEF-GH00";

	private AppHost host;

	private String marker;

	@Before
	public void setUp() throws Exception {
		host = LicenceFixture.start();
		marker = TextUtil.md5Hex(host.app.getPackageName());
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen, new Intent(host.app, screen).putExtra("registrationFlow", 3))
				.setup().get();
		host.idle();
		return activity;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registrationTypeOpensActivationAndRefusesASecondTrial() {
		ScrRegistrationType chooser = open(ScrRegistrationType.class);
		chooser.findViewById(R.id.rlActivation).performClick();
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(ScrInternetActivation.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("registrationFlow", 0));
		chooser.findViewById(R.id.rlFreeTrial).performClick();
		assertEquals(ScrInternetFreeTrialActivation.class.getName(),
				shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

		Settings.System.putString(host.app.getContentResolver(), marker, marker);
		chooser.findViewById(R.id.rlFreeTrial).performClick();
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertEquals(host.app.getString(R.string.msg_free_trial_already_activated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void malformedKeyIsRefusedBeforeAnyRequest() {
		ScrInternetActivation screen = open(ScrInternetActivation.class);
		type(screen, R.id.et_product_key, KEY);
		type(screen, R.id.et_user_name, "Ann Lee");
		type(screen, R.id.et_mobile_number, "5550123");
		type(screen, R.id.et_email_address, "ann@example.com");
		type(screen, R.id.et_confirm_email_address, "ann@example.com");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals(host.app.getString(R.string.msg_invalid_product_key), ShadowToast.getTextOfLatestToast());
		assertTrue(host.registration.requests.isEmpty());
	}

	@Test
	public void internetFreeTrialIsRefusedAndLeavesNoTrialMarker() throws Exception {
		ScrInternetFreeTrialActivation screen = open(ScrInternetFreeTrialActivation.class);
		type(screen, R.id.et_user_name, "Ann Lee");
		type(screen, R.id.et_mobile_number, "5550123");
		type(screen, R.id.et_email_address, "ann@example.com");
		type(screen, R.id.et_confirm_email_address, "ann@example.com");
		screen.findViewById(R.id.btn_submit).performClick();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(3), ShadowToast.getTextOfLatestToast());
		assertFalse(LicenseManager.isActivated());
		assertNull(Settings.System.getString(host.app.getContentResolver(), marker));
	}

	@Test
	public void smsFreeTrialIsAnsweredWithTheRefusal() throws Exception {
		String number = host.app.getString(R.string.number_registration);
		ScrSmsFreeTrialActivation screen = open(ScrSmsFreeTrialActivation.class);
		type(screen, R.id.et_send_smsto, number);
		type(screen, R.id.et_user_name, "Ann Lee");
		type(screen, R.id.et_email_address, "ann@example.com");
		type(screen, R.id.et_confirm_email_address, "ann@example.com");
		screen.findViewById(R.id.btn_submit).performClick();
		String[] sms = LicenceFixture.radio(host, 1);
		host.runBackground();
		assertTrue(sms[0], sms[0].startsWith(number + " " + host.app.getString(R.string.control_free_trial) + " "));
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("DlgFrgRegistrationResult"));
		// A trial request sent is the one trial of this device: the repeat guard is set.
		assertEquals(marker, Settings.System.getString(host.app.getContentResolver(), marker));

		LicenceFixture.receive(host, host.registration.smsReply(sms[0]));
		assertEquals(RegistrationMessages.getFailureMessage(3), LicenceFixture.notification(5));
		assertFalse(LicenseManager.isActivated());
	}

	@Test
	public void renewalIsRefusedWithoutAnInstalledKeyAndBehindTheKeyCheckByTheServer() throws Exception {
		for (Class<? extends ScrRegistrationBase> kind : List.of(ScrRenewalUsingInternet.class, ScrRenewalUsingSms.class)) {
			ScrRegistrationBase screen = open(kind);
			assertTrue(screen.findViewById(R.id.et_product_key).isEnabled());
			type(screen, R.id.et_product_key, KEY);
			type(screen, R.id.et_renewal_key, RENEWAL_KEY);
			screen.findViewById(R.id.btn_submit).performClick();
			assertEquals(host.app.getString(R.string.msg_invalid_product_key), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(host.registration.requests.isEmpty());

		// The renewal job of both screens, run from just behind their key check.
		LicenseManager manager = LicenseManager.getInstance();
		assertFalse(offMain(() -> manager.checkJobFlag(renewal(2))));
		assertEquals(1, host.registration.requests.size());
		String[] sms = LicenceFixture.radio(host, 1);
		assertTrue(offMain(() -> manager.checkJobFlag(renewal(1))));
		assertTrue(sms[0], sms[0].startsWith(host.app.getString(R.string.number_registration) + " "
				+ host.app.getString(R.string.control_renewal) + " "));
		LicenceFixture.receive(host, host.registration.smsReply(sms[0]));
		assertEquals(RegistrationMessages.getFailureMessage(2), LicenceFixture.notification(5));
		assertFalse(LicenseManager.isActivated());
	}

	private static DeviceProfile renewal(int method) {
		DeviceProfile job = LicenseManager.createJob(2);
		job.setActivationTime(KEY);
		job.setDeviceId(RENEWAL_KEY);
		job.setUserName("ann@example.com");
		job.setType(method);
		return job;
	}

	/** Runs job on a worker (it blocks on the network or the radio) while the main looper runs. */
	private <T> T offMain(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		new Thread(task).start();
		while (!task.isDone()) {
			host.idle();
			Thread.sleep(5);
		}
		return task.get();
	}

	@Test
	public void renewNowLeadsToTheKeyRenewalAndThePurchaseInformation() {
		ScrRenewNow renew = open(ScrRenewNow.class);
		renew.findViewById(R.id.rlRenewWithKey).performClick();
		assertEquals(ScrRenewalUsingInternet.class.getName(), shadowOf(renew).getNextStartedActivity().getComponent().getClassName());
		renew.findViewById(R.id.rlBuyKey).performClick();
		Intent next = shadowOf(renew).getNextStartedActivity();
		assertEquals(ScrRenewalPurchaseInformation.class.getName(), next.getComponent().getClassName());

		ScrRenewalPurchaseInformation info = Robolectric.buildActivity(ScrRenewalPurchaseInformation.class, next).setup().get();
		String[] numbers = host.app.getResources().getStringArray(R.array.tablet_support_contact_numbers);
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.call_button);
		// Its heading, then a row per support number.
		assertEquals(numbers.length + 1, rows.getChildCount());
		assertEquals(numbers[numbers.length - 1],
				((TextView) rows.getChildAt(numbers.length).findViewById(R.id.phone_button_text)).getText().toString());
		info.findViewById(R.id.locate_dealer).performClick();
		assertEquals(ScrLocateDealer.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void promotionSendsTwoSmsAndTheOfferIsRefused() throws Exception {
		ScrPromoteApplication screen = open(ScrPromoteApplication.class);
		type(screen, R.id.promote_contacts_text, "5550111, 5550122");
		type(screen, R.id.promote_message, "Try it");
		screen.findViewById(R.id.btn_submit).performClick();
		String[] sms = LicenceFixture.radio(host, 2);
		host.runBackground();
		assertEquals("5550111 Try it", sms[0]);
		assertEquals("5550122 Try it", sms[1]);
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(110), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ratingOpensTheMarketAndOnReturnTheOfferIsRefused() throws Exception {
		ActivityController<ScrRateApplication> rate = Robolectric.buildActivity(ScrRateApplication.class).setup();
		assertEquals("market://details?id=" + host.app.getPackageName(),
				shadowOf(rate.get()).getNextStartedActivity().getDataString());
		rate.pause().stop().restart().start();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(110), ShadowToast.getTextOfLatestToast());
		assertTrue(rate.get().isFinishing());
	}

	@Test
	public void playStoreChecksAreRefused() throws Exception {
		ScrPlayStoreActivationCheck activation = open(ScrPlayStoreActivationCheck.class);
		host.runBackground();
		assertEquals(host.app.getString(R.string.msg_playstore_activation_license_retry), ShadowToast.getTextOfLatestToast());
		assertTrue(activation.isFinishing());

		ScrPlayStoreRenewalCheck renewal = open(ScrPlayStoreRenewalCheck.class);
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(107), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(renewal).getNextStartedActivity());
		assertTrue(renewal.isFinishing());
		assertFalse(LicenseManager.isActivated());
	}

	@Test
	public void playStoreRenewalPurchaseFailsTheSignatureCheck() throws Exception {
		Intent intent = new Intent(host.app, ScrPlayStoreRenewal.class).putExtra("registrationFlow", 3);
		RegistrationIntents.putRegistrationOptions(intent, new RegistrationOption[] {
				new RegistrationOption("renewal_1y", "One year", "12 months") });
		ScrPlayStoreRenewal screen = Robolectric.buildActivity(ScrPlayStoreRenewal.class, intent).setup().get();
		screen.findViewById(R.id.btn_submit).performClick();
		host.runBackground();
		assertEquals(host.app.getString(R.string.msg_playstore_renewal_purchase_verification_fail),
				ShadowToast.getTextOfLatestToast());
		assertTrue(host.registration.requests.isEmpty());
		assertFalse(LicenseManager.isActivated());
	}
}
