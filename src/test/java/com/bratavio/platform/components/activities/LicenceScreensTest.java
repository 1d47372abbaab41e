package com.bratavio.platform.components.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.license.ActivationData;
import com.bratavio.license.LicenceFixture;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationMessages;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.TextUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone's licence screens, run up to the licence server stand-in's refusal. */
@RunWith(RobolectricTestRunner.class)
public class LicenceScreensTest {

	/** Key-shaped, but its check value does not match: no key. */
	private static final String KEY = "11NF-12AB-CDEF-GH00";

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = LicenceFixture.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static String started(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void activationHomeOffersKeyBuyAndTrialAndRefusesASecondTrial() {
		ScrActivationHome home = Robolectric.buildActivity(ScrActivationHome.class).setup().get();
		home.findViewById(R.id.activation_home_button1).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ScrActivation1.class.getName(), next.getComponent().getClassName());
		assertEquals(1, RegistrationIntents.getRegistrationType(next));
		home.findViewById(R.id.activation_home_button3).performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(3, RegistrationIntents.getRegistrationType(next));

		String marker = TextUtil.md5Hex(host.app.getPackageName());
		Settings.System.putString(host.app.getContentResolver(), marker, marker);
		home.findViewById(R.id.activation_home_button3).performClick();
		assertNull(started(home));
		assertEquals(host.app.getString(R.string.msg_free_trial_already_activated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreementAgreeGivesOkAndBackCancels() {
		ScrAgreement screen = Robolectric.buildActivity(ScrAgreement.class).setup().get();
		screen.findViewById(R.id.bt_IAgree).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		screen = Robolectric.buildActivity(ScrAgreement.class).setup().get();
		screen.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void internetActivationIsRefusedWithTheActivationFailure() throws Exception {
		ScrActivation2 screen = activation2();
		screen.findViewById(R.id.activation_base_button).performClick();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(1), ShadowToast.getTextOfLatestToast());
		assertFalse(LicenseManager.isActivated());
	}

	/** The second activation step with the first one's details (a key-shaped text, no key). */
	private ScrActivation2 activation2() {
		Intent intent = new Intent(host.app, ScrActivation2.class);
		RegistrationIntents.putRegistrationType(intent, 1);
		RegistrationIntents.putActivationMethod(intent, 1);
		RegistrationIntents.putRegistrationDetails(intent, new ActivationData(KEY, "Ann Lee", "5550123", "ann@example.com", false));
		return Robolectric.buildActivity(ScrActivation2.class, intent).setup().get();
	}

	@Test
	public void smsActivationIsAnsweredWithTheRefusalAndAnUnrequestedReplyIsIgnored() throws Exception {
		String number = host.app.getString(R.string.number_registration);

		LicenceFixture.receive(host, host.registration.smsReply("ACTIVATE Job=1"));
		assertNull(LicenceFixture.notification(5));

		ScrActivation2 screen = activation2();
		((RadioGroup) screen.findViewById(R.id.activation2_radio_group)).check(R.id.activation2_radio_sms);
		screen.findViewById(R.id.activation_base_button).performClick();
		String[] sms = LicenceFixture.radio(host, 1);
		host.runBackground();
		assertTrue(sms[0], sms[0].startsWith(number + " " + host.app.getString(R.string.control_activation) + " "));
		// The request-sent dialog.
		assertEquals(13, shadowOf(screen).getNextStartedActivityForResult().requestCode);

		LicenceFixture.receive(host, host.registration.smsReply(sms[0]));
		assertEquals(RegistrationMessages.getFailureMessage(1), LicenceFixture.notification(5));
		assertFalse(LicenseManager.isActivated());
		assertTrue(host.registration.requests.isEmpty());
	}

	@Test
	public void renewalWithoutAnInstalledKeyIsNotApplicable() {
		ScrRenewal2 screen = Robolectric.buildActivity(ScrRenewal2.class).setup().get();
		((EditText) screen.findViewById(R.id.et_renewal_key)).setText(KEY);
		((EditText) screen.findViewById(R.id.et_mobile_number)).setText("5550123");
		screen.findViewById(R.id.activation_base_button).performClick();
		assertEquals(host.app.getString(R.string.msg_renewal_not_applicable), ShadowToast.getTextOfLatestToast());
		assertNull(started(screen));
		assertTrue(host.registration.requests.isEmpty());
	}

	@Test
	public void renewalOptionsLeadToRenewalDealerAndCall() {
		ScrRenewNow renew = Robolectric.buildActivity(ScrRenewNow.class).setup().get();
		renew.findViewById(R.id.rounded_button_1).performClick();
		assertEquals(ScrRenewal2.class.getName(), started(renew));
		renew.findViewById(R.id.rounded_button_2).performClick();
		assertEquals(ScrBuyRenewal.class.getName(), started(renew));

		ScrBuyRenewal buy = Robolectric.buildActivity(ScrBuyRenewal.class).setup().get();
		buy.findViewById(R.id.rounded_button_2).performClick();
		assertEquals(ScrLocateDealer.class.getName(), started(buy));
		buy.findViewById(R.id.rounded_button_3).performClick();
		assertEquals(ScrCallUs.class.getName(), started(buy));

		ScrCallUs call = Robolectric.buildActivity(ScrCallUs.class).setup().get();
		ViewGroup numbers = (ViewGroup) call.findViewById(R.id.container_phone_button);
		numbers.getChildAt(0).performClick();
		Intent dial = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + host.app.getResources().getStringArray(R.array.renew_callus_numbers)[0],
				dial.getData().toString());
	}

	@Test
	public void buyingALicenceOpensTheShopPageOrSaysThereIsNoNetwork() {
		ScrBuyNewLicenseDialog dialog = Robolectric.buildActivity(ScrBuyNewLicenseDialog.class).setup().get();
		dialog.findViewById(R.id.dlg_confirm_single_btn).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(ScrBuyNewLicense.class.getName(), started(dialog));
		ScrBuyNewLicense shop = Robolectric.buildActivity(ScrBuyNewLicense.class).setup().get();
		assertEquals(host.app.getString(R.string.url_buy_new_license),
				shadowOf((WebView) shop.findViewById(R.id.webview_component)).getLastLoadedUrl());

		// Internet setting "any connection", and there is none.
		GeneralSettings.getInstance().setInternetSettings(1);
		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		dialog = Robolectric.buildActivity(ScrBuyNewLicenseDialog.class).setup().get();
		dialog.findViewById(R.id.dlg_confirm_single_btn).performClick();
		assertNull(started(dialog));
		assertEquals(host.app.getString(R.string.msg_network_unavailable), ShadowToast.getTextOfLatestToast());
		GeneralSettings.getInstance().setInternetSettings(0);
	}

	@Test
	public void deactivationOverTheInternetIsRefusedAndClearsNothing() throws Exception {
		ScrDeactivation1 first = Robolectric.buildActivity(ScrDeactivation1.class).setup().get();
		first.findViewById(R.id.activation_base_button).performClick();
		assertEquals(ScrDeactivation2.class.getName(), shadowOf(first).getNextStartedActivityForResult().intent
				.getComponent().getClassName());
		File licence = new File(host.app.getFilesDir().getParentFile(), "register/license.properties");
		byte[] before = Files.readAllBytes(licence.toPath());

		ScrDeactivation2 second = Robolectric.buildActivity(ScrDeactivation2.class).setup().get();
		second.findViewById(R.id.activation_base_button).performClick();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(101), ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		assertArrayEquals(before, Files.readAllBytes(licence.toPath()));
	}

	@Test
	public void deactivationBySmsIsAnsweredWithTheRefusal() throws Exception {
		ScrDeactivation2 screen = Robolectric.buildActivity(ScrDeactivation2.class).setup().get();
		((RadioGroup) screen.findViewById(R.id.deactivation2_radio_group)).check(R.id.deactivation2_radio_sms);
		screen.findViewById(R.id.activation_base_button).performClick();
		String[] sms = LicenceFixture.radio(host, 1);
		host.runBackground();
		LicenceFixture.receive(host, host.registration.smsReply(sms[0]));
		assertEquals(RegistrationMessages.getFailureMessage(101), LicenceFixture.notification(5));
		assertFalse(LicenseManager.isActivated());
	}

	@Test
	public void aboutShowsTheNotActivatedLicenceAndItsUpdateIsRefused() throws Exception {
		ScrAboutHome about = Robolectric.buildActivity(ScrAboutHome.class).setup().get();
		assertEquals(host.app.getString(R.string.lbl_about_license_type_not_registered), text(about, R.id.about_licence_to_value));
		assertEquals(host.app.getString(R.string.lbl_about_licence_not_activated), text(about, R.id.about_licence_till_value));
		assertEquals(View.GONE, about.findViewById(R.id.about_licence_expired).getVisibility());
		// The update is offered to a licensed copy only; run from just behind that check.
		assertEquals(View.GONE, about.findViewById(R.id.about_update_licence).getVisibility());
		new RegistrationCheckTask(about).execute();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(105), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutDialogShowsTheNotActivatedLicenceAndCloses() {
		DialogManager manager = Robolectric.buildActivity(DialogManager.class,
				new Intent(host.app, DialogManager.class).putExtra("dialog", 18)).setup().get();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(host.app.getString(R.string.lbl_about_licence_to_key),
				((TextView) about.findViewById(R.id.licence_to_key)).getText().toString());
		assertEquals(host.app.getString(R.string.lbl_about_licence_not_activated),
				((TextView) about.findViewById(R.id.licence_valid_till_value)).getText().toString());
		about.findViewById(R.id.dlg_done_btn).performClick();
		assertTrue(manager.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void eMailUpdateIsRefusedAndTheLicenceKeepsItsAddress() throws Exception {
		Intent intent = new Intent(host.app, DialogManager.class).putExtra("dialog", 37);
		Robolectric.buildActivity(DialogManager.class, intent).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_email)).setText("new@example.com");
		((EditText) dialog.findViewById(R.id.et_confirm_email)).setText("new@example.com");
		dialog.findViewById(R.id.btn_ok).performClick();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(host.app.getString(R.string.msg_help_email_update_failed), ShadowToast.getTextOfLatestToast());
		assertNull(LicenseManager.getInstance().getCustomerName());
	}

	@Test
	public void promotionSendsTwoSmsAndTheOfferIsRefused() throws Exception {
		ScrPromoteApplication screen = Robolectric.buildActivity(ScrPromoteApplication.class).setup().get();
		((EditText) screen.findViewById(R.id.promote_contacts_text)).setText("5550111");
		screen.findViewById(R.id.btn_submit).performClick();
		host.runBackground();
		assertEquals("Enter the phone numbers of at least two friends.", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.promote_contacts_text)).setText("5550111, 5550122");
		((EditText) screen.findViewById(R.id.promote_message)).setText("Try it");
		screen.findViewById(R.id.btn_submit).performClick();
		String[] sms = LicenceFixture.radio(host, 2);
		host.runBackground();
		assertEquals("5550111 Try it", sms[0]);
		assertEquals("5550122 Try it", sms[1]);
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(110), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void ratingOpensTheMarketAndOnReturnTheOfferIsRefused() throws Exception {
		ActivityController<ScrRateApplication> rate = Robolectric.buildActivity(ScrRateApplication.class).setup();
		Intent market = shadowOf(rate.get()).getNextStartedActivity();
		assertEquals("market://details?id=" + host.app.getPackageName(), market.getDataString());
		rate.pause().stop().restart().start();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(110), ShadowToast.getTextOfLatestToast());
		assertTrue(rate.get().isFinishing());
	}

	@Test
	public void trialToRegisteredLeadsToActivationAndPurchase() {
		ScrTrialToRegistered screen = Robolectric.buildActivity(ScrTrialToRegistered.class).setup().get();
		screen.findViewById(R.id.layout_register_now).performClick();
		assertEquals(ScrActivationHome.class.getName(), started(screen));
		screen.findViewById(R.id.layout_purchase_now).performClick();
		assertEquals(ScrBuyNewLicense.class.getName(), started(screen));
	}

	@Test
	public void playStoreChecksAreRefused() throws Exception {
		ScrPlayStoreActivationCheck activation = Robolectric.buildActivity(ScrPlayStoreActivationCheck.class).setup().get();
		host.runBackground();
		assertEquals(host.app.getString(R.string.msg_playstore_activation_license_retry), ShadowToast.getTextOfLatestToast());
		assertTrue(activation.isFinishing());

		ScrPlayStoreRenewalCheck renewal = Robolectric.buildActivity(ScrPlayStoreRenewalCheck.class).setup().get();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(107), ShadowToast.getTextOfLatestToast());
		assertNull(started(renewal));
		assertTrue(renewal.isFinishing());
		assertFalse(LicenseManager.isActivated());
	}

	@Test
	public void playStoreRenewalPurchaseFailsTheSignatureCheck() throws Exception {
		Intent intent = new Intent(host.app, ScrPlayStoreRenewal.class);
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
