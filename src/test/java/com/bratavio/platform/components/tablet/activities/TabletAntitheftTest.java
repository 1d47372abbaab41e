package com.bratavio.platform.components.tablet.activities;

import static com.bratavio.antitheft.AntiTheftTesting.CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntiTheftTesting;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtBlockedScreenSettings;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtLockDevice;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtRemoteWipe;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtReports;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtSecretCode;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtSecurityQuestion;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtSimChangeContacts;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtTrackDevice;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtUninstallProtection;
import com.bratavio.platform.components.tablet.activities.fragments.TabletFragment;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtChangeSecretCode;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtSetupInfo;
import com.bratavio.platform.tablet.dialogs.DlgFrgSelectFilesnFolders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet anti-theft screens: the setup wizard, the settings gate and each settings row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletAntitheftTest {

	private AppHost host;

	private ActivityController<? extends TabletMenuActivity> controller;

	private TabletMenuActivity screen;

	/** The gate's and the wizard's static flags (they outlive a test) at their start values. */
	private static void resetFlags() {
		AntiTheftSettings.settingsUnlocked = false;
		AntiTheftSettings.questionAnswered = true;
		AntiTheftSettings.secretCodeChanged = true;
		TabletMenuActivity.lastLaunchedClass = null;
		BlockScreenUtils.setDemoActive(false);
	}

	@Before
	public void setUp() throws Exception {
		host = AntiTheftTesting.start();
		resetFlags();
	}

	@After
	public void tearDown() {
		resetFlags();
		// AntiTheftTesting.start() started service 2 directly; the service manager outlives the test
		ServiceManager.getInstance().stop(2);
		SettingsStore.getInstance().setSimSupported(false);
		AntiTheftTesting.stop(host);
	}

	private <T extends TabletMenuActivity> T start(Class<T> type, Intent intent) {
		controller = Robolectric.buildActivity(type, intent).setup();
		screen = controller.get();
		host.idle();
		return type.cast(screen);
	}

	/** ScrAntitheftSettings past its gate (as after setup), with the row of pane tapped. */
	private <T extends Fragment> T open(Class<T> pane) {
		start(ScrAntitheftSettings.class, new Intent().putExtra("setupFlag", true));
		TabletFragment titles = (TabletFragment) screen.getSupportFragmentManager().findFragmentById(R.id.titles);
		int row = new ArrayList<Object>(titles.getFragmentMap().values()).indexOf(pane);
		titles.getListView().performItemClick(null, row, row);
		return pane.cast(pane());
	}

	private Fragment pane() {
		screen.getSupportFragmentManager().executePendingTransactions();
		host.idle();
		return screen.getSupportFragmentManager().findFragmentById(R.id.fl_detailsLayout);
	}

	/** A view of the pane, or (with null) of the dialog shown last. */
	private static View view(Object where, int id) {
		View found = where instanceof Fragment ? ((Fragment) where).getView().findViewById(id)
				: ShadowDialog.getLatestDialog().findViewById(id);
		if (found == null) {
			throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
		}
		return found;
	}

	private void type(Object where, int id, String text) {
		((TextView) view(where, id)).setText(text);
	}

	private void click(Object where, int id) {
		View target = view(where, id);
		assertTrue(target.getResources().getResourceEntryName(id) + " enabled", target.isEnabled() && target.isShown());
		target.performClick();
		host.idle();
	}

	private void assertToast(int text) {
		assertEquals(host.app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setupWizardStoresCodeQuestionsAndNumberThenTurnsAntitheftOn() {
		SettingsStore.getInstance().disableService(2);
		Tabsec dashboard = start(Tabsec.class, new Intent());
		new DlgFrgAtSetupInfo().show(dashboard.getSupportFragmentManager(), "DlgFrgAtSetupInfo");
		host.idle();
		click(null, R.id.btnSetupAntitheft);
		Intent wizard = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ScrAtSetupSettings.class.getName(), wizard.getComponent().getClassName());

		start(ScrAtSetupSettings.class, wizard);
		Fragment step = pane();
		type(step, R.id.edtSecretCode, "135790");
		type(step, R.id.edtCnfSecretCode, "135790");
		click(step, R.id.btnSave);
		assertTrue(pane() instanceof FrgAtSecurityQuestion);
		// Back walks to the step before
		screen.onBackPressed();
		step = pane();
		assertTrue(step instanceof FrgAtSecretCode);
		type(step, R.id.edtSecretCode, "567890");
		type(step, R.id.edtCnfSecretCode, "567890");
		click(step, R.id.btnSave);
		step = pane();
		assertTrue(step instanceof FrgAtSecurityQuestion);
		((Spinner) view(step, R.id.sp_at_security_question_one)).setSelection(1);
		host.idle();
		((Spinner) view(step, R.id.sp_at_security_question_two)).setSelection(2);
		host.idle();
		type(step, R.id.et_at_security_question_one, "Rex");
		type(step, R.id.et_at_security_question_two, "Paris");
		click(step, R.id.btn_at_security_question_next_two);

		step = pane();
		type(step, R.id.actv_at_alternate_contact, "+15550002");
		click(step, R.id.btn_at_alternate_contact_save);

		AntitheftSettings stored = AntitheftSettings.getInstance();
		assertEquals("567890", stored.getSecretCode());
		assertEquals("Rex", stored.getSecretAnswer1());
		assertEquals("Paris", stored.getSecretAnswer2());
		assertEquals("+15550002", stored.getPhoneNumber1());
		assertTrue(SettingsStore.getInstance().isServiceEnabled(2));
		click(null, R.id.btnOk);
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScrAntitheftSettings.class.getName(), settings.getComponent().getClassName());

		// the uninstall box was ticked (the default when purchased): the settings ask for device admin
		start(ScrAntitheftSettings.class, settings);
		ShadowActivity.IntentForResult admin = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());
		assertEquals(50, admin.requestCode);
		shadowOf(screen).receiveResult(admin.intent, Activity.RESULT_OK, null);
		assertTrue(AntitheftSettings.getInstance().isUninstallHardened());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void codeAndQuestionRowsStoreTheirValues() {
		FrgAtSecretCode code = open(FrgAtSecretCode.class);
		type(code, R.id.edtSecretCode, "246810");
		type(code, R.id.edtCnfSecretCode, "246811");
		assertFalse(view(code, R.id.btnSave).isEnabled());
		type(code, R.id.edtCnfSecretCode, "246810");
		click(code, R.id.btnSave);
		assertEquals("246810", AntitheftSettings.getInstance().getSecretCode());
		assertToast(R.string.msg_at_secret_code_changed);

		FrgAtSecurityQuestion questions = open(FrgAtSecurityQuestion.class);
		((Spinner) view(questions, R.id.sp_at_security_question_one)).setSelection(3);
		host.idle();
		((Spinner) view(questions, R.id.sp_at_security_question_two)).setSelection(1);
		host.idle();
		type(questions, R.id.et_at_security_question_one, "Oak Lane");
		click(questions, R.id.btn_at_security_question_next_two);
		assertToast(R.string.msg_AT_select_question);
		type(questions, R.id.et_at_security_question_two, "Dune");
		click(questions, R.id.btn_at_security_question_next_two);
		AntitheftSettings stored = AntitheftSettings.getInstance();
		assertEquals(Arrays.asList(2, 0, "Oak Lane", "Dune"), Arrays.asList(stored.getSecretQuestion1Pos(),
				stored.getSecretQuestion2Pos(), stored.getSecretAnswer1(), stored.getSecretAnswer2()));
	}

	/** A contact with one phone number in the contacts stand-in; returns its id. */
	private long contact(String name, String number) {
		ContentValues raw = new ContentValues();
		raw.put("account_name", "owner");
		Uri rawUri = host.app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
		long rawId = Long.parseLong(rawUri.getLastPathSegment());
		for (String[] row : new String[][] {{"vnd.android.cursor.item/name", name, null},
				{"vnd.android.cursor.item/phone_v2", number, "2"}}) {
			ContentValues data = new ContentValues();
			data.put("raw_contact_id", rawId);
			data.put("mimetype", row[0]);
			data.put("data1", row[1]);
			data.put("data2", row[2]);
			host.app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
		}
		Cursor cursor = host.app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] {"contact_id"}, "_id=?", new String[] {"" + rawId}, null);
		cursor.moveToFirst();
		long id = cursor.getLong(0);
		cursor.close();
		return id;
	}

	@Test
	public void simChangeNumbersMustBeValidAndDifferTypedOrPicked() {
		SettingsStore.getInstance().setSimSupported(true);
		long ann = contact("Ann", "+15550003");
		FrgAtSimChangeContacts pane = open(FrgAtSimChangeContacts.class);
		click(pane, R.id.cb_at_block_on_sim);
		assertTrue(AntitheftSettings.getInstance().isBlockOnSimChangeEnabled());
		type(pane, R.id.actv_at_contact1, "+15550002");
		type(pane, R.id.actv_at_contact2, "+1 555-0002");
		click(pane, R.id.btn_save);
		assertEquals(RecoveryStrings.getString(R.string.msg_same_numbers), ShadowToast.getTextOfLatestToast());
		type(pane, R.id.actv_at_contact2, "call me");
		click(pane, R.id.btn_save);
		assertToast(R.string.msg_dlg_add_invalid);
		assertEquals("", AntitheftSettings.getInstance().getPhoneNumber2());

		click(pane, R.id.btn_at_contact2);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		controller.pause();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ann)));
		controller.resume();
		host.idle();
		assertEquals("+15550003", ((TextView) view(pane, R.id.actv_at_contact2)).getText().toString());
		// the pick is handed on once: a later resume keeps what was typed since
		type(pane, R.id.actv_at_contact2, "+15550004");
		controller.pause().resume();
		click(pane, R.id.btn_save);
		assertToast(R.string.msg_at_settings_saved);
		assertEquals("+15550002", AntitheftSettings.getInstance().getPhoneNumber1());
		assertEquals("+15550004", AntitheftSettings.getInstance().getPhoneNumber2());
		// a pick that comes back after the screen is recreated still finds its field
		click(pane, R.id.btn_at_contact1);
		screen = controller.recreate().get();
		pane = (FrgAtSimChangeContacts) pane();
		pane.onContactPicked("+15550005");
		assertEquals("+15550005", ((TextView) view(pane, R.id.actv_at_contact1)).getText().toString());
	}

	@Test
	public void blockedScreenMessageAndNumberAreSavedWithDone() {
		AntitheftSettings.getInstance().setUseDefaultMessage(true);
		FrgAtBlockedScreenSettings pane = open(FrgAtBlockedScreenSettings.class);
		TextView message = (TextView) view(pane, R.id.et_at_blocked_screen_settings);
		assertEquals(host.app.getString(R.string.lbl_AT_default_message), message.getText().toString());
		assertFalse(message.isEnabled());
		click(pane, R.id.cb_at_blocked_screen_settings);
		type(pane, R.id.et_at_blocked_screen_settings, "Please call me");
		type(pane, R.id.actv_at_blocked_screen_settings, "no number");
		message.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertToast(R.string.msg_dlg_add_invalid);
		assertTrue(AntitheftSettings.getInstance().isUseDefaultMessage());

		type(pane, R.id.actv_at_blocked_screen_settings, "+15550009");
		message.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertToast(R.string.msg_at_secret_code_changed);
		AntitheftSettings stored = AntitheftSettings.getInstance();
		assertEquals("+15550009", stored.getNumberOnBlockedDevice());
		assertEquals("Please call me", stored.getBlockMessage());
		assertFalse(stored.isUseDefaultMessage());
	}

	@Test
	public void uninstallProtectionNeedsDeviceAdminAndIsTurnedOffAfterConfirming() {
		FrgAtUninstallProtection pane = open(FrgAtUninstallProtection.class);
		click(pane, R.id.toggleDeviceAdmin);
		ShadowActivity.IntentForResult admin = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());
		shadowOf(screen).receiveResult(admin.intent, Activity.RESULT_OK, null);
		assertTrue(AntitheftSettings.getInstance().isUninstallHardened());

		click(pane, R.id.toggleDeviceAdmin);
		assertTrue(((CheckBox) view(pane, R.id.toggleDeviceAdmin)).isChecked());
		click(null, R.id.btn_ok);
		assertFalse(AntitheftSettings.getInstance().isUninstallHardened());
		assertFalse(((CheckBox) view(pane, R.id.toggleDeviceAdmin)).isChecked());
	}

	@Test
	public void trackDeviceOpensLocationSettingsWhileGpsAndNetworkAreOff() {
		LocationManager location = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		FrgAtTrackDevice pane = open(FrgAtTrackDevice.class);
		assertEquals(View.VISIBLE, view(pane, R.id.rl_gps_info).getVisibility());
		click(pane, R.id.btnGpsSetting);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void lockRowShowsTheBlockScreenDemo() {
		FrgAtLockDevice pane = open(FrgAtLockDevice.class);
		click(pane, R.id.btnBlockDeviceDemo);
		assertTrue(BlockScreenUtils.isDemoActive());
		boolean shown = false;
		for (View window : AntiTheftTesting.windows(host)) {
			shown |= window.findViewById(R.id.btn_unblock) != null;
		}
		assertTrue(shown);
		assertFalse(AntitheftSettings.getInstance().isPhoneBlocked());
	}

	@Test
	public void remoteWipeFoldersAreAddedWithThePickerAndDeletedAfterConfirming() throws Exception {
		File dir = new File(RuntimeEnvironment.getTempDirectory().create("wipe").toFile(), "docs");
		new File(dir, "photos").mkdirs();
		new File(dir, "notes.txt").createNewFile();
		FrgAtRemoteWipe pane = open(FrgAtRemoteWipe.class);
		click(pane, R.id.ivAdd);
		DlgFrgSelectFilesnFolders picker = (DlgFrgSelectFilesnFolders) screen.getSupportFragmentManager()
				.findFragmentByTag("DlgFrgSelectFilesnFolders");
		ListView folders = picker.getFolderList();
		// The roots are the machine's mounts: the first one is pointed at the temp folder instead.
		Object root = folders.getAdapter().getItem(0);
		ReflectionHelpers.setField(root, "name", dir.getName());
		ReflectionHelpers.setField(root, "path", dir.getParent());
		ReflectionHelpers.setField(root, "folder", true);
		folders.performItemClick(null, 0, 0);
		assertEquals(dir.getPath(), ((TextView) view(null, R.id.tv_path_text)).getText().toString());
		assertEquals(2, folders.getAdapter().getCount());
		// photos (a folder, first) by its box, notes.txt by its row
		folders.getAdapter().getView(0, null, folders).findViewById(R.id.cb_selection).performClick();
		folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
		click(null, R.id.btn_save);
		String photos = dir.getPath() + "/photos", notes = dir.getPath() + "/notes.txt";
		assertEquals(Arrays.asList(photos, notes), Arrays.asList(AntitheftSettings.getInstance().getRemoteWipeFolders()));

		ListView wipeList = (ListView) view(pane, R.id.lv_wipe_folders);
		assertEquals(2, wipeList.getAdapter().getCount());
		((CheckBox) wipeList.getAdapter().getView(0, null, wipeList).findViewById(R.id.cb_selection)).setChecked(true);
		click(pane, R.id.ivDelete);
		click(null, R.id.btn_ok);
		assertEquals(Arrays.asList(notes), Arrays.asList(AntitheftSettings.getInstance().getRemoteWipeFolders()));
		assertEquals(1, ((ListView) view(pane, R.id.lv_wipe_folders)).getAdapter().getCount());
	}

	@Test
	public void reportsListShowsDetailsAndDeletes() {
		long now = System.currentTimeMillis();
		AntitheftReportStore.saveReport(new AntiTheftReport(now - 2000, AntiTheftReport.TURNED_ON, "first"));
		AntitheftReportStore.saveReport(new AntiTheftReport(now - 1000, AntiTheftReport.SETTINGS_CHANGED, "second"));
		AntitheftReportStore.saveReport(new AntiTheftReport(now, AntiTheftReport.TURNED_OFF, "third"));
		// ScrReports lists the pane only with a licence: it is put in the anti-theft screen's pane instead.
		start(ScrAntitheftSettings.class, new Intent().putExtra("setupFlag", true));
		screen.getSupportFragmentManager().beginTransaction().replace(R.id.fl_detailsLayout, new FrgAtReports()).commit();
		FrgAtReports pane = (FrgAtReports) pane();
		ListView list = (ListView) view(pane, R.id.lvReportList);
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		host.idle();
		assertEquals("third", ((TextView) view(null, R.id.tv_reason_details)).getText().toString());
		click(null, R.id.btn_delete);
		assertEquals(Arrays.asList(AntiTheftReport.SETTINGS_CHANGED + ": second", AntiTheftReport.TURNED_ON + ": first"),
				AntiTheftTesting.reports());

		click(pane, R.id.cbSelectAll);
		click(pane, R.id.ivShare);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
		click(pane, R.id.ivDelete);
		click(null, R.id.btn_ok);
		assertTrue(AntiTheftTesting.reports().isEmpty());
		assertEquals(0, ((ListView) view(pane, R.id.lvReportList)).getAdapter().getCount());
	}

	/** Push registered: the gate's "forgot" links need it. */
	private void registerForPush() {
		GcmRegistrar.register();
		host.gcm.answerRegistrations();
		host.idle();
	}

	@Test
	public void settingsGateOpensWithTheCodeOrWithTheAnswersAndANewCode() {
		new AntiTheftSettings().setSecretAnswer1("Rex");
		new AntiTheftSettings().setSecretAnswer2("Paris");
		start(ScrAntitheftSettings.class, new Intent());
		controller.pause().saveInstanceState(new Bundle()).stop().destroy(); // sent to the background, then dropped
		start(ScrAntitheftSettings.class, new Intent());
		type(null, R.id.etSecretCode, "9999");
		click(null, R.id.btnGo);
		assertToast(R.string.lbl_AT_enter_correct_secret_code);
		type(null, R.id.etSecretCode, CODE);
		click(null, R.id.btnGo);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		controller.recreate(); // a rotation asks nothing
		host.idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		controller.pause().stop().destroy();
		start(ScrAntitheftSettings.class, new Intent()); // a new entry asks again
		assertTrue(view(null, R.id.etSecretCode).isShown());
		controller.pause().stop().destroy();

		AntiTheftSettings.questionAnswered = false;
		AntiTheftSettings.secretCodeChanged = false;
		registerForPush();
		start(ScrAntitheftSettings.class, new Intent());
		click(null, R.id.tv_forgot_code);
		type(null, R.id.et_answer1, " Rex ");
		type(null, R.id.et_answer2, "Paris");
		click(null, R.id.btn_submit);
		assertTrue(AntiTheftSettings.questionAnswered);
		type(null, R.id.edtSecretCode, "567890");
		type(null, R.id.edtCnfSecretCode, "567890");
		click(null, R.id.btnSave);
		assertEquals("567890", AntitheftSettings.getInstance().getSecretCode());
		assertTrue(AntiTheftSettings.secretCodeChanged);
	}

	@Test
	public void wrongAnswersLeadToTheRecoveryCodeWhichRefusesAWrongCode() {
		new AntiTheftSettings().setSecretAnswer1("Rex");
		new AntiTheftSettings().setSecretAnswer2("Paris");
		registerForPush();
		start(ScrAntitheftSettings.class, new Intent());
		click(null, R.id.tv_forgot_code);
		type(null, R.id.et_answer1, "Rex");
		type(null, R.id.et_answer2, "London");
		click(null, R.id.btn_submit);
		assertEquals(View.VISIBLE, view(null, R.id.rl_forgot).getVisibility());
		click(null, R.id.btn_forgot);
		type(null, R.id.et_recovery_code, "000000");
		click(null, R.id.btn_submit);
		assertToast(R.string.msg_AT_recovery_code_wrong);
		assertEquals("", ((TextView) view(null, R.id.et_recovery_code)).getText().toString());
		assertEquals(CODE, AntitheftSettings.getInstance().getSecretCode());
	}

	@Test
	public void changedQuestionsKeepQuestionTwoWhenQuestionOneIsClearedThenChanged() {
		new AntiTheftSettings().setSecretQuestion2Pos(1);
		start(ScrAntitheftSettings.class, new Intent().putExtra("setupFlag", true));
		// the recovery code's check is licensed: the new code is set from just behind it (mode 17)
		DlgFrgAtChangeSecretCode code = new DlgFrgAtChangeSecretCode();
		code.setMode(17);
		code.show(screen.getSupportFragmentManager(), "DlgAtChangeSecretCode");
		host.idle();
		type(null, R.id.edtSecretCode, "567890");
		type(null, R.id.edtCnfSecretCode, "567890");
		click(null, R.id.btnSave);
		// the stored questions 0 and 1 are shown; question one goes back to its prompt, then to question 2
		Spinner one = (Spinner) view(null, R.id.sp_at_security_question_one);
		one.setSelection(0);
		host.idle();
		one.setSelection(2);
		host.idle();
		type(null, R.id.et_at_security_question_one, "Rex");
		type(null, R.id.et_at_security_question_two, "Paris");
		click(null, R.id.btn_at_security_question_next);
		AntitheftSettings stored = AntitheftSettings.getInstance();
		assertEquals(Arrays.asList(2, 1), Arrays.asList(stored.getSecretQuestion1Pos(), stored.getSecretQuestion2Pos()));
	}
}
