package com.bratavio.platform.antitheft;

import static com.bratavio.platform.BlockingFixture.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.FileExplorer;
import com.bratavio.host.AppHost;
import com.bratavio.platform.BlockingFixture;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.components.activities.ScrAntiTheftSupport;
import com.bratavio.platform.components.activities.ScrAntitheftDetailedReport;
import com.bratavio.platform.components.activities.ScrAtInvalidAnswers;
import com.bratavio.platform.components.activities.ScrAtRecoveryCode;
import com.bratavio.platform.components.activities.ScrAtRemoteWipeDialogActivity;
import com.bratavio.platform.components.activities.ScrAtRemoteWipeFoldersDelete;
import com.bratavio.platform.components.activities.ScrAtRemoteWipeSettings;
import com.bratavio.platform.components.activities.ScrAtReportsList;
import com.bratavio.platform.components.activities.ScrAtSecurityAnswers;
import com.bratavio.platform.components.activities.ScrAtSecurityQuestions;
import com.bratavio.platform.components.activities.ScrAtSecurityQuestionsDialog;
import com.bratavio.platform.components.activities.ScrAtSettings;
import com.bratavio.platform.components.activities.ScrAtSimChgNotification;
import com.bratavio.platform.components.activities.ScrAtValidateSecretCode;
import com.bratavio.platform.components.activities.ScrAtVitalInfo;
import com.bratavio.platform.components.activities.ScrAtVitalInfo1;
import com.bratavio.platform.components.activities.ScrAtVitalInfo2;
import com.bratavio.platform.components.activities.ScrReports;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DeviceAdminHelper;
import com.bratavio.platform.util.LinkUrls;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** The phone anti-theft setup and settings screens (licence not activated: each screen started directly). */
@RunWith(RobolectricTestRunner.class)
public class AntitheftScreensTest {

	private AppHost host;

	private AntitheftSettings settings;

	@Before
	public void setUp() throws Exception {
		host = BlockingFixture.start();
		settings = AntitheftSettings.getInstance();
	}

	@After
	public void tearDown() {
		BlockingFixture.stop(host);
	}

