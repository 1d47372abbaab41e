package com.bratavio.platform.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The phone settings screens (the licence stays not activated). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private AppHost host;

	private GeneralSettings settings;

	private String password;

	private boolean protection, statusIcon;

	private int internet, days;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		// GeneralSettings is a singleton that outlives this test in the JVM: put its values back afterwards.
		settings = GeneralSettings.getInstance();
		password = settings.getPassword();
		protection = settings.isPwdProtectionEnabled();
		statusIcon = settings.isShowStatusIcon();
		internet = settings.getInternetSettings();
		days = settings.getDaysDeleteReports();
		settings.setPassword("");
		settings.setPwdProtectionEnabled(false);
	}

	@After
	public void tearDown() {
		settings.setPassword(password);
		settings.setPwdProtectionEnabled(protection);
		settings.setShowStatusIcon(statusIcon);
		settings.setInternetSettings(internet);
		settings.setDaysDeleteReports(days);
		host.stop();
	}

	private static ListView rows(Activity screen) {
		ListView list = screen.findViewById(R.id.mainlist);
		shadowOf(list).populateItems();
		return list;
	}

	/** The class name of the next screen started from a screen, null if none. */
	private static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void settingsHomeOpensGeneralSettingsAndGivesTheStatusToastForLicensedRows() {
		ScrSettings home = Robolectric.buildActivity(ScrSettings.class).setup().get();
		ListView list = rows(home);
		int general = -1;
		for (int i = 0; i < list.getCount(); i++) {
			shadowOf(list).performItemClick(i);
			if (home.getItemValue(i) == SettingsCategory.GENERAL_SETTINGS)
				general = i;
			else
				assertEquals(home.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(general >= 0);
		assertEquals(ScrGeneralSettings.class.getName(), started(home));
		assertNull(started(home));

		// The licensed settings screens, started directly (web security reads the system chooser's package).
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
		for (Class<? extends Activity> screen : new Class[] { ScrScanSettingsMainList.class, ScrAsSettings.class,
				ScrCbHome.class, ScrAtValidateSecretCode.class, ScrFWSettings.class, ScrWebsecuritySettings.class,
				ScrBackup.class })
			assertFalse(screen.getName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
	}

	@Test
	public void generalSettingsRowsWithAndWithoutAPasswordAndTheStatusIconRowWhileNotActivated() {
		ActivityController<ScrGeneralSettings> controller = Robolectric.buildActivity(ScrGeneralSettings.class).setup();
		ScrGeneralSettings screen = controller.get();
		// Password, Internet, reports, status icon; no web-console row while not activated.
		assertEquals(4, rows(screen).getCount());
		Class<?>[] opens = { ScrGSPassword.class, ScrGSInternetSettings.class, ScrGSReport.class };
		for (int row = 0; row < opens.length; row++) {
			shadowOf(rows(screen)).performItemClick(row);
			assertEquals(opens[row].getName(), started(screen));
			controller.pause().resume();
		}
		boolean icon = settings.isShowStatusIcon();
		shadowOf(rows(screen)).performItemClick(3);
		assertEquals(icon, settings.isShowStatusIcon());
		assertNull(started(screen));

		settings.setPassword("secret1");
		settings.setPwdProtectionEnabled(true);
		controller.pause().resume();
		assertEquals(5, rows(screen).getCount());
		shadowOf(rows(screen)).performItemClick(0);
		assertFalse(settings.isPwdProtectionEnabled());
		shadowOf(rows(screen)).performItemClick(0);
		assertTrue(settings.isPwdProtectionEnabled());
		shadowOf(rows(screen)).performItemClick(1);
		assertEquals(ScrGSPassword.class.getName(), started(screen));
	}

	private static void type(EditText field, String... keys) {
		field.setText("");
		for (String key : keys)
			field.append(key);
	}

	@Test
	public void passwordIsSetWhenValidAndMatchingAndChangedOnlyWithTheOldOne() {
		ScrGSPassword set = Robolectric.buildActivity(ScrGSPassword.class).setup().get();
		EditText first = set.findViewById(R.id.password_edit_text);
		EditText second = set.findViewById(R.id.confirm_password_edit_text);
		Button save = set.findViewById(R.id.btn_save);
		TextView verdict = set.findViewById(R.id.tvCodeVerified);
		type(first, "abc");
		type(second, "abc");
		assertFalse(save.isEnabled());
		assertEquals(set.getString(R.string.lbl_password_invalid_length), verdict.getText().toString());
		type(first, "secret1");
		type(second, "secret2");
		assertFalse(save.isEnabled());
		assertEquals(set.getString(R.string.lbl_password_do_not_match), verdict.getText().toString());
		// Blanks are kept out as they are typed.
		type(second, "sec", " ", "ret1");
		assertEquals("secret1", second.getText().toString());
		assertTrue(save.isEnabled());
		assertEquals(set.getString(R.string.lbl_password_verified), verdict.getText().toString());
		save.performClick();
		assertTrue(set.isFinishing());
		assertEquals("secret1", settings.getPassword());
		assertTrue(settings.isPwdProtectionEnabled());

		ScrGSPassword change = Robolectric.buildActivity(ScrGSPassword.class).setup().get();
		EditText old = change.findViewById(R.id.password_edit_text);
		type(old, "wrong12");
		type((EditText) change.findViewById(R.id.confirm_password_edit_text), "newpass1");
		type((EditText) change.findViewById(R.id.password_reenter_edit_text), "newpass1");
		change.findViewById(R.id.btn_save).performClick();
		assertFalse(change.isFinishing());
		assertEquals(change.getString(R.string.lbl_incorrect_old_code),
				((TextView) change.findViewById(R.id.tvCodeVerified)).getText().toString());
		assertEquals("secret1", settings.getPassword());
		type(old, "secret1");
		change.findViewById(R.id.btn_save).performClick();
		assertTrue(change.isFinishing());
		assertEquals("newpass1", settings.getPassword());
	}

	@Test
	public void internetAndReportRetentionSettings() {
		ScrGSInternetSettings internetScreen = Robolectric.buildActivity(ScrGSInternetSettings.class).setup().get();
		for (int row = 0; row < 3; row++) {
			shadowOf(rows(internetScreen)).performItemClick(row);
			assertEquals(row + 1, settings.getInternetSettings());
		}

		settings.setDaysDeleteReports(45);
		ScrGSReport report = Robolectric.buildActivity(ScrGSReport.class).setup().get();
		Spinner period = report.findViewById(R.id.settingTimeSpinner);
		assertEquals(2, period.getSelectedItemPosition());
		assertEquals(View.GONE, report.findViewById(R.id.password_main_layout).getVisibility());
		// array_setting_modes position -> days.
		int[] daysAt = { 7, 30, 45 };
		for (int position : new int[] { 0, 1, 2 }) {
			period.setSelection(position);
			host.idle();
			assertEquals(daysAt[position], settings.getDaysDeleteReports());
			assertTrue(period.getSelectedItem().toString().startsWith(daysAt[position] + " "));
		}
	}
}
