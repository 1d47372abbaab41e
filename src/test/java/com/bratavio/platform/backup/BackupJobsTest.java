package com.bratavio.platform.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.backup.pim.CategoryTask;
import com.bratavio.platform.backup.sms.BackupRecord;
import com.bratavio.platform.backup.sms.SmsBackup;
import com.bratavio.platform.backup.sms.SmsBackupDatabase;
import com.bratavio.platform.backup.api.BackupHistoryResponse;
import com.bratavio.platform.backup.api.InitBackupResponse;
import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.components.activities.Mobsec;
import com.bratavio.platform.components.activities.ScrBackup;
import com.bratavio.platform.components.activities.ScrBackupData;
import com.bratavio.platform.components.activities.ScrBackupRestore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.LinkUrls;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Backup jobs. Feature 7 is not licensed, so the screens stop at its check (status toast, nothing sent); behind it
 * the per-type tasks run against AppHost's backup server and provider stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

	private static final Uri SMS = Uri.parse("content://sms");

	private AppHost host;
	private final TimeZone zone = TimeZone.getDefault();

	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		// Singletons and the database outlive a test in this JVM.
		ReflectionHelpers.setStaticField(BackupSettings.class, "instance", null);
		host = new AppHost().start();
		host.seedPrefs();
		for (String table : new String[] { "SmsBackup", "BackupReports", "tbl_contact_uid" }) {
			MasterDatabase.getInstance().delete(table, null, null);
		}
		SettingsStore.getInstance().disableService(7);
		BackupRestoreManager.reset();
		BackupRestoreManager.operation = BackupRestoreManager.subOperation = 1;
		// Read once per process from the link table; each AppHost has its own port.
		BackupPreferences.serverUrl = LinkUrls.getBackupUrl();
		resolver = host.app.getContentResolver();
	}

	@After
	public void tearDown() {
		host.stop();
		TimeZone.setDefault(zone);
	}

	private void addSms(String address, long date, String body) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("date", date);
		sms.put("body", body);
		sms.put("type", 1);
		resolver.insert(SMS, sms);
	}

	private void addContact(String given, String family) {
		ContentValues account = new ContentValues();
		account.put(RawContacts.ACCOUNT_NAME, "phone");
		long raw = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, account).getLastPathSegment());
		ContentValues row = new ContentValues();
		row.put(Data.RAW_CONTACT_ID, raw);
		row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		row.put(StructuredName.GIVEN_NAME, given);
		row.put(StructuredName.FAMILY_NAME, family);
		resolver.insert(Data.CONTENT_URI, row);
	}

	private void addSmsAndContact() {
		addSms("+15550001", 1000L, "hello");
		addSms("+15550002", 2000L, "world");
		addContact("Ann", "Example");
	}

	private List<String> column(Uri uri, String name) {
		List<String> values = new ArrayList<>();
		try (Cursor cursor = resolver.query(uri, new String[] { name }, null, null, "_id")) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		return values;
	}

	/** The data types the server holds, through the app's own client. */
	private static List<Integer> typesOnServer() {
		return Arrays.asList(((BackupHistoryResponse) BackupClient.getBackupHistory()).fileTypes);
	}

	/** Registers the device as LastBackupInfoTask does. */
	private static void register() {
		InitBackupResponse init = (InitBackupResponse) BackupClient.initBackup();
		BackupPreferences.open();
		BackupPreferences.setDeviceId(init.deviceId);
		BackupPreferences.setPassword(init.passwd);
	}

	/** What the backup thread runs for SMS and contacts (startBackup makes the work folders first). */
	private static void backUpSmsAndContacts() {
		FileUtils.createDirectory(BackupRestoreManager.smsBackupDir);
		new SmsBackup().startBackup();
		new CategoryTask(1).backup();
	}

	private ScrBackupRestore openBackupScreen() throws InterruptedException {
		ScrBackupRestore screen = Robolectric.buildActivity(ScrBackupRestore.class).setup().get();
		host.runBackground();
		return screen;
	}

	@Test
	public void manualBackupOfTheSelectedSmsAndContacts() throws Exception {
		addSmsAndContact();
		ScrBackupData data = Robolectric.buildActivity(ScrBackupData.class).setup().get();
		ListView boxes = data.findViewById(R.id.mainlist);
		shadowOf(boxes).performItemClick(0);
		shadowOf(boxes).performItemClick(2);
		assertTrue(BackupSettings.getInstance().getSelection(0));
		assertFalse(BackupSettings.getInstance().getSelection(1));
		assertTrue(BackupSettings.getInstance().getSelection(2));
		assertEquals(5, BackupReportStore.loadReports()[0].getBackupType());

		ScrBackupRestore screen = openBackupScreen();
		screen.findViewById(R.id.btnBackupNow2).performClick();
		host.runBackground();
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), typesOnServer());

		backUpSmsAndContacts();
		assertEquals(List.of(1, 3), typesOnServer());
		BackupPreferences.open();
		assertEquals(1, BackupPreferences.getRemoteCount(1));
		assertEquals(1, BackupPreferences.getRemoteCount(3));
		assertEquals(2, SmsBackupDatabase.queryBackupRecords(null, null).length);
	}

	@Test
	public void restoreBringsSmsAndContactsBackWithNewIds() throws Exception {
		addSmsAndContact();
		register();
		backUpSmsAndContacts();
		List<String> oldIds = column(SMS, "_id");
		resolver.delete(SMS, null, null);
		resolver.delete(Contacts.CONTENT_URI, null, null);

		ScrBackupRestore screen = openBackupScreen();
		screen.onPrepareOptionsMenu(null);
		screen.findViewById(R.id.RelativeLayout04).performClick(); // Restore
		host.runBackground();
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), column(SMS, "body"));

		FileUtils.createDirectory(BackupRestoreManager.smsRestoreDir);
		FileUtils.createDirectory(BackupRestoreManager.contactsRestoreDir);
		new SmsBackup().startRestore();
		new CategoryTask(1).restore();
		assertEquals(List.of("hello", "world"), column(SMS, "body"));
		assertEquals(List.of("Ann Example"), column(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME));
		List<String> newIds = column(SMS, "_id");
		for (BackupRecord record : SmsBackupDatabase.queryBackupRecords(null, null)) {
			int i = oldIds.indexOf(String.valueOf(record.smsId));
			assertEquals(newIds.get(i), String.valueOf(record.altSmsId));
		}
		assertNotEquals(oldIds, newIds);
	}

	@Test
	public void restoredSmsIsAddedWhenAnotherLocalSmsHasItsTimestamp() throws Exception {
		addSms("+15550001", 1000L, "hello");
		addSms("+15550002", 2000L, "world");
		register();
		backUpSmsAndContacts();
		// No mapping records, as on a phone that never backed these up, and a different message at the same time.
		MasterDatabase.getInstance().delete("SmsBackup", null, null);
		resolver.delete(SMS, "body=?", new String[] { "hello" });
		addSms("+15550009", 1000L, "other");

		FileUtils.createDirectory(BackupRestoreManager.smsRestoreDir);
		new SmsBackup().startRestore();
		assertTrue(column(SMS, "body").toString(), column(SMS, "body").contains("hello"));
	}

	@Test
	public void deleteAfterConfirmationStopsAtTheLicenceCheckAndDeleteByTypeEmptiesTheServer() throws Exception {
		addSmsAndContact();
		register();
		backUpSmsAndContacts();
		ScrBackupRestore screen = openBackupScreen();
		screen.onPrepareOptionsMenu(null);
		screen.findViewById(R.id.RelativeLayout05).performClick(); // Delete
		ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(8, confirm.intent.getIntExtra("dialog", 0));
		shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent());
		host.runBackground();
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(1, 3), typesOnServer());

		assertEquals(1, BackupClient.deleteByType(3).status);
		assertEquals(List.of(1), typesOnServer());
	}

	@Test
	public void existingBackupShowsItsDateAndTypes() throws Exception {
		long toNoon = Math.floorMod(45000000L - System.currentTimeMillis() % 86400000L, 86400000L);
		// a zone where the backup is made at about 12:30
		TimeZone.setDefault(new SimpleTimeZone((int) (toNoon > 43200000L ? toNoon - 86400000L : toNoon), "Noon"));
		addSmsAndContact();
		register();
		backUpSmsAndContacts();
		// A new install of the same device: nothing stored but the server's backup.
		host.app.getSharedPreferences("BackupSettings", Context.MODE_PRIVATE).edit().clear().commit();

		ScrBackupRestore screen = openBackupScreen();
		BackupPreferences.open();
		// the local wall time of the backup, as parseToLocalMillis gives it
		long local = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
		assertTrue(Math.abs(local - BackupPreferences.getLastBackupTime()) < 600000L);
		assertEquals(DateUtils.formatDate(BackupPreferences.getLastBackupTime(), 2),
				((TextView) screen.findViewById(R.id.tvBackupDate)).getText().toString());
		assertTrue(screen.findViewById(R.id.backup_existing_layout).isShown());
		assertTrue(screen.findViewById(R.id.layout1).isShown()); // SMS
		assertFalse(screen.findViewById(R.id.layout2).isShown()); // calendar
		assertTrue(screen.findViewById(R.id.layout3).isShown()); // contacts
	}

	@Test
	public void autoBackupSettings() throws Exception {
		ScrBackup screen = Robolectric.buildActivity(ScrBackup.class).setup().get();
		screen.findViewById(R.id.custom_list_item_enable_disable_backup).performClick();
		assertEquals(host.app.getString(R.string.msg_please_select_data_for_backup), ShadowToast.getTextOfLatestToast());
		assertFalse(SettingsStore.getInstance().isServiceEnabled(7));

		BackupSettings.getInstance().setSelection(2, true);
		screen.findViewById(R.id.custom_list_item_enable_disable_backup).performClick();
		assertTrue(SettingsStore.getInstance().isServiceEnabled(7));
		Spinner days = screen.findViewById(R.id.settingTimeSpinner);
		assertTrue(days.isEnabled());
		// The spinner stores nothing while feature 7 is not licensed; behind the check the days are stored.
		days.setSelection(2);
		host.idle();
		assertEquals(-1, BackupManager.getBackupSchedule());
		for (int[] choice : new int[][] { { 0, 1 }, { 1, 7 }, { 2, 15 }, { 3, 30 } }) {
			Thread.sleep(2); // reports list newest first: each one a millisecond later
			BackupManager.logSettingsChange(new int[] { 1, 7, 15, 30 }[choice[0]]);
			assertEquals(choice[1], BackupManager.getBackupSchedule());
		}
		BackupReport report = BackupReportStore.loadReports()[0];
		assertEquals(5, report.getBackupType());
		assertEquals(30, report.getAutoBackupSchedule());
	}

	private static boolean logged(String line) {
		return ShadowLog.getLogsForTag("BACKUP").stream().anyMatch(item -> item.msg.equals(line));
	}

	/** Waits up to 5 s for the auto-backup thread to call startBackup (its first log line). */
	private static boolean backupStarted() throws InterruptedException {
		for (int i = 0; i < 500 && !logged("Start Backup"); i++) {
			Thread.sleep(10);
		}
		return logged("Start Backup");
	}

	@Test
	public void autoBackupStartsWhenDueAndOnItsAlarm() throws Exception {
		SettingsStore.getInstance().enableService(7);
		BackupPreferences.open();
		BackupPreferences.setBackupDays(1);
		BackupPreferences.setLastBackupTime(System.currentTimeMillis() - 2 * 86400000L);
		AutoBackupScheduler.getInstance().handle(10, null);
		assertTrue(backupStarted());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(List.of(), typesOnServer());

		ShadowLog.clear();
		long last = System.currentTimeMillis() - 3600000L;
		BackupPreferences.setLastBackupTime(last);
		AutoBackupScheduler.getInstance().handle(10, null);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(Math.abs(last + 86400000L - alarm.getTriggerAtMs()) < 5000);
		assertFalse(logged("TimeStarting Backup..."));
		alarm.operation.send();
		host.idle();
		assertTrue(backupStarted());
	}

	@Test
	public void backupOfferOpensSetupOrBackup() throws Exception {
		Mobsec dashboard = Robolectric.buildActivity(Mobsec.class).setup().get();
		host.runBackground();
		int[][] choices = { { R.id.btn_setup_backup_vertical, 0 }, { R.id.btn_backup_vertical, 1 } };
		Class<?>[] next = { ScrBackup.class, ScrBackupRestore.class };
		for (int i = 0; i < 2; i++) {
			shadowOf(dashboard).clearNextStartedActivities();
			DialogManager.startDialog(dashboard, 34);
			ShadowActivity.IntentForResult offer = shadowOf(dashboard).getNextStartedActivityForResult();
			DialogManager dialog = Robolectric.buildActivity(DialogManager.class, offer.intent).setup().get();
			ShadowDialog.getLatestDialog().findViewById(choices[i][0]).performClick();
			shadowOf(dashboard).receiveResult(offer.intent, shadowOf(dialog).getResultCode(),
					shadowOf(dialog).getResultIntent());
			assertEquals(next[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void stoppingTheBackupMonitorWhileNotActivatedWipesTheBackupState() throws Exception {
		register();
		BackupPreferences.open();
		BackupPreferences.setBackupDays(7);
		BackupPreferences.setRemoteCount(3, 1);
		BackupPreferences.setDataBackedUp(true);
		FileUtils.createDirectory(BackupRestoreManager.smsBackupDir);
		FileUtils.writeBytes(BackupRestoreManager.smsBackupFile, new byte[] { 1 }, false);

		ServiceManager.getInstance().stop(12);
		BackupPreferences.open();
		assertEquals(-1L, BackupPreferences.getDeviceId());
		assertNull(BackupPreferences.getPassword());
		assertEquals(-1, BackupPreferences.getRemoteCount(3));
		assertFalse(BackupPreferences.isDataBackedUp());
		assertEquals(7, BackupPreferences.getBackupDays());
		assertFalse(new File(BackupRestoreManager.smsBackupFile).exists());
	}

	private static List<String> uploadRequests() {
		List<String> bodies = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BACKUP")) {
			if (item.msg.startsWith("POST  Post request = {\"type\"")) {
				bodies.add(item.msg.substring("POST  Post request = ".length()));
			}
		}
		return bodies;
	}

	@Test
	public void uploadGoesIn64512ByteBlocksLoggingInOnErrorCode14AndRetriesThreeTimes() throws Exception {
		register();
		byte[] bytes = new byte[150000];
		new Random(7).nextBytes(bytes);
		File file = new File(host.app.getCacheDir(), "upload.bin");
		Files.write(file.toPath(), bytes);
		ShadowLog.clear();

		assertEquals(1, BackupClient.uploadFile(file, 3, null)[0].status);
		String first = "{\"type\":3,\"firstPart\":1,\"lastPart\":0}";
		// The first block meets errorCode 14 (no session yet): log in, then start again from the first block.
		assertEquals(List.of(first, first, "{\"type\":3,\"firstPart\":0,\"lastPart\":0}",
				"{\"type\":3,\"firstPart\":0,\"lastPart\":1}"), uploadRequests());
		assertTrue(logged("logged in"));
		FileUtils.createDirectory(BackupRestoreManager.smsRestoreDir);
		assertArrayEquals(bytes, Files.readAllBytes(new File(BackupClient.getFileInfo(3).serverMessage).toPath()));

		BackupPreferences.serverUrl = "https://127.0.0.1:1/backup/"; // nothing listens there
		ShadowLog.clear();
		assertNotEquals(1, BackupClient.uploadFile(file, 3, null)[0].status);
		assertEquals(3, uploadRequests().size());
	}

	@Test
	public void errorCode14LogsInAndRetriesAndARefusedLoginGivesItBack() throws Exception {
		register();
		BackupPreferences.open();
		String password = BackupPreferences.getPassword();
		BackupPreferences.setPassword("wrong");
		assertEquals(14, BackupClient.getFileIds(3).errorCode);
		BackupPreferences.setPassword(password);
		assertEquals(1, BackupClient.getFileIds(3).status);
	}

	@Test
	public void aMalformedSmsFrameEndsTheRestoreKeepingTheMessagesBeforeIt() throws Exception {
		addSmsAndContact();
		register();
		backUpSmsAndContacts();
		FileUtils.writeBytes(BackupRestoreManager.smsBackupFile, "12;0;x;y;zz".getBytes(), true);
		BackupClient.deleteByType(3);
		BackupClient.uploadFile(new File(BackupRestoreManager.smsBackupFile), 3, null);
		resolver.delete(SMS, null, null);

		FileUtils.createDirectory(BackupRestoreManager.smsRestoreDir);
		new SmsBackup().startRestore();
		assertEquals(List.of("hello", "world"), column(SMS, "body"));
		assertEquals(host.app.getString(R.string.msg_error_in_restore), BackupRestoreManager.getLastMessage());
	}
}
