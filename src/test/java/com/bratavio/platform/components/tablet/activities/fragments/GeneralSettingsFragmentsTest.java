package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.tablet.activities.ScrGeneralSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet General settings screen (ScrGeneralSettings) and the fragments of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class GeneralSettingsFragmentsTest {

	private AppHost host;

	private FragmentManager fm;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(GeneralSettings.class, "instance", null);
		SettingsAccessor.verbose = false;
		host = new AppHost().start();
		host.seedPrefs();
		fm = Robolectric.buildActivity(ScrGeneralSettings.class).setup().get().getSupportFragmentManager();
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

	private static void type(View pane, int field, String text) {
		((EditText) pane.findViewById(field)).setText(text);
	}

	private static String status(View pane) {
		return ((TextView) pane.findViewById(R.id.tv_error_status)).getText().toString();
	}

	@Test
	public void rowsStoreTheirControlsAndThePasswordIsCheckedAsTyped() {
		GeneralSettings settings = GeneralSettings.getInstance();
		View pane = row(0);
		assertFalse(pane.findViewById(R.id.et_new_password).isEnabled());
		pane.findViewById(R.id.cb_password_protection_onOff).performClick();
		assertTrue(settings.isPwdProtectionEnabled());
		assertTrue(settings.isShowStatusIcon());
		assertTrue(pane.findViewById(R.id.et_new_password).isEnabled());
		type(pane, R.id.et_new_password, "short");
		assertEquals(host.app.getString(R.string.lbl_gs_password_length_error), status(pane));
		type(pane, R.id.et_new_password, "secret1");
		type(pane, R.id.et_confirm_password, "secret2");
		assertEquals(host.app.getString(R.string.lbl_gs_password_no_match_error), status(pane));
		assertFalse(pane.findViewById(R.id.btn_save_password).isEnabled());
		type(pane, R.id.et_confirm_password, "secret1");
		assertTrue(pane.findViewById(R.id.btn_save_password).isEnabled());
		pane.findViewById(R.id.btn_save_password).performClick();
		assertEquals("secret1", settings.getPassword());
		assertEquals(host.app.getString(R.string.lbl_gs_password_saved_successfully), ShadowToast.getTextOfLatestToast());
		// Change mode: a wrong old password keeps the stored one.
		assertEquals(View.VISIBLE, pane.findViewById(R.id.rl_old_password).getVisibility());
		type(pane, R.id.et_old_password, "wrong12");
		type(pane, R.id.et_new_password, "secret3");
		type(pane, R.id.et_confirm_password, "secret3");
		pane.findViewById(R.id.btn_save_password).performClick();
		assertEquals(host.app.getString(R.string.lbl_gs_old_password_incorrect_error), status(pane));
		assertEquals("secret1", settings.getPassword());

		// The status-icon box.
		row(1).findViewById(R.id.cb_notification_onOff).performClick();
		assertFalse(settings.isShowStatusIcon());
		assertTrue(settings.isPwdProtectionEnabled());

		row(2).findViewById(R.id.rb_gs_wifi_only).performClick();
		assertEquals(2, settings.getInternetSettings());
		((Spinner) row(3).findViewById(R.id.sp_delete_after)).setSelection(2);
		host.idle();
		assertEquals(45, settings.getDaysDeleteReports());

		// Protection on and a password stored: the screen asks for it on entry.
		FragmentManager again = Robolectric.buildActivity(ScrGeneralSettings.class).setup().get()
				.getSupportFragmentManager();
		assertNotNull(again.findFragmentByTag("dlgSettingsProtection"));
	}

	@Test
	public void changeModeRefusesATooShortNewPasswordWhenTheOldOneIsTypedLast() {
		GeneralSettings settings = GeneralSettings.getInstance();
		View pane = row(0);
		pane.findViewById(R.id.cb_password_protection_onOff).performClick();
		type(pane, R.id.et_new_password, "secret1");
		type(pane, R.id.et_confirm_password, "secret1");
		pane.findViewById(R.id.btn_save_password).performClick();
		assertEquals("secret1", settings.getPassword());
		// Change mode: the correct old password, typed last, re-enables Save over a short new one.
		type(pane, R.id.et_new_password, "abc");
		type(pane, R.id.et_confirm_password, "abc");
		type(pane, R.id.et_old_password, "secret1");
		pane.findViewById(R.id.btn_save_password).performClick();
		assertEquals("secret1", settings.getPassword());
		assertEquals(host.app.getString(R.string.lbl_gs_password_length_error), status(pane));
	}

	@Test
	public void messengerBoxesStoreTheirFlags() {
		GeneralSettings settings = GeneralSettings.getInstance();
		View pane = row(4);
		CheckBox notify = (CheckBox) pane.findViewById(R.id.cb_messenger_notification_onOff);
		assertFalse(notify.isEnabled());
		pane.findViewById(R.id.cb_messenger_onOff).performClick();
		assertTrue(settings.isMessengerEnabled());
		assertTrue(notify.isEnabled());
		notify.performClick();
		assertTrue(settings.isMessengerNotificationEnabled());
		pane.findViewById(R.id.cb_messenger_onOff).performClick();
		assertFalse(settings.isMessengerEnabled());
		assertFalse(notify.isEnabled());
	}

	@Test
	public void webConsoleRowOnlyWhenActivatedAndItsBoxStoresTheSetting() {
		TabletFragment titles = (TabletFragment) fm.findFragmentById(R.id.titles);
		assertEquals(5, titles.getListAdapter().getCount());
		assertFalse(titles.getFragmentMap().containsValue(FrgGSWebConsoleSettings.class));

		// Just behind the check: the fragment itself.
		fm.beginTransaction().replace(R.id.fl_detailsLayout, new FrgGSWebConsoleSettings()).commit();
		fm.executePendingTransactions();
		CheckBox box = (CheckBox) fm.findFragmentById(R.id.fl_detailsLayout).getView()
				.findViewById(R.id.cb_web_console_onOff);
		boolean enabled = GeneralSettings.getInstance().isWebConsoleEnabled();
		assertEquals(enabled, box.isChecked());
		box.performClick();
		assertEquals(!enabled, GeneralSettings.getInstance().isWebConsoleEnabled());
		box.performClick();
		assertEquals(enabled, GeneralSettings.getInstance().isWebConsoleEnabled());
	}
}
