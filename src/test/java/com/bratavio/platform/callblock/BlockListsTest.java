package com.bratavio.platform.callblock;

import static com.bratavio.platform.BlockingFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.host.AppHost;
import com.bratavio.platform.BlockingFixture;
import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.components.activities.ScrBlackList;
import com.bratavio.platform.components.activities.ScrRemoveFromBlackList;
import com.bratavio.platform.components.activities.ScrRemoveFromWhiteList;
import com.bratavio.platform.components.activities.ScrWhiteListSettings;
import com.bratavio.platform.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The black list (calls and SMS) and white list screens, and the rule that keeps the two lists apart. */
@RunWith(RobolectricTestRunner.class)
public class BlockListsTest {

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

	/** Opens the list screen's menu row (1 add, 2 remove); returns what it asks for. */
	private static ShadowActivity.IntentForResult menu(Activity list, int row) {
		list.onPrepareOptionsMenu(null);
		list.findViewById(row == 1 ? R.id.RelativeLayout04 : R.id.RelativeLayout05).performClick();
		return shadowOf(list).getNextStartedActivityForResult();
	}

	/** Adds a number through the list screen's add dialog, then gives the list the dialog's result. */
	private static Activity add(Activity list, String number) {
		ShadowActivity.IntentForResult request = menu(list, 1);
		Activity dialogHost = start(DialogManager.class, request.intent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dlg_add_contacts_text)).setText(number);
		click(dialog.findViewById(R.id.dlg_add_save_button));
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		return dialogHost;
	}

	/** Ticks the first row of the list's remove screen, removes after the confirmation and lets the task finish. */
	private void removeFirst(Activity list, Class<? extends Activity> screen) throws InterruptedException {
		Activity remove = start(screen, menu(list, 2).intent);
		ListView rows = remove.findViewById(R.id.mainlist);
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(0);
		click(remove.findViewById(R.id.button_remove_vertical));
		ShadowActivity.IntentForResult confirm = shadowOf(remove).getNextStartedActivityForResult();
		assertEquals(8, confirm.requestCode);
		shadowOf(remove).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		host.runBackground();
		assertTrue(remove.isFinishing());
	}

	@Test
	public void callBlackListAddsRefusesADuplicateAndRemoves() throws Exception {
		BlackListManager black = BlackListManager.getInstance();
		Activity list = start(ScrBlackList.class, new Intent().putExtra("type", 2));
		assertEquals(2, add(list, "+15550051").getIntent().getIntExtra("type", 0));
		BlackListEntry entry = black.findByNumber("+15550051");
		assertTrue(entry.isBlockCall());
		assertFalse(entry.isBlockSms());

		add(list, "+15550051");
		assertEquals(list.getString(R.string.msg_dlg_add_exists_black_list), ShadowToast.getTextOfLatestToast());
		assertEquals(1, black.getCount());

		removeFirst(list, ScrRemoveFromBlackList.class);
		assertNull(black.findByNumber("+15550051"));
		assertEquals(0, black.getCount());
	}

	@Test
	public void whiteListAddsAndRemoves() throws Exception {
		WhiteListManager white = WhiteListManager.getInstance();
		Activity list = start(ScrWhiteListSettings.class, new Intent());
		add(list, "+15550061");
		assertNotNull(white.findByPhoneNumber("+15550061"));
		removeFirst(list, ScrRemoveFromWhiteList.class);
		assertEquals(0, white.getCount());
	}

	@Test
	public void aNumberIsNeverOnTheSmsBlackListAndTheWhiteListAtOnce() throws Exception {
		BlackListManager black = BlackListManager.getInstance();
		WhiteListManager white = WhiteListManager.getInstance();
		black.addEntry(new BlackListEntry("", "+15550062", true, false));
		white.addEntry(new WhiteListEntry("", "+15550063", false));

		Activity whiteList = start(ScrWhiteListSettings.class, new Intent());
		add(whiteList, "+15550062");
		assertEquals(whiteList.getString(R.string.msg_dlg_add_exists_black_list), ShadowToast.getTextOfLatestToast());
		assertNull(white.findByPhoneNumber("+15550062"));

		Activity smsBlack = start(ScrBlackList.class, new Intent().putExtra("type", 1));
		add(smsBlack, "+15550063");
		assertEquals(smsBlack.getString(R.string.msg_dlg_add_exists_white_list), ShadowToast.getTextOfLatestToast());
		assertNull(black.findByNumber("+15550063"));

		// Blocking only the calls of a white-listed number is allowed.
		Activity callBlack = start(ScrBlackList.class, new Intent().putExtra("type", 2));
		add(callBlack, "+15550063");
		assertTrue(black.findByNumber("+15550063").isBlockCall());
		assertNotNull(white.findByPhoneNumber("+15550063"));
	}
}
