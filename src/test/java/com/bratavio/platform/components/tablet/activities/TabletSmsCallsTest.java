package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.host.AppHost;
import com.bratavio.platform.BlockingFixture;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.callblock.CallBlockSettings;
import com.bratavio.platform.components.tablet.activities.fragments.FrgCbReports;
import com.bratavio.platform.components.tablet.activities.fragments.FrgCbSettings;
import com.bratavio.platform.components.tablet.activities.fragments.FrgSmsBlockReports;
import com.bratavio.platform.components.tablet.activities.fragments.FragmentId;
import com.bratavio.platform.components.tablet.activities.fragments.FrgSmsSettings;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsFragmentId;
import com.bratavio.platform.database.BlockedCallsStore;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsSettings;
import com.bratavio.platform.util.FileEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The tablet SMS screen (ScrSmsSettings) and call-blocking screen (ScrCallBlockSettings), opened by their FragmentId. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletSmsCallsTest {

	private AppHost host;

	private TabletMenuActivity screen;

	@Before
	public void setUp() throws Exception {
		host = BlockingFixture.start();
	}

	@After
	public void tearDown() {
		BlockingFixture.stop(host);
	}

	private Fragment open(Class<? extends TabletMenuActivity> type, int fragmentId) {
		return open(type, new Intent().putExtra("FragmentId", fragmentId));
	}

	private Fragment open(Class<? extends TabletMenuActivity> type, Intent intent) {
		screen = Robolectric.buildActivity(type, intent).setup().get();
		return pane();
	}

	private Fragment pane() {
		FragmentManager fm = screen.getSupportFragmentManager();
		fm.executePendingTransactions();
		host.idle();
		return fm.findFragmentById(R.id.fl_detailsLayout);
	}

	/** Clicks a view of the pane, or (with null) of the dialog shown last. */
	private void click(Object where, int id) {
		View target = where == null ? ShadowDialog.getLatestDialog().findViewById(id) : ((Fragment) where).getView().findViewById(id);
		BlockingFixture.click(target);
		host.idle();
	}

	private ListView rows(Fragment pane, int id) {
		ListView list = pane.getView().findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	private static MessageInfo sms(String sender, String text) {
		return new MessageInfo("SMS", sender, null, text, System.currentTimeMillis(), "+15559999");
	}

	/** Polls the UI until the condition holds (the panes' refresh threads post to it), at most 10 s. */
	private void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			host.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void smsSettingsBoxesStoreTheirFlags() throws Exception {
		FrgSmsSettings pane = (FrgSmsSettings) open(ScrSmsSettings.class, FragmentId.FRG_SMS_SETTINGS.ordinal());
		// The menu rows that open the SMS and call screens refuse while not activated.
		for (int row : new int[] {4, 5}) {
			screen.openFeature(row);
			assertToast(R.string.lbl_register_to_access_feature);
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
		SmsSettings before = new SmsSettings();
		boolean[] was = {before.isBlockNonNumeric(), before.isBlockNonContacts(), before.isAntiSpamEnabled(),
				before.isBlackListEnabled(), before.isWhiteListEnabled(), before.isBackupEnabled()};
		int[] boxes = {R.id.cb_sms_enable_smsScan, R.id.cb_sms_block_smsSpam, R.id.cb_sms_block_sms_contacts,
				R.id.cb_sms_block_sms_non_contacts, R.id.cb_sms_block_sms_non_numeric_senders,
				R.id.cb_sms_show_notification_of_blockedSms};
		// Labelled as the phone's rows of the services they switch: 5 (SMS scan) and 3 (SMS blocking).
		assertEquals(host.app.getString(R.string.list_enable_sms_scan),
				((CheckBox) pane.getView().findViewById(R.id.cb_sms_enable_smsScan)).getText().toString());
		assertEquals(host.app.getString(R.string.list_enable_antispam),
				((CheckBox) pane.getView().findViewById(R.id.cb_sms_block_smsSpam)).getText().toString());
		// The three sender boxes follow the anti-spam box (first off), the notification box anti-spam or scan.
		assertFalse(pane.getView().findViewById(R.id.cb_sms_block_sms_contacts).isEnabled());
		for (int box : boxes) {
			click(pane, box);
		}
		click(pane, R.id.cb_sms_block_smsSpam);
		assertFalse(pane.getView().findViewById(R.id.cb_sms_block_sms_non_numeric_senders).isEnabled());
		assertTrue(pane.getView().findViewById(R.id.cb_sms_show_notification_of_blockedSms).isEnabled());
		click(pane, R.id.cb_sms_enable_smsScan);
		assertFalse(pane.getView().findViewById(R.id.cb_sms_show_notification_of_blockedSms).isEnabled());
		click(pane, R.id.cb_sms_block_smsSpam);
		click(pane, R.id.cb_sms_enable_smsScan);
		BlockingFixture.reset("com.bratavio.core.SettingsStore", "com.bratavio.core.antispam.AntiSpamSettings");
		SmsSettings after = new SmsSettings();
		boolean[] now = {after.isBlockNonNumeric(), after.isBlockNonContacts(), after.isAntiSpamEnabled(),
				after.isBlackListEnabled(), after.isWhiteListEnabled(), after.isBackupEnabled()};
		for (int i = 0; i < 6; i++) {
			assertEquals("box " + i, !was[i], now[i]);
		}
	}

	@Test
	public void blockedSmsListSharesDeletesAndShowsNewOnes() throws Exception {
		BlockedSmsStore.insertSms(sms("+15550011", "first"), 3);
		BlockedSmsStore.insertSms(sms("+15550012", "second"), 4);
		StatusNotifier.setBlockedSmsCount(2);
		StatusNotifier.showNotification(2, "2 SMS blocked");
		FrgSmsBlockReports pane = (FrgSmsBlockReports) open(ScrSmsSettings.class, FragmentId.FRG_BLOCKED_SMS.ordinal());
		assertEquals(0, StatusNotifier.getBlockedSmsCount());
		NotificationManager notifications = (NotificationManager) Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(2));
		ListView list = rows(pane, R.id.lvSmsBlockReportList);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(BlockingFixture.texts(list.getChildAt(0)).contains("second"));

		list.getChildAt(0).findViewById(R.id.cb_selectBlockedSms).performClick();
		click(pane, R.id.ivShare);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String report = new String(Files.readAllBytes(new File(FileEntry.getAppDataDir() + "SMSBlockReport.txt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(report, report.contains("Message: second") && !report.contains("first"));

		click(pane, R.id.ivDeleteSms);
		click(null, R.id.btn_ok);
		assertEquals(1, BlockedSmsStore.getAllSms().size());
		assertEquals("first", ((AntiSpamLabels) BlockedSmsStore.getAllSms().get(0)).getBody());
		assertEquals(1, list.getAdapter().getCount());

		BlockedSmsStore.insertSms(sms("+15550013", "third"), 3);
		await(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void blockedSmsDetailMovesToInboxAndForwards() throws Exception {
		BlockedSmsStore.insertSms(sms("+15550015", "let me in"), 3);
		FrgSmsBlockReports pane = (FrgSmsBlockReports) open(ScrSmsSettings.class, FragmentId.FRG_BLOCKED_SMS.ordinal());
		shadowOf(rows(pane, R.id.lvSmsBlockReportList)).performItemClick(0);
		host.idle();
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_button);
		Dialog options = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.msg_add_to_whitelist),
				((TextView) options.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_text_view)).getText().toString());
		((CheckBox) options.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_check_box)).performClick();
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_ok_button);
		try (Cursor inbox = Main.appContext.getContentResolver().query(Uri.parse("content://sms"),
				new String[] {"address", "body"}, null, null, null)) {
			assertTrue(inbox.moveToFirst());
			assertEquals("+15550015", inbox.getString(0));
			assertEquals("let me in", inbox.getString(1));
		}
		assertEquals(0, BlockedSmsStore.getAllSms().size());
		assertNotNull(WhiteListManager.getInstance().findByPhoneNumber("+15550015"));

		BlockedSmsStore.insertSms(sms("+15550016", "pass it on"), 3);
		ListView list = rows(pane, R.id.lvSmsBlockReportList);
		await(() -> list.getAdapter().getCount() == 1);
		shadowOf(rows(pane, R.id.lvSmsBlockReportList)).performItemClick(0);
		host.idle();
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_forward);
		Dialog forward = ShadowDialog.getLatestDialog();
		assertEquals("pass it on", ((TextView) forward.findViewById(R.id.tablet_sms_blocking_forward_sms_edit_text)).getText().toString());
		((TextView) forward.findViewById(R.id.tablet_sms_blocking_forward_sms_auto_complete_text_view)).setText("+15550017");
		click(null, R.id.tablet_sms_blocking_forward_sms_button_send);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+15550017", sent.getDestinationAddress());
		assertEquals("pass it on", sent.getText());
		assertFalse(forward.isShowing());
		// Forwarded, the SMS stays blocked until the detail's Delete.
		shadowOf(rows(pane, R.id.lvSmsBlockReportList)).performItemClick(0);
		host.idle();
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_delete);
		assertEquals(0, BlockedSmsStore.getAllSms().size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void movingOneBlockedSmsKeepsTheOtherTicksOnTheirMessages() throws Exception {
		BlockedSmsStore.insertSms(sms("+15550021", "first"), 3);
		BlockedSmsStore.insertSms(sms("+15550022", "second"), 3);
		BlockedSmsStore.insertSms(sms("+15550023", "third"), 3);
		FrgSmsBlockReports pane = (FrgSmsBlockReports) open(ScrSmsSettings.class, FragmentId.FRG_BLOCKED_SMS.ordinal());
		ListView list = rows(pane, R.id.lvSmsBlockReportList);
		assertTrue(BlockingFixture.texts(list.getChildAt(0)).contains("third"));
		assertTrue(BlockingFixture.texts(list.getChildAt(1)).contains("second"));
		list.getChildAt(1).findViewById(R.id.cb_selectBlockedSms).performClick();
		// "third" is moved to the inbox from its detail; the tick stays on "second".
		shadowOf(list).performItemClick(0);
		host.idle();
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_button);
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_ok_button);
		click(pane, R.id.ivDeleteSms);
		click(null, R.id.btn_ok);
		assertEquals(1, BlockedSmsStore.getAllSms().size());
		assertEquals("first", ((AntiSpamLabels) BlockedSmsStore.getAllSms().get(0)).getBody());
	}

	@Test
	public void callBlockSettingsBoxesStoreTheirFlags() throws Exception {
		FrgCbSettings pane = (FrgCbSettings) open(ScrCallBlockSettings.class, SettingsFragmentId.FRG_CALL_SETTINGS.ordinal());
		CallBlockSettings settings = new CallBlockSettings();
		boolean on = settings.isEnabled();
		boolean nonContacts = settings.isNonContactsBlocked();
		boolean notify = settings.isNotificationShown();
		if (!on) {
			click(pane, R.id.cb_call_block_scan);
		}
		click(pane, R.id.cb_call_non_contacts);
		click(pane, R.id.cb_call_show_notification_of_calls);
		click(pane, R.id.cb_call_block_scan);
		// Blocking off greys the two options out.
		assertFalse(pane.getView().findViewById(R.id.cb_call_non_contacts).isEnabled());
		assertFalse(pane.getView().findViewById(R.id.cb_call_show_notification_of_calls).isEnabled());
		BlockingFixture.reset("com.bratavio.core.SettingsStore", "com.bratavio.callblock.CallBlockSettings");
		settings = new CallBlockSettings();
		assertFalse(settings.isEnabled());
		assertEquals(!nonContacts, settings.isNonContactsBlocked());
		assertEquals(!notify, settings.isNotificationShown());
	}

	/** The blocked-call notification as StatusNotifier posts it, opened as a tap would. */
	private FrgCbReports openFromNotification() {
		StatusNotifier.setBlockedCallsCount(2);
		StatusNotifier.showNotification(1, "2 calls blocked");
		NotificationManager notifications = (NotificationManager) Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(ScrCallBlockSettings.class.getName(), tap.getComponent().getClassName());
		FrgCbReports pane = (FrgCbReports) open(ScrCallBlockSettings.class, tap);
		assertNull(shadowOf(notifications).getNotification(1));
		assertEquals(0, StatusNotifier.getBlockedCallsCount());
		return pane;
	}

	@Test
	public void blockedCallsListOpensFromTheNotificationDeletesAndShowsNewOnes() throws Exception {
		long now = System.currentTimeMillis();
		BlockedCallsStore.addBlockedCall("+15550031", null, now, 1);
		BlockedCallsStore.addBlockedCall("+15550032", "Dee", now + 1000, 2);
		FrgCbReports pane = openFromNotification();
		ListView list = rows(pane, R.id.lvCbReportList);
		assertEquals(2, list.getAdapter().getCount());
		String shown = BlockingFixture.texts(list.getChildAt(0)) + BlockingFixture.texts(list.getChildAt(1));
		assertTrue(shown, shown.contains("Dee") && shown.contains("+15550031"));
		int dee = BlockingFixture.texts(list.getChildAt(0)).contains("Dee") ? 0 : 1;
		list.getChildAt(dee).findViewById(R.id.cb_selectBlockedCall).performClick();
		click(pane, R.id.ivDelete);
		click(null, R.id.btn_ok);
		assertEquals(0, BlockedCallsStore.getCallTimestamps("+15550032").length);
		assertEquals(1, BlockedCallsStore.getCallTimestamps("+15550031").length);
		assertEquals(1, list.getAdapter().getCount());

		BlockedCallsStore.addBlockedCall("+15550033", null, now + 2000, 2);
		await(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void blockedCallDetailDeletesSharesAndAllowsTheCaller() throws Exception {
		long now = System.currentTimeMillis();
		BlackListEntry entry = new BlackListEntry("", "+15550041", true, true);
		BlackListManager.getInstance().addEntry(entry);
		BlockedCallsStore.addBlockedCall("+15550041", null, now - 60000, 1);
		BlockedCallsStore.addBlockedCall("+15550041", null, now, 1);
		BlockedCallsStore.addBlockedCall("+15550042", null, now, 2);
		FrgCbReports pane = (FrgCbReports) open(ScrCallBlockSettings.class, SettingsFragmentId.FRG_BLOCKED_CALLS.ordinal());
		ListView list = rows(pane, R.id.lvCbReportList);
		int blacklisted = BlockingFixture.texts(list.getChildAt(0)).contains("+15550041") ? 0 : 1;

		shadowOf(list).performItemClick(blacklisted);
		host.idle();
		assertEquals("+15550041", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContactName)).getText().toString());
		click(null, R.id.btn_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
		String report = new String(Files.readAllBytes(new File(FileEntry.getAppDataDir() + "CallBlockReport.txt").toPath()),
				StandardCharsets.UTF_8);
		assertEquals(report, 3, report.split("Date/Time: ").length);

		shadowOf(rows(pane, R.id.lvCbReportList)).performItemClick(blacklisted);
		host.idle();
		click(null, R.id.btnAllowCaller);
		assertTrue(entry.isBlockSms());
		assertFalse(entry.isBlockCall());
		assertEquals(0, BlockedCallsStore.getCallTimestamps("+15550041").length);
		assertEquals(1, rows(pane, R.id.lvCbReportList).getAdapter().getCount());

		shadowOf(rows(pane, R.id.lvCbReportList)).performItemClick(0);
		host.idle();
		click(null, R.id.btnDelete);
		assertEquals(0, BlockedCallsStore.getCallTimestamps("+15550042").length);
		assertEquals(0, rows(pane, R.id.lvCbReportList).getAdapter().getCount());
	}

	/** Adds through the pane's add dialog: the typed number, the recent rows picked, and the "block other too" box. */
	private void add(Fragment list, String typed, boolean blockOther, int... recent) {
		click(list, R.id.ivAdd);
		Dialog selector = ShadowDialog.getLatestDialog();
		((TextView) selector.findViewById(R.id.tablet_contacts_add_to_list_text)).setText(typed);
		if (blockOther) {
			click(null, R.id.cb_checkOther);
		}
		ListView rows = selector.findViewById(R.id.tablet_contacts_add_to_list_listview);
		shadowOf(rows).populateItems();
		for (int row : recent) {
			shadowOf(rows).performItemClick(row);
		}
		click(null, R.id.tablet_contacts_add_to_list_btnOk);
	}

	/** Ticks the list's row of the number and removes the ticked rows after the confirmation. */
	private void remove(Fragment list, String number) {
		ListView rows = rows(list, R.id.lvBlackNWhiteList);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (BlockingFixture.texts(rows.getChildAt(i)).contains(number)) {
				rows.getChildAt(i).findViewById(R.id.cb_selectEntry).performClick();
			}
		}
		click(list, R.id.ivDelete);
		click(null, R.id.btn_ok);
	}

	@Test
	public void blackAndWhiteListsAddTypedAndPickedNumbersAndRemoveThem() throws Exception {
		ContentValues message = new ContentValues();
		message.put("address", "+15550052");
		message.put("body", "hello");
		message.put("date", System.currentTimeMillis());
		Main.appContext.getContentResolver().insert(Uri.parse("content://sms"), message);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "+15550055");
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		Main.appContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		BlackListManager black = BlackListManager.getInstance();
		WhiteListManager white = WhiteListManager.getInstance();

		Fragment smsBlack = open(ScrSmsSettings.class, FragmentId.FRG_BLACK_LIST.ordinal());
		add(smsBlack, "+15550051", true);
		add(smsBlack, "", false, 0);
		assertTrue(black.findByNumber("+15550051").isBlockSms() && black.findByNumber("+15550051").isBlockCall());
		assertTrue(black.findByNumber("+15550052").isBlockSms());
		assertFalse(black.findByNumber("+15550052").isBlockCall());
		assertEquals(2, rows(smsBlack, R.id.lvBlackNWhiteList).getAdapter().getCount());

		Fragment whiteList = open(ScrSmsSettings.class, FragmentId.FRG_WHITE_LIST.ordinal());
		Uri amy = BlockingFixture.addContact("Amy", "+15550054");
		click(whiteList, R.id.ivAdd);
		click(null, R.id.tablet_contacts_add_to_list_btnContactList);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(amy));
		click(null, R.id.tablet_contacts_add_to_list_btnOk);
		add(whiteList, "+15550053", false);
		assertNotNull(white.findByNumber("+15550054"));
		assertNotNull(white.findByNumber("+15550053"));
		remove(whiteList, "+15550053");
		assertNull(white.findByNumber("+15550053"));
		assertEquals(1, rows(whiteList, R.id.lvBlackNWhiteList).getAdapter().getCount());

		Fragment callBlack = open(ScrCallBlockSettings.class, SettingsFragmentId.FRG_BLACK_LIST.ordinal());
		assertEquals(1, rows(callBlack, R.id.lvBlackNWhiteList).getAdapter().getCount());
		add(callBlack, "+15550052", false, 0);
		assertTrue(black.findByNumber("+15550052").isBlockCall());
		assertTrue(black.findByNumber("+15550055").isBlockCall());
		assertFalse(black.findByNumber("+15550055").isBlockSms());
		remove(callBlack, "+15550051");
		// Off the call list, still on the SMS list.
		assertFalse(black.findByNumber("+15550051").isBlockCall());
		assertTrue(black.findByNumber("+15550051").isBlockSms());
		assertEquals(2, rows(callBlack, R.id.lvBlackNWhiteList).getAdapter().getCount());
	}

	private void assertToast(int text) {
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockedSmsActionsNeedASelectionAndMovingUnblocksABlackListedSender() throws Exception {
		FrgSmsBlockReports pane = (FrgSmsBlockReports) open(ScrSmsSettings.class, FragmentId.FRG_BLOCKED_SMS.ordinal());
		click(pane, R.id.ivShare);
		assertToast(R.string.msg_no_report_to_share);
		BlackListEntry entry = new BlackListEntry("", "+15550018", true, true);
		BlackListManager.getInstance().addEntry(entry);
		BlockedSmsStore.insertSms(sms("+15550018", "blocked"), 1);
		ListView list = rows(pane, R.id.lvSmsBlockReportList);
		await(() -> list.getAdapter().getCount() == 1);
		click(pane, R.id.ivDeleteSms);
		assertToast(R.string.msg_error_select_one_report);
		click(pane, R.id.ivMoveToInbox);
		assertToast(R.string.msg_at_least_one_message);
		assertEquals(1, BlockedSmsStore.getAllSms().size());

		shadowOf(rows(pane, R.id.lvSmsBlockReportList)).performItemClick(0);
		host.idle();
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_button);
		Dialog options = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.msg_remove_from_black_list),
				((TextView) options.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_text_view)).getText().toString());
		((CheckBox) options.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_check_box)).performClick();
		click(null, R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_ok_button);
		assertFalse(entry.isBlockSms());
		assertTrue(entry.isBlockCall());
		assertEquals(0, BlockedSmsStore.getAllSms().size());
		assertNull(WhiteListManager.getInstance().findByPhoneNumber("+15550018"));
	}

	@Test
	public void listsRefuseDuplicatesNumbersOfTheOtherListAndEmptyActions() throws Exception {
		BlackListManager black = BlackListManager.getInstance();
		WhiteListManager white = WhiteListManager.getInstance();
		Fragment smsBlack = open(ScrSmsSettings.class, FragmentId.FRG_BLACK_LIST.ordinal());
		click(smsBlack, R.id.ivDelete);
		assertToast(R.string.msg_no_entries);
		add(smsBlack, "", false);
		assertToast(R.string.msg_atleast_one_contact);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(null, R.id.tablet_contacts_add_to_list_btnCancel);

		add(smsBlack, "+15550061", false);
		add(smsBlack, "+15550061", false);
		assertToast(R.string.msg_dlg_add_exists_black_list);
		click(smsBlack, R.id.ivDelete);
		assertToast(R.string.msg_atleast_one_contact);
		white.addEntry(new WhiteListEntry("", "+15550062", false));
		add(smsBlack, "+15550062", false);
		assertToast(R.string.msg_dlg_add_exists_white_list);
		assertNull(black.findByNumber("+15550062"));

		Fragment whiteList = open(ScrSmsSettings.class, FragmentId.FRG_WHITE_LIST.ordinal());
		add(whiteList, "+15550061", false);
		assertToast(R.string.msg_dlg_add_exists_black_list);
		assertNull(white.findByNumber("+15550061"));
		assertEquals(1, black.getCount());
		assertEquals(1, white.getCount());
	}
}
