package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.LogSettings;
import com.bratavio.host.AppHost;
import com.bratavio.license.LicenceFixture;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.activation.RegistrationMessages;
import com.bratavio.platform.components.tablet.activities.ScrBrowser;
import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgHelpUpdateEmail;
import com.bratavio.platform.util.LinkUrls;
import com.bratavio.platform.util.SupportReport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet Help screen (ScrHelp): about, support, help page, deactivation and the e-mail update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class HelpFragmentsTest {

	private AppHost host;

	private ScrHelp help;

	private FragmentManager fm;

	@Before
	public void setUp() throws Exception {
		// Singletons from earlier tests would keep their settings and paths.
		for (Class<?> type : new Class<?>[] {GeneralSettings.class, LogSettings.class, SupportReport.class}) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		host = LicenceFixture.start();
		help = Robolectric.buildActivity(ScrHelp.class).setup().get();
		fm = help.getSupportFragmentManager();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private View row(int row) {
		((TabletFragment) fm.findFragmentById(R.id.titles)).selectTab(row);
		fm.executePendingTransactions();
		host.idle();
		return fm.findFragmentById(R.id.fl_detailsLayout).getView();
	}

	private Dialog dialog(String tag) {
		host.idle();
		return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
	}

	private static String text(View pane, int id) {
		return ((TextView) pane.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTheNotActivatedLicenceAndItsUpdateIsRefused() throws Exception {
		View pane = row(0);
		assertEquals(help.getString(R.string.lbl_about_license_type_not_registered), text(pane, R.id.about_licence_to_value));
		assertEquals(help.getString(R.string.lbl_about_licence_not_activated), text(pane, R.id.about_licence_till_value));
		View update = pane.findViewById(R.id.about_update_licence);
		assertEquals(View.GONE, update.getVisibility());

		// Just behind the check: the button's own handler.
		((FrgHelpAbout) fm.findFragmentById(R.id.fl_detailsLayout)).onClick(update);
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(105), ShadowToast.getTextOfLatestToast());
		assertTrue(fm.findFragmentByTag("DlgFrgRegistrationResult") == null);
		assertFalse(LicenseManager.isActivated());
	}

	@Test
	public void supportOpensTheFaqAndSendsTheLogs() {
		View pane = row(1);
		pane.findViewById(R.id.btn_help_visit_faq).performClick();
		Intent faq = shadowOf(help).getNextStartedActivity();
		assertEquals(ScrBrowser.class.getName(), faq.getComponent().getClassName());
		assertEquals(LinkUrls.getFaqUrl(), faq.getStringExtra("URL"));

		View send = pane.findViewById(R.id.btn_help_send_logs);
		assertFalse(send.isEnabled());
		pane.findViewById(R.id.cb_help_enable_logs).performClick();
		assertTrue(send.isEnabled());
		send.performClick();
		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertFalse(mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).isEmpty());
	}

	@Test
	public void helpPageLoadsTheBundledHelpAndGoesFullScreen() {
		View pane = row(2);
		assertEquals("file:///android_asset/qhhelp.html",
				shadowOf((WebView) pane.findViewById(R.id.wv_help)).getLastLoadedUrl());
		pane.findViewById(R.id.cb_full_screen).performClick();
		assertTrue(help.titleBarHidden);
		assertEquals(View.GONE, help.findViewById(R.id.titles).getVisibility());
	}

	@Test
	public void deactivationIsOfferedOnlyToActivatedEditionsAndTheRefusalClearsNothing() throws Exception {
		TabletFragment titles = (TabletFragment) fm.findFragmentById(R.id.titles);
		assertFalse(titles.getFragmentMap().containsValue(FrgHelpDeactivation.class));

		// Just behind the check: the fragment itself in the details pane.
		fm.beginTransaction().replace(R.id.fl_detailsLayout, new FrgHelpDeactivation()).commit();
		fm.executePendingTransactions();
		fm.findFragmentById(R.id.fl_detailsLayout).getView().findViewById(R.id.btn_help_deactivate).performClick();
		dialog("DlgFrgConfirmation").findViewById(R.id.btn_ok).performClick();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(RegistrationMessages.getFailureMessage(101), ShadowToast.getTextOfLatestToast());
		assertTrue(fm.findFragmentByTag("DlgFrgDeactivationSuccess") == null);
		assertFalse(LicenseManager.isActivated());
	}

	@Test
	public void emailUpdateChecksTheAddressesAndIsRefused() throws Exception {
		String email = LicenseManager.getInstance().getCustomerName();
		DlgFrgHelpUpdateEmail update = new DlgFrgHelpUpdateEmail();
		update.show(fm, "DlgFrgHelpUpdateEmail");
		Dialog shown = dialog("DlgFrgHelpUpdateEmail");
		((EditText) shown.findViewById(R.id.et_email)).setText("new@example.com");
		((EditText) shown.findViewById(R.id.et_confirm_email)).setText("other@example.com");
		shown.findViewById(R.id.btn_ok).performClick();
		host.runBackground();
		assertTrue(host.registration.requests.isEmpty());

		((EditText) shown.findViewById(R.id.et_confirm_email)).setText("new@example.com");
		shown.findViewById(R.id.btn_ok).performClick();
		host.runBackground();
		assertEquals(1, host.registration.requests.size());
		assertEquals(help.getString(R.string.msg_help_email_update_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(shown.isShowing());
		assertEquals(email, LicenseManager.getInstance().getCustomerName());
	}

	@Test
	public void supportLogKeepsLinesAfterLoggingIsSwitchedOffAndOnAgain() throws Exception {
		View pane = row(1);
		pane.findViewById(R.id.cb_help_enable_logs).performClick();
		SupportReport.writeLog("before");
		pane.findViewById(R.id.rl_help_enable_logs).performClick();
		assertFalse(new File(SupportReport.currentLogPath).exists());
		pane.findViewById(R.id.cb_help_enable_logs).performClick();
		assertTrue(LogSettings.getInstance().isEnabled());
		SupportReport.writeLog("after");
		File log = new File(SupportReport.currentLogPath);
		assertTrue("no support log after logging was switched back on", log.exists());
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("after\n"));
	}
}