	/** The screen started last; the ones before it are dropped (the app's started screens pile up in one list). */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent flow(String key, String value) {
		return new Intent().putExtra(key, value);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void pickQuestion(ScrAtSecurityQuestions questions, int button, int row) {
		questions.findViewById(button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(questions).getNextStartedActivityForResult();
		ScrAtSecurityQuestionsDialog picker = start(ScrAtSecurityQuestionsDialog.class, pick.intent);
		shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(row);
		if (picker.isFinishing()) {
			shadowOf(questions).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
	}

	private void setUpAntitheft() {
		settings.setSecretCode("secret1");
		settings.setSecretQuestion1Pos(0);
		settings.setSecretQuestion2Pos(2);
		settings.setSecretAnswer1("Smith");
		settings.setSecretAnswer2("Rome");
		SettingsStore.getInstance().enableService(2);
	}

	private static void clickRow(Activity screen, int listId, int row) {
		ListView list = screen.findViewById(listId);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
	}

	@Test
	public void setupStoresCodeQuestionsAndNumberThenOpensTheSettings() throws Exception {
		Activity host10 = start(DialogManager.class, new Intent().putExtra("dialog", 10));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_setup_antitheft_vertical).performClick();
		Intent step1 = next(host10, ScrAtVitalInfo1.class);

		ScrAtVitalInfo1 code = start(ScrAtVitalInfo1.class, step1);
		type(code, R.id.etSecretCode, "secret1");
		type(code, R.id.etConfirmSecretCode, "secret1");
		click(code.findViewById(R.id.btnNext));
		Intent step2 = next(code, ScrAtSecurityQuestions.class);

		ScrAtSecurityQuestions questions = start(ScrAtSecurityQuestions.class, step2);
		pickQuestion(questions, R.id.btnQuestion1, 1);
		type(questions, R.id.etAnswer1, " Rex ");
		pickQuestion(questions, R.id.btnQuestion2, 2);
		type(questions, R.id.etAnswer2, "Paris");
		click(questions.findViewById(R.id.btnNext));
		Intent step3 = next(questions, ScrAtVitalInfo.class);

		ScrAtVitalInfo vital = start(ScrAtVitalInfo.class, step3);
		type(vital, R.id.acVNoOnBlockedDev, "+15550100");
		click(vital.findViewById(R.id.btnNext));
		ShadowActivity.IntentForResult done = shadowOf(vital).getNextStartedActivityForResult();
		assertEquals(20, done.intent.getIntExtra("dialog", 0));
		shadowOf(vital).receiveResult(done.intent, Activity.RESULT_OK, null);
		next(vital, ScrAtSettings.class);

		assertTrue(SettingsStore.getInstance().isServiceEnabled(2));
		// Not activated: the licence check keeps the anti-theft service from starting.
		assertFalse(ServiceManager.getInstance().isEnabled(2));
		// The saved file reads back whole: a new instance loads every value from it.
		BlockingFixture.reset(AntitheftSettings.class.getName());
		AntitheftSettings saved = AntitheftSettings.getInstance();
		assertEquals("secret1", saved.getSecretCode());
		assertEquals(1, saved.getSecretQuestion1Pos());
		assertEquals(2, saved.getSecretQuestion2Pos());
		assertEquals("Rex", saved.getSecretAnswer1());
		assertEquals("Paris", saved.getSecretAnswer2());
		assertEquals("+15550100", saved.getPhoneNumber1());
		assertEquals("+15550100", saved.getNumberOnBlockedDevice());
		assertEquals(Main.appContext.getString(R.string.msg_at_default_block_screen_message), saved.getBlockMessage());
		assertTrue(saved.isVitalInfoEntered() && saved.isSetupComplete());
	}

	@Test
	public void gateOpensTheSettingsOnlyForTheRightCode() {
		setUpAntitheft();
		ScrAtValidateSecretCode gate = start(ScrAtValidateSecretCode.class, new Intent());
		type(gate, R.id.etSecretCode, "secret2");
		click(gate.findViewById(R.id.btnGo));
		assertEquals(gate.getString(R.string.msg_at_please_enter_correct_code), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) gate.findViewById(R.id.etSecretCode)).getText().toString());
		assertFalse(gate.isFinishing());
		// "Forgot code" needs push credentials, which a device without a push registration lacks.
		gate.findViewById(R.id.layoutForgotCode).performClick();
		assertEquals(gate.getString(R.string.msg_at_push_login), ShadowToast.getTextOfLatestToast());

		type(gate, R.id.etSecretCode, "secret1");
		click(gate.findViewById(R.id.btnGo));
		next(gate, ScrAtSettings.class);
		assertTrue(gate.isFinishing());
	}

