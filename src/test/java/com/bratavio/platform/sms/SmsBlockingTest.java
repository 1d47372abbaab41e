package com.bratavio.platform.sms;

import static com.bratavio.platform.BlockingFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.core.antispam.AntiSpamSettings;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.host.AppHost;
import com.bratavio.host.TabIndicatorHost;
import com.bratavio.platform.BlockingFixture;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.activities.BlockedSMSTab;
import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.components.activities.ScrAsBlockedSms;
import com.bratavio.platform.components.activities.ScrAsHome;
import com.bratavio.platform.components.activities.ScrAsSettings;
import com.bratavio.platform.components.activities.ScrBlackList;
import com.bratavio.platform.components.activities.ScrWhiteListSettings;
import com.bratavio.platform.components.activities.ServiceTabBar;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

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
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;

/** SMS blocking: the filter on the incoming SMS bus (services 3 and 5) and the blocked SMS screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabIndicatorHost.class)
public class SmsBlockingTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = BlockingFixture.start();
	}

	@After
	public void tearDown() {
		BlockingFixture.stop(host);
	}

	private static MessageInfo sms(String sender, String text) {
		return new MessageInfo("SMS", sender, null, text, System.currentTimeMillis(), "+15559999");
	}

	/** Hands the SMS to the incoming SMS bus as InSmsMonitor does; returns its result once any blocking is stored. */
	private int receive(MessageInfo sms) throws InterruptedException {
		int stored = BlockedSmsStore.getAllSms().size();
		int result = Main.coreComponent.handle(1, sms);
		for (long end = System.currentTimeMillis() + 5000; result == 1 && BlockedSmsStore.getAllSms().size() == stored
				&& System.currentTimeMillis() < end;) {
			host.idle();
			Thread.sleep(10);
		}
		host.idle();
		return result;
	}

	/** The reason of the newest blocked SMS. */
	private static int lastReason() {
		return ((AntiSpamLabels) BlockedSmsStore.getAllSms().get(0)).getStatus();
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void clickRow(Activity screen, int listId, int row) {
		ListView list = screen.findViewById(listId);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
	}

	@Test
	public void antiSpamBlocksANonContactCountsStoresAndNotifies() throws Exception {
		ServiceManager.getInstance().start(3);
		int count = StatusNotifier.getBlockedSmsCount();
		assertEquals(1, receive(sms("+15550001", "hi")));
		AntiSpamLabels blocked = (AntiSpamLabels) BlockedSmsStore.getAllSms().get(0);
		assertEquals(3, blocked.getStatus());
		assertEquals("+15550001", blocked.getSender());
		assertEquals("hi", blocked.getBody());
		assertEquals(count + 1, StatusNotifier.getBlockedSmsCount());
		NotificationManager notifications = (NotificationManager) Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(2));
	}

	@Test
	public void antiSpamDecidesByListsTrustAndFlagsInThatOrder() throws Exception {
		BlockingFixture.addContact("Bob", "+15550002");
		BlackListManager.getInstance().addEntry(new BlackListEntry("", "+15550003", true, false));
		WhiteListManager.getInstance().addEntry(new WhiteListEntry("", "+15550004", false));
		AntitheftSettings.getInstance().setNumberOnBlockedDevice("+15550005");
		ServiceManager.getInstance().start(3);

		assertEquals(1, receive(sms("+15550003", "black")));
		assertEquals(1, lastReason());
		assertEquals(1, receive(sms("+15550002", "contact")));
		assertEquals(2, lastReason());
		assertEquals(1, receive(sms("PROMO", "letters")));
		assertEquals(4, lastReason());
		assertEquals(2, receive(sms("+15550004", "white")));
		assertEquals(2, receive(sms("+15550005", "trusted")));

		AntiSpamSettings flags = AntiSpamSettings.getInstance();
		flags.setBlockFromContacts(false);
		flags.setBlockFromNonContacts(false);
		flags.setBlockFromNonNumeric(false);
		assertEquals(2, receive(sms("+15550002", "contact")));
		assertEquals(2, receive(sms("+15550006", "stranger")));
		assertEquals(2, receive(sms("PROMO", "letters")));
		// The black list holds whatever the flags say.
		assertEquals(1, receive(sms("+15550003", "black")));
		assertEquals(4, BlockedSmsStore.getAllSms().size());
	}

	@Test
	public void smsScanBlocksWhatTheEngineFlagsAndPassesCleanText() throws Exception {
		ServiceManager.getInstance().start(5);
		assertEquals(1, receive(sms("+15550007", "Get it at http://example.test/app.apk now")));
		assertEquals(5, lastReason());
		assertEquals(1, receive(sms("+15550007", "You have won a car")));
		assertEquals(6, lastReason());
		assertEquals(2, receive(sms("+15550007", "See you at noon")));
		assertEquals(2, BlockedSmsStore.getAllSms().size());
	}

	@Test
	public void smsHomeRowsFlipTheScanAndAntiSpamServices() {
		SettingsStore store = SettingsStore.getInstance();
		Activity home = start(ScrAsHome.class, new Intent());
		clickRow(home, R.id.mainlist, 2);
		assertNull(shadowOf(home).getNextStartedActivity());
		clickRow(home, R.id.mainlist, 0);
		assertTrue(store.isServiceEnabled(5));
		assertFalse(store.isServiceEnabled(3));
		// Not activated: the choice is stored, the licence check keeps the service from starting.
		assertFalse(ServiceManager.getInstance().isEnabled(5));
		clickRow(home, R.id.mainlist, 1);
		assertTrue(store.isServiceEnabled(3));
		clickRow(home, R.id.mainlist, 2);
		assertEquals(ScrAsSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		clickRow(home, R.id.mainlist, 0);
		assertFalse(store.isServiceEnabled(5));
	}

	@Test
	public void antiSpamSettingsRowsStoreTheFlagsAndOpenTheLists() throws Exception {
		Activity settings = start(ScrAsSettings.class, new Intent());
		for (int row : new int[] {0, 1, 2, 5}) {
			clickRow(settings, R.id.mainlist, row);
		}
		BlockingFixture.reset(AntiSpamSettings.class.getName());
		AntiSpamSettings stored = AntiSpamSettings.getInstance();
		assertFalse(stored.isBlockFromContacts() || stored.isBlockFromNonContacts() || stored.isBlockFromNonNumeric()
				|| stored.isNotification());
		clickRow(settings, R.id.mainlist, 3);
		Intent black = shadowOf(settings).getNextStartedActivity();
		assertEquals(ScrBlackList.class.getName(), black.getComponent().getClassName());
		assertEquals(1, black.getIntExtra("type", 0));
		clickRow(settings, R.id.mainlist, 4);
		assertEquals(ScrWhiteListSettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** Stores a blocked SMS as the filter does (reason 3) and gives back its row. */
	private static AntiSpamLabels block(String sender, String text) {
		BlockedSmsStore.insertSms(sms(sender, text), 3);
		return (AntiSpamLabels) BlockedSmsStore.getAllSms().get(0);
	}

	@Test
	public void blockedSmsTabListsDeletesSelectedAndShowsNewOnesLive() throws Exception {
		block("+15550011", "first");
		block("+15550012", "second");
		StatusNotifier.setBlockedSmsCount(2);
		StatusNotifier.showNotification(2, "2 SMS blocked");
		TabActivity tabs = (TabActivity) start(ServiceTabBar.class, new Intent().setData(Uri.parse("1")));
		TabHost.TabSpec shown = ((ShadowTabHost) Shadow.extract(tabs.findViewById(android.R.id.tabhost))).getCurrentTabSpec();
		BlockedSMSTab tab = (BlockedSMSTab) start(BlockedSMSTab.class, ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shown)).getContentAsIntent());
		host.runBackground();
		// Shown: the blocked SMS count and its notification are cleared.
		assertEquals(0, StatusNotifier.getBlockedSmsCount());
		NotificationManager notifications = (NotificationManager) Main.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(2));
		ListView rows = tab.findViewById(R.id.custom_items_list);
		assertEquals(2, rows.getAdapter().getCount());
		shadowOf(rows).populateItems();
		assertTrue(BlockingFixture.texts(rows.getChildAt(0)).contains("second"));

		tab.onPrepareOptionsMenu(null);
		tab.findViewById(R.id.RelativeLayout04).performClick();
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.cb_blocked_item_selector).performClick();
		click(tab.findViewById(R.id.btn_delete_blocked_item_vertical));
		ShadowActivity.IntentForResult confirm = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(8, confirm.requestCode);
		shadowOf(tab).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		host.runBackground();
		ArrayList left = BlockedSmsStore.getAllSms();
		assertEquals(1, left.size());
		assertEquals("first", ((AntiSpamLabels) left.get(0)).getBody());
		assertEquals(1, rows.getAdapter().getCount());

		BlockedSmsStore.insertSms(sms("+15550013", "third"), 4);
		host.idle();
		assertEquals(2, rows.getAdapter().getCount());
		shadowOf(rows).populateItems();
		assertTrue(BlockingFixture.texts(rows.getChildAt(0)).contains("third"));
	}

	@Test
	public void blockedSmsDetailShowsTheMessageAndDeletesMovesOrForwardsIt() {
		AntiSpamLabels blocked = block("+15550014", "look here");
		Intent open = new Intent().putExtras(SmsBundles.toBundle(blocked)).putExtra("name", "Zed");
		ScrAsBlockedSms detail = (ScrAsBlockedSms) start(ScrAsBlockedSms.class, open);
		assertEquals(AntiSpamLabels.getLabel(3), ((TextView) detail.findViewById(R.id.blockingReason)).getText().toString());
		assertEquals("Zed", ((TextView) detail.findViewById(R.id.sourceAddress)).getText().toString());
		assertEquals("look here", ((TextView) detail.findViewById(R.id.message)).getText().toString());
		for (int row : new int[] {2, 3}) {
			detail.onPrepareOptionsMenu(null);
			detail.findViewById(row == 2 ? R.id.RelativeLayout05 : R.id.RelativeLayout06).performClick();
			ShadowActivity.IntentForResult dialog = shadowOf(detail).getNextStartedActivityForResult();
			assertEquals(row == 2 ? 5 : 6, dialog.intent.getIntExtra("dialog", 0));
			assertEquals("look here", dialog.intent.getStringExtra("message"));
		}
		detail.onPrepareOptionsMenu(null);
		detail.findViewById(R.id.RelativeLayout04).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, BlockedSmsStore.getAllSms().size());
	}

	@Test
	public void moveToInboxRestoresTheSmsAndWhiteListsTheSender() {
		AntiSpamLabels blocked = block("+15550015", "let me in");
		Activity host5 = start(DialogManager.class, new Intent().putExtra("dialog", 5).putExtras(SmsBundles.toBundle(blocked)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(host5.getString(R.string.lbl_as_add_to_whitelist),
				((TextView) dialog.findViewById(R.id.dlg_move_to_inbox_message)).getText().toString());
		dialog.findViewById(R.id.cb_move_to_inbox).performClick();
		click(dialog.findViewById(R.id.btn_move_to_inbox_save));
		assertEquals(1, shadowOf(host5).getResultCode());
		// closed with its host, so a second tap cannot reach it
		assertFalse(dialog.isShowing());
		try (Cursor inbox = Main.appContext.getContentResolver().query(Uri.parse("content://sms"),
				new String[] {"address", "body"}, null, null, null)) {
			assertTrue(inbox.moveToFirst());
			assertEquals("+15550015", inbox.getString(0));
			assertEquals("let me in", inbox.getString(1));
		}
		assertEquals(0, BlockedSmsStore.getAllSms().size());
		assertNotNull(WhiteListManager.getInstance().findByPhoneNumber("+15550015"));
	}

	@Test
	public void forwardSendsTheTextToTheChosenContact() {
		AntiSpamLabels blocked = block("+15550016", "pass it on");
		Uri amy = BlockingFixture.addContact("Amy", "+15550017");
		Activity host6 = start(DialogManager.class, new Intent().putExtra("dialog", 6).putExtras(SmsBundles.toBundle(blocked)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("pass it on", ((EditText) dialog.findViewById(R.id.et_dlg_text)).getText().toString());
		dialog.findViewById(R.id.dlg_add_contacts_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(host6).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(host6).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(amy));
		click(dialog.findViewById(R.id.dlg_add_save_button));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+15550017", sent.getDestinationAddress());
		assertEquals("pass it on", sent.getText());
		assertTrue(host6.isFinishing());
	}
}
