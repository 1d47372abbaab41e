package com.bratavio.platform.callblock;

import static com.bratavio.platform.BlockingFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.callblock.BlockedCall;
import com.bratavio.callblock.CallBlockSettings;
import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.host.TabIndicatorHost;
import com.bratavio.platform.BlockingFixture;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.components.activities.BlockedCallsTab;
import com.bratavio.platform.components.activities.ScrBlackList;
import com.bratavio.platform.components.activities.ScrCbBlockedCall;
import com.bratavio.platform.components.activities.ScrCbHome;
import com.bratavio.platform.components.activities.ServiceTabBar;
import com.bratavio.platform.database.BlockedCallsStore;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.DashboardPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

/** Call blocking (service 4): the blocker on the phone state broadcasts and its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabIndicatorHost.class)
public class CallBlockingTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = BlockingFixture.start();
	}

	@After
	public void tearDown() {
		BlockingFixture.stop(host);
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void clickRow(Activity screen, int listId, int row) {
		ListView list = screen.findViewById(listId);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
	}

	private void phoneState(String state, String number) {
		host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		host.idle();
	}

	private static void logCall(String number, long date) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.DATE, date);
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		Main.appContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	private static int loggedCalls(String number) {
		try (Cursor calls = Main.appContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				CallLog.Calls.NUMBER + "=?", new String[] {number}, null)) {
			return calls.getCount();
		}
	}

	private static int blockedRows(String number) {
		return BlockedCallsStore.getCallTimestamps(number).length;
	}

	@Test
	public void blackListedCallIsMutedLoggedCountedAndNotifiedAContactRingsThrough() {
		CallBlockSettings.getInstance().setNotificationsEnabled(true);
		BlackListManager.getInstance().addEntry(new BlackListEntry("", "+15550021", false, true));
		BlockingFixture.addContact("Cal", "+15550022");
		ServiceManager.getInstance().start(4);
		AudioManager audio = (AudioManager) Main.appContext.getSystemService(Context.AUDIO_SERVICE);
		logCall("+15550021", System.currentTimeMillis() - 86400000L);
		int count = StatusNotifier.getBlockedCallsCount();

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550021");
		// The call could not be ended: the phone is muted until the call is over.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(0, blockedRows("+15550021"));
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(1, blockedRows("+15550021"));
		assertEquals(1, BlockedCallsStore.getBlockedCall("+15550021").getReason());
		assertEquals(count + 1, StatusNotifier.getBlockedCallsCount());
		NotificationManager notifications = (NotificationManager) Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(1));
		// The phone logs the ended call: the blocker removes that newest entry only.
		logCall("+15550021", System.currentTimeMillis());
		host.idle();
		assertEquals(1, loggedCalls("+15550021"));

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550022");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(0, blockedRows("+15550022"));
	}

	@Test
	public void callBlockHomeTogglesTheServiceAndItsSettings() throws Exception {
		SettingsStore store = SettingsStore.getInstance();
		CallBlockSettings settings = CallBlockSettings.getInstance();
		boolean nonContacts = settings.isBlockCallsFromNonContacts();
		Activity home = start(ScrCbHome.class, new Intent());
		// Off: the other rows do nothing.
		clickRow(home, R.id.mainlist, 2);
		assertEquals(nonContacts, settings.isBlockCallsFromNonContacts());
		clickRow(home, R.id.mainlist, 1);
		assertNull(shadowOf(home).getNextStartedActivity());

		clickRow(home, R.id.mainlist, 0);
		assertTrue(store.isServiceEnabled(4));
		// Not activated: the choice is stored, the licence check keeps the blocker from starting.
		assertFalse(ServiceManager.getInstance().isEnabled(4));
		clickRow(home, R.id.mainlist, 2);
		clickRow(home, R.id.mainlist, 3);
		BlockingFixture.reset(CallBlockSettings.class.getName());
		assertEquals(!nonContacts, CallBlockSettings.getInstance().isBlockCallsFromNonContacts());
		assertTrue(CallBlockSettings.getInstance().isNotificationsEnabled());
		clickRow(home, R.id.mainlist, 1);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(ScrBlackList.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("type", 0));
		clickRow(home, R.id.mainlist, 0);
		assertFalse(store.isServiceEnabled(4));
	}

	@Test
	public void blockedCallsTabListsDeletesAndReloadsOnANewBlock() throws Exception {
		long now = System.currentTimeMillis();
		int before = BlockedCallsStore.getBlockedNumbers().length;
		BlockedCallsStore.addBlockedCall("+15550031", null, now + 1000, 1);
		BlockedCallsStore.addBlockedCall("+15550032", "Dee", now + 2000, 2);
		StatusNotifier.setBlockedCallsCount(3);
		StatusNotifier.showNotification(1, "3 calls blocked");
		Activity tabs = start(ServiceTabBar.class, new Intent().setData(Uri.parse("0")));
		TabHost.TabSpec shown = ((ShadowTabHost) Shadow.extract(tabs.findViewById(android.R.id.tabhost))).getCurrentTabSpec();
		BlockedCallsTab tab = (BlockedCallsTab) start(BlockedCallsTab.class,
				((ShadowTabHost.ShadowTabSpec) Shadow.extract(shown)).getContentAsIntent());
		host.runBackground();
		// Shown: the blocked calls count and its notification are cleared.
		assertEquals(0, StatusNotifier.getBlockedCallsCount());
		NotificationManager notifications = (NotificationManager) Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(1));
		ListView rows = tab.findViewById(R.id.custom_items_list);
		assertEquals(before + 2, rows.getAdapter().getCount());
		shadowOf(rows).populateItems();
		assertTrue(BlockingFixture.texts(rows.getChildAt(0)).contains("Dee"));

		tab.onPrepareOptionsMenu(null);
		tab.findViewById(R.id.RelativeLayout04).performClick();
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.cb_blocked_item_selector).performClick();
		click(tab.findViewById(R.id.btn_delete_blocked_item_vertical));
		ShadowActivity.IntentForResult confirm = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(8, confirm.requestCode);
		shadowOf(tab).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		host.runBackground();
		assertEquals(0, blockedRows("+15550032"));
		assertEquals(1, blockedRows("+15550031"));
		assertEquals(before + 1, rows.getAdapter().getCount());

		BlockedCallsStore.addBlockedCall("+15550033", null, now + 3000, 2);
		host.runBackground();
		assertEquals(before + 2, rows.getAdapter().getCount());
	}

	@Test
	public void blockedCallDetailDeletesAllowsOrAddsTheCaller() {
		long now = System.currentTimeMillis();
		BlackListEntry entry = new BlackListEntry("", "+15550041", true, true);
		BlackListManager.getInstance().addEntry(entry);
		BlockedCallsStore.addBlockedCall("+15550041", null, now - 60000, 1);
		BlockedCallsStore.addBlockedCall("+15550041", null, now, 1);
		BlockedCallsStore.addBlockedCall("+15550042", null, now, 2);

		ScrCbBlockedCall detail = (ScrCbBlockedCall) start(ScrCbBlockedCall.class, details("+15550041", 2, 1));
		assertEquals("+15550041", ((TextView) detail.findViewById(R.id.blocked_call_number)).getText().toString());
		detail.onPrepareOptionsMenu(null);
		detail.findViewById(R.id.RelativeLayout05).performClick();
		assertTrue(detail.isFinishing());
		assertTrue(entry.isBlockSms());
		assertFalse(entry.isBlockCall());
		assertEquals(0, blockedRows("+15550041"));

		detail = (ScrCbBlockedCall) start(ScrCbBlockedCall.class, details("+15550042", 1, 2));
		detail.onPrepareOptionsMenu(null);
		assertEquals("Add to contacts",
				((TextView) detail.findViewById(R.id.RelativeLayout05).findViewById(R.id.tvTitle)).getText().toString());
		detail.findViewById(R.id.RelativeLayout05).performClick();
		ShadowActivity.IntentForResult insert = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
		assertEquals("+15550042", insert.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		BlockingFixture.addContact("Eve", "+15550042");
		shadowOf(detail).receiveResult(insert.intent, Activity.RESULT_CANCELED, null);
		assertTrue(detail.isFinishing());
		assertEquals(0, blockedRows("+15550042"));

		BlockedCallsStore.addBlockedCall("+15550043", null, now, 2);
		detail = (ScrCbBlockedCall) start(ScrCbBlockedCall.class, details("+15550043", 1, 2));
		detail.onPrepareOptionsMenu(null);
		detail.findViewById(R.id.RelativeLayout04).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, blockedRows("+15550043"));
	}

	/** The extras BlockedCallsTab gives a row's detail screen. */
	private static Intent details(String number, int count, int reason) {
		BlockedCall call = BlockedCallsStore.getBlockedCall(number);
		return new Intent().putExtra("number", number).putExtra("dispName", call.getName())
				.putExtra("time", call.getTimestamp()).putExtra("count", count).putExtra("reason", reason)
				.putExtra("read", call.isNotified());
	}

	@Test
	public void dashboardCountsShowUpToTheMaximumThenPlus() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		screen.setContentView(R.layout.qh_dash);
		DashboardPanel panel = new DashboardPanel(screen, item -> true);
		panel.addItem(0, "Calls", R.drawable.ic_block, 0).setCount(99);
		EditText badge = screen.findViewById(R.id.RelativeLayoutD01).findViewById(R.id.etCount);
		assertEquals("99", badge.getText().toString());
		panel.getItem(0).setCount(150);
		assertEquals("99+", badge.getText().toString());
		panel.getItem(0).setCount(0);
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void theDailyTimerPurgesBlockedCallsSmsAndAntitheftReportsPastTheirDays() {
		long now = System.currentTimeMillis();
		long old = now - 31 * 86400000L;
		ServiceManager.getInstance().start(3);
		ServiceManager.getInstance().start(4);
		AntitheftReportStore.getInstance();
		AntitheftReportStore.saveReport(new AntiTheftReport(old, AntiTheftReport.TURNED_ON, "purge-old"));
		AntitheftReportStore.saveReport(new AntiTheftReport(now, AntiTheftReport.TURNED_ON, "purge-new"));
		BlockedSmsStore.insertSms(new MessageInfo("SMS", "+15550071", null, "old", old, null), 3);
		BlockedSmsStore.insertSms(new MessageInfo("SMS", "+15550071", null, "new", now, null), 3);
		BlockedCallsStore.addBlockedCall("+15550072", null, old, 2);
		BlockedCallsStore.addBlockedCall("+15550072", null, now, 2);
		for (int i = 1; i <= 55; i++) {
			BlockedCallsStore.addBlockedCall("+15550073", null, now - i * 1000L, 2);
		}

		// QhTimerReceiver's daily alarm.
		ListenerScheduler.getInstance().handle(10, Long.valueOf(86400000L));

		StringBuilder reports = new StringBuilder();
		for (AntiTheftReport report : AntitheftReportStore.loadReports()) {
			reports.append(report.getDetails()).append(' ');
		}
		assertFalse(reports.toString().contains("purge-old"));
		assertTrue(reports.toString().contains("purge-new"));
		StringBuilder sms = new StringBuilder();
		for (Object blocked : BlockedSmsStore.getAllSms()) {
			sms.append(((AntiSpamLabels) blocked).getBody()).append(' ');
		}
		assertEquals("new ", sms.toString());
		assertEquals(1, blockedRows("+15550072"));
		// Each number keeps its newest rows only.
		assertEquals(Integer.parseInt(Main.appContext.getString(R.string.blocked_calls_db_limit)), blockedRows("+15550073"));
	}
}