	@Test
	public void forgotCodeRightAnswersSetANewCodeWrongOnesLeadToTheRecoveryCode() {
		setUpAntitheft();
		String[] questions = gateStrings(R.array.security_questions);
		ScrAtSecurityAnswers answers = start(ScrAtSecurityAnswers.class, new Intent());
		assertEquals(questions[2], ((TextView) answers.findViewById(R.id.tvQuestion2)).getText().toString());
		type(answers, R.id.etAnswer1, "Smith ");
		type(answers, R.id.etAnswer2, " Rome");
		click(answers.findViewById(R.id.btnNext));
		Intent newCode = next(answers, ScrAtVitalInfo1.class);
		assertEquals("FORGOT_CODE_FLOW", newCode.getStringExtra("FLOW"));
		ScrAtVitalInfo1 code = start(ScrAtVitalInfo1.class, newCode);
		type(code, R.id.etSecretCode, "secret9");
		type(code, R.id.etConfirmSecretCode, "secret9");
		click(code.findViewById(R.id.btnNext));
		assertEquals("secret9", settings.getSecretCode());
		assertTrue(code.isFinishing());

		answers = start(ScrAtSecurityAnswers.class, new Intent());
		type(answers, R.id.etAnswer1, "Smith");
		type(answers, R.id.etAnswer2, "Paris");
		click(answers.findViewById(R.id.btnNext));
		ShadowActivity.IntentForResult invalid = shadowOf(answers).getNextStartedActivityForResult();
		assertEquals(ScrAtInvalidAnswers.class.getName(), invalid.intent.getComponent().getClassName());
		assertEquals("", ((EditText) answers.findViewById(R.id.etAnswer1)).getText().toString());
		ScrAtInvalidAnswers dialog = start(ScrAtInvalidAnswers.class, invalid.intent);
		click(dialog.findViewById(R.id.btn_cancel_antitheft_feature_vertical));
		Intent recovery = next(dialog, ScrAtRecoveryCode.class);
		assertEquals(LaunchTarget.ATSETTINGS, BlockScreenUtils.getInstance().getCallback());
		shadowOf(answers).receiveResult(invalid.intent, shadowOf(dialog).getResultCode(), null);
		assertTrue(answers.isFinishing());

		// No licence was activated, so no recovery code exists: any code is refused.
		ScrAtRecoveryCode recoveryCode = start(ScrAtRecoveryCode.class, recovery);
		type(recoveryCode, R.id.etSecretCode, "123456789");
		click(recoveryCode.findViewById(R.id.btnNext));
		assertEquals(recoveryCode.getString(R.string.lbl_enter_correct_recovery_code), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) recoveryCode.findViewById(R.id.etSecretCode)).getText().toString());
		assertFalse(recoveryCode.isFinishing());
	}

	private static String[] gateStrings(int arrayId) {
		return Main.appContext.getResources().getStringArray(arrayId);
	}

	@Test
	public void changeCodeStoresAMatchingCodeAndRefusesAMismatchOrAShortOne() {
		setUpAntitheft();
		ScrAtVitalInfo1 code = start(ScrAtVitalInfo1.class, flow("FLOW", "CHANGE_SECRET_CODE_FLOW"));
		View save = code.findViewById(R.id.btnNext);
		TextView status = code.findViewById(R.id.tvCodeVerified);
		type(code, R.id.etSecretCode, "abc");
		type(code, R.id.etConfirmSecretCode, "abc");
		assertFalse(save.isEnabled());
		assertEquals(code.getString(R.string.lbl_code_invalid_length), status.getText().toString());
		type(code, R.id.etSecretCode, "newcode1");
		type(code, R.id.etConfirmSecretCode, "newcode2");
		assertFalse(save.isEnabled());
		assertEquals(code.getString(R.string.lbl_code_do_not_match), status.getText().toString());
		type(code, R.id.etConfirmSecretCode, "newcode1");
		assertEquals(code.getString(R.string.lbl_code_verified), status.getText().toString());
		click(save);
		assertEquals("newcode1", settings.getSecretCode());
		assertTrue(code.isFinishing());
	}

	@Test
	public void changeCodeDisablesSaveWhenEitherFieldOfAVerifiedPairIsCleared() {
		setUpAntitheft();
		ScrAtVitalInfo1 code = start(ScrAtVitalInfo1.class, flow("FLOW", "CHANGE_SECRET_CODE_FLOW"));
		View save = code.findViewById(R.id.btnNext);
		type(code, R.id.etSecretCode, "newcode1");
		type(code, R.id.etConfirmSecretCode, "newcode1");
		assertTrue(save.isEnabled());
		type(code, R.id.etConfirmSecretCode, "");
		assertFalse(save.isEnabled());
		assertEquals(View.GONE, code.findViewById(R.id.ivCodeVerified).getVisibility());
		type(code, R.id.etConfirmSecretCode, "newcode1");
		assertTrue(save.isEnabled());
		type(code, R.id.etSecretCode, "");
		assertFalse(save.isEnabled());
		assertEquals("secret1", settings.getSecretCode());
	}

	@Test
	public void changeQuestionsKeepsTheTwoQuestionsApartAndTrimsTheAnswers() {
		setUpAntitheft();
		ScrAtSecurityQuestions questions = start(ScrAtSecurityQuestions.class, flow("FLOW", "CHANGE_SECURITY_QUESTIONS_FLOW"));
		String[] all = gateStrings(R.array.security_questions);
		assertEquals(all[2], ((TextView) questions.findViewById(R.id.btnQuestion2)).getText().toString());
		// Question 2 holds position 2: the picker for question 1 refuses it.
		pickQuestion(questions, R.id.btnQuestion1, 2);
		assertEquals(all[0], ((TextView) questions.findViewById(R.id.btnQuestion1)).getText().toString());
		pickQuestion(questions, R.id.btnQuestion1, 1);
		pickQuestion(questions, R.id.btnQuestion2, 1);
		assertEquals(all[2], ((TextView) questions.findViewById(R.id.btnQuestion2)).getText().toString());
		pickQuestion(questions, R.id.btnQuestion2, 3);
		type(questions, R.id.etAnswer1, "  Blue ");
		type(questions, R.id.etAnswer2, "Oslo  ");
		click(questions.findViewById(R.id.btnNext));
		assertEquals(1, settings.getSecretQuestion1Pos());
		assertEquals(3, settings.getSecretQuestion2Pos());
		assertEquals("Blue", settings.getSecretAnswer1());
		assertEquals("Oslo", settings.getSecretAnswer2());
		assertTrue(questions.isFinishing());
	}

	@Test
	public void simChangeNumbersAreTypedOrPickedAndMustDiffer() {
		setUpAntitheft();
		Intent numbers = flow("CURRENT_SCREEN", "NUMBERS_FOR_SIM_CHANGE_NOTIFICATION");
		ScrAtSimChgNotification screen = start(ScrAtSimChgNotification.class, numbers);
		screen.findViewById(R.id.rlOne).performClick();
		type(screen, R.id.acVNoOne, "+15550101");
		screen.findViewById(R.id.rlTwo).performClick();
		type(screen, R.id.acVNoTwo, "+15550102");
		click(screen.findViewById(R.id.btnNext));
		assertEquals(screen.getString(R.string.msg_at_settings_saved), ShadowToast.getTextOfLatestToast());
		assertEquals("+15550101", settings.getPhoneNumber1());
		assertEquals("+15550102", settings.getPhoneNumber2());

		screen.findViewById(R.id.rlTwo).performClick();
		type(screen, R.id.acVNoTwo, "+15550101");
		click(screen.findViewById(R.id.btnNext));
		assertEquals(screen.getString(R.string.msg_same_numbers), ShadowToast.getTextOfLatestToast());
		assertEquals("+15550102", settings.getPhoneNumber2());

		android.net.Uri ann = BlockingFixture.addContact("Ann Lee", "+15550104");
		screen = start(ScrAtSimChgNotification.class, numbers);
		screen.findViewById(R.id.btnContact2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ann));
		assertEquals("Ann Lee", ((TextView) screen.findViewById(R.id.tvContactName2)).getText().toString());
		click(screen.findViewById(R.id.btnNext));
		assertEquals("+15550101", settings.getPhoneNumber1());
		assertEquals("+15550104", settings.getPhoneNumber2());
	}

	@Test
	public void blockMessageAndNumberAreStoredAndShownOnTheBlockScreen() {
		setUpAntitheft();
		settings.setNumberOnBlockedDevice("+15550100");
		ScrAtVitalInfo2 message = start(ScrAtVitalInfo2.class, new Intent());
		type(message, R.id.etMessageOnBlockedDev, "  Please return it  ");
		click(message.findViewById(R.id.btnNext));
		assertEquals("Please return it", settings.getBlockMessage());
		assertFalse(settings.isUseDefaultMessage());
		message = start(ScrAtVitalInfo2.class, new Intent());
		((CheckBox) message.findViewById(R.id.checkBox)).setChecked(true);
		click(message.findViewById(R.id.btnNext));
		String standard = message.getString(R.string.msg_at_default_block_screen_message);
		assertEquals(standard, settings.getBlockMessage());
		assertTrue(settings.isUseDefaultMessage());

		Activity dialogHost = start(DialogManager.class, new Intent().putExtra("dialog", 16).putExtra("message", standard));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(standard, ((EditText) dialog.findViewById(R.id.et_msg)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_msg)).setText("Reward offered");
		click(dialog.findViewById(R.id.btn_save_msg_vertical));
		assertEquals(Activity.RESULT_OK, shadowOf(dialogHost).getResultCode());
		assertEquals("Reward offered", shadowOf(dialogHost).getResultIntent().getDataString());

		BlockScreenUtils.setDemoActive(true);
		BlockScreenController.getInstance().start();
		host.idle();
		try {
			View screen = null;
			ShadowWindowManagerImpl windows = Shadow.extract(Main.appContext.getSystemService(Context.WINDOW_SERVICE));
			for (View view : windows.getViews()) {
				if (view.findViewById(R.id.tv_owner_comment_details) != null) {
					screen = view;
				}
			}
			assertTrue(((TextView) screen.findViewById(R.id.tv_owner_comment_details)).getText().toString().startsWith(standard + " - "));
			assertEquals("+15550100", ((TextView) screen.findViewById(R.id.tv_call_details)).getText().toString());
		} finally {
			BlockScreenController.getInstance().stop();
			BlockScreenUtils.setDemoActive(false);
			host.idle();
		}
	}

	@Test
	public void uninstallProtectionAddsAndRemovesTheDeviceAdmin() {
		setUpAntitheft();
		DevicePolicyManager policies = (DevicePolicyManager) Main.appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ScrAtSettings screen = start(ScrAtSettings.class, new Intent());
		clickRow(screen, R.id.mainlist, 9);
		ShadowActivity.IntentForResult prompt = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.intent.getAction());
		assertEquals(50, prompt.requestCode);
		assertEquals(DeviceAdminHelper.getAdminComponent(), prompt.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		shadowOf(policies).setActiveAdmin(DeviceAdminHelper.getAdminComponent());
		shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, null);
		assertTrue(settings.isUninstallHardened());

		clickRow(screen, R.id.mainlist, 9);
		ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(8, confirm.requestCode);
		assertEquals("Turn off uninstall protection? The app can then be removed without your secret code.",
				confirm.intent.getStringExtra("message"));
		shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		assertFalse(settings.isUninstallHardened());
		assertFalse(policies.isAdminActive(DeviceAdminHelper.getAdminComponent()));

		// Asked for at the end of setup (ScrAtVitalInfo's box), then cancelled: admin off and a warning.
		Main.appContext.getSharedPreferences("deviceAdminSetup", Context.MODE_PRIVATE).edit().putBoolean("isChecked", true).commit();
		shadowOf(policies).setActiveAdmin(DeviceAdminHelper.getAdminComponent());
		screen = start(ScrAtSettings.class, new Intent());
		prompt = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(50, prompt.requestCode);
		shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
		assertFalse(policies.isAdminActive(DeviceAdminHelper.getAdminComponent()));
		assertFalse(settings.isUninstallHardened());
		Intent warning = shadowOf(screen).getNextStartedActivity();
		assertEquals("Uninstallation is no longer protected.", warning.getStringExtra("message"));
	}

	@Test
	public void locatorRowWithLocationOffOffersTheLocationSettings() {
		setUpAntitheft();
		LocationManager location = (LocationManager) Main.appContext.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ScrAtSettings screen = start(ScrAtSettings.class, new Intent());
		clickRow(screen, R.id.mainlist, 2);
		ShadowActivity.IntentForResult locator = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(19, locator.requestCode);
		Activity dialogHost = start(DialogManager.class, locator.intent);
		View settingsButton = ShadowDialog.getLatestDialog().findViewById(R.id.btn_gps_setting_vertical);
		assertEquals(View.VISIBLE, settingsButton.getVisibility());
		click(settingsButton);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(dialogHost).getNextStartedActivity().getAction());
	}

	@Test
	public void wipeFoldersAreAddedWithThePickerAndRemoved() throws Exception {
		setUpAntitheft();
		File storage = Environment.getExternalStorageDirectory();
		File photos = new File(storage, "Photos");
		File notes = new File(storage, "Notes");
		assertTrue(photos.mkdirs() && notes.mkdirs());
		ScrAtRemoteWipeSettings wipe = start(ScrAtRemoteWipeSettings.class, new Intent());
		wipe.onPrepareOptionsMenu(null);
		wipe.findViewById(R.id.RelativeLayout04).performClick();
		ScrAtRemoteWipeDialogActivity pickerHost = start(ScrAtRemoteWipeDialogActivity.class, next(wipe, ScrAtRemoteWipeDialogActivity.class));
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker opens on the machine's mount points (/mnt): the test has it browse the emulated storage instead.
		Field explorer = picker.getClass().getDeclaredField("folderStore");
		explorer.setAccessible(true);
		explorer.set(picker, new FileExplorer());
		Method open = picker.getClass().getDeclaredMethod("loadFolder", String.class);
		open.setAccessible(true);
		open.invoke(picker, storage.getPath());
		ListView folders = picker.findViewById(R.id.listplaylist);
		shadowOf(folders).populateItems();
		for (int i = 0; i < folders.getChildCount(); i++) {
			folders.getChildAt(i).findViewById(R.id.checkBox).performClick();
		}
		click(picker.findViewById(R.id.btnOk));
		assertTrue(pickerHost.isFinishing());
		String[] stored = settings.getRemoteWipeFolders();
		java.util.Arrays.sort(stored);
		assertArrayEquals(new String[] {notes.getPath(), photos.getPath()}, stored);

		wipe.onPrepareOptionsMenu(null);
		wipe.findViewById(R.id.RelativeLayout05).performClick();
		ScrAtRemoteWipeFoldersDelete remove = start(ScrAtRemoteWipeFoldersDelete.class, next(wipe, ScrAtRemoteWipeFoldersDelete.class));
		clickRow(remove, R.id.mainlist, 0);
		click(remove.findViewById(R.id.button_remove_vertical));
		ShadowActivity.IntentForResult confirm = shadowOf(remove).getNextStartedActivityForResult();
		assertEquals(8, confirm.requestCode);
		shadowOf(remove).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		assertTrue(remove.isFinishing());
		assertEquals(1, settings.getRemoteWipeFolders().length);
	}

	@Test
	public void wipeFolderRemovedIsTheOneShownWhenAnEarlierStoredFolderIsGone() {
		setUpAntitheft();
		File storage = Environment.getExternalStorageDirectory();
		File gone = new File(storage, "Gone");
		File photos = new File(storage, "Photos");
		File notes = new File(storage, "Notes");
		assertTrue(photos.mkdirs() && notes.mkdirs());
		settings.addRemoteWipeFolders(new String[] {gone.getPath(), photos.getPath(), notes.getPath()});
		ScrAtRemoteWipeFoldersDelete remove = start(ScrAtRemoteWipeFoldersDelete.class, new Intent());
		// Row 0 shows Photos: Gone has no row.
		clickRow(remove, R.id.mainlist, 0);
		click(remove.findViewById(R.id.button_remove_vertical));
		ShadowActivity.IntentForResult confirm = shadowOf(remove).getNextStartedActivityForResult();
		shadowOf(remove).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		assertArrayEquals(new String[] {gone.getPath(), notes.getPath()}, settings.getRemoteWipeFolders());
	}

	@Test
	public void reportsListNewestFirstOpensADetailThatDeletesIt() throws Exception {
		ScrReports reports = start(ScrReports.class, new Intent());
		// Not activated: the licence shows no report lists.
		assertEquals(0, ((ListView) reports.findViewById(R.id.mainlist)).getAdapter().getCount());

		// The store keeps the database of the process's first test: these rows are dated after any other test's.
		long later = System.currentTimeMillis() + 86400000L;
		int before = AntitheftReportStore.loadReports().length;
		AntitheftReportStore.saveReport(new AntiTheftReport(later, AntiTheftReport.TURNED_ON, "first"));
		AntitheftReportStore.saveReport(new AntiTheftReport(later + 7200000L, AntiTheftReport.SETTINGS_CHANGED, "last"));
		AntitheftReportStore.saveReport(new AntiTheftReport(later + 3600000L, AntiTheftReport.DEVICE_RING, "middle"));
		ScrAtReportsList list = start(ScrAtReportsList.class, new Intent());
		host.runBackground();
		ListView rows = list.findViewById(R.id.custom_items_list);
		assertEquals(before + 3, rows.getAdapter().getCount());
		shadowOf(rows).populateItems();
		assertTrue(BlockingFixture.texts(rows.getChildAt(0)).contains(AntiTheftReport.SETTINGS_CHANGED));
		assertTrue(BlockingFixture.texts(rows.getChildAt(2)).contains(AntiTheftReport.TURNED_ON));
		shadowOf(rows).performItemClick(0);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		ScrAntitheftDetailedReport detail = start(ScrAntitheftDetailedReport.class, open.intent);
		assertEquals("last", ((TextView) detail.findViewById(R.id.reason_value)).getText().toString());
		detail.onPrepareOptionsMenu(null);
		detail.findViewById(R.id.RelativeLayout04).performClick();
		assertTrue(detail.isFinishing());
		AntiTheftReport[] left = AntitheftReportStore.loadReports();
		assertEquals(before + 2, left.length);
		assertEquals("middle", left[0].getDetails());
	}

	@Test
	public void recoveryPageLoadsTheRecoveryCodeLink() {
		ScrAntiTheftSupport page = start(ScrAntiTheftSupport.class, new Intent());
		WebView web = page.findViewById(R.id.webview_component);
		String url = LinkUrls.getRecoveryCodeUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
