package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.components.tablet.activities.ScrTools;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;
import com.bratavio.quarantine.QuarantineEntry;
import com.bratavio.quarantine.QuarantineManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet Tools screen (ScrTools): update, quarantine and personal-data wipe. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class ToolsFragmentsTest {

	private AppHost host;

	private ScrTools tools;

	private FragmentManager fm;

	private File storage;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(GeneralSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(QuarantineManager.class, "instance", null);
		SettingsAccessor.verbose = false;
		host = new AppHost().start();
		host.seedPrefs();
		storage = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(storage, 1000, 1000, 1000);
		tools = Robolectric.buildActivity(ScrTools.class).setup().get();
		fm = tools.getSupportFragmentManager();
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

	private File file(String name, String text) throws Exception {
		File file = new File(storage, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void updateNowInstallsTheNewerSignaturesAndShowsTheirVersion() throws Exception {
		String db = "version=2.5\ndate=2025-02-01 00:00:00\n";
		Files.write(new File(host.updates, "virusdb.txt").toPath(), db.getBytes(StandardCharsets.UTF_8));
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(db.getBytes(StandardCharsets.UTF_8))) {
			hash.append(String.format("%02x", b));
		}
		Files.write(new File(host.updates, "update.ini").toPath(),
				("version=2.5\nfile=virusdb.txt " + hash + "\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(host.updates, "manifest.txt").toPath(), "virusdb.txt\n".getBytes(StandardCharsets.UTF_8));

		View pane = row(0);
		TextView version = (TextView) pane.findViewById(R.id.tv_version);
		String before = version.getText().toString();
		pane.findViewById(R.id.UpdateNow).performClick();
		host.idle();
		Dialog progress = dialog("DlgFrgToolsUpdateProgress");
		assertTrue(progress.isShowing());
		// The update runs on its own threads and posts event 19 when it ends.
		for (long end = System.currentTimeMillis() + 20000; progress.isShowing() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			host.idle();
		}
		assertFalse(progress.isShowing());
		assertEquals("2.5", LicenseManager2.getInstance().getSerialNumber());
		assertEquals(String.format(tools.getString(R.string.lbl_tools_update_version), "2.5"), version.getText().toString());
		assertNotEquals(before, version.getText().toString());
	}

	@Test
	public void quarantinedFilesAreRestoredAndDeletedAfterConfirmation() throws Exception {
		File kept = file("Download/kept.apk", "restore me");
		File dropped = file("Download/dropped.apk", "delete me");
		QuarantineManager.getInstance().quarantineFile(kept.getPath(), 1, "Test.Restore");
		QuarantineManager.getInstance().quarantineFile(dropped.getPath(), 1, "Test.Delete");
		kept.delete();
		dropped.delete();

		ListView list = (ListView) row(1).findViewById(R.id.lvQntReportList);
		assertEquals(2, list.getAdapter().getCount());
		for (String action : new String[] { "restore", "delete" }) {
			shadowOf(list).populateItems();
			int index = ((QuarantineEntry) list.getAdapter().getItem(0)).getOldFilePath().equals(kept.getPath())
					== action.equals("restore") ? 0 : 1;
			list.performItemClick(list.getChildAt(index), index, index);
			fm.findFragmentById(R.id.fl_detailsLayout).getView()
					.findViewById(action.equals("restore") ? R.id.ivRestore : R.id.ivDelete).performClick();
			dialog("DlgFrgConfirmation").findViewById(R.id.btn_ok).performClick();
			host.runBackground();
			host.idle();
			Dialog result = dialog("QuarantineResultDialog");
			assertTrue(result.isShowing());
			result.findViewById(R.id.btn_confirm).performClick();
			host.idle();
		}
		assertTrue(kept.isFile());
		assertEquals("restore me", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
		assertFalse(dropped.exists());
		assertEquals(0, QuarantineManager.getInstance().listEntries().length);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void personalDataIsRefusedWhileNotActivatedAndWipedBehindTheCheckAfterThePassword() throws Exception {
		Uri sms = Uri.parse("content://sms");
		ContentValues message = new ContentValues();
		message.put("address", "+15550001");
		message.put("body", "private");
		host.app.getContentResolver().insert(sms, message);
		File photo = file("DCIM/photo.jpg", "pixels");
		GeneralSettings.getInstance().setPassword("secret1");
		GeneralSettings.getInstance().setPwdProtectionEnabled(true);

		View pane = row(2);
		// The licence check: every control is disabled and the licence message shown.
		assertFalse(pane.findViewById(R.id.btn_secure_delete).isEnabled());
		assertFalse(pane.findViewById(R.id.cb_sms).isEnabled());
		assertEquals(tools.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());

		// Behind the check: SMS and SD card, one pass, the general password, the confirmation.
		pane.findViewById(R.id.rl_tools_sms).performClick();
		pane.findViewById(R.id.rl_tools_sdcard).performClick();
		pane.findViewById(R.id.rl_tools_onePass).performClick();
		pane.findViewById(R.id.btn_secure_delete).performClick();
		Dialog password = dialog("dlgSettingsProtection");
		((EditText) password.findViewById(R.id.etPassword)).setText("secret1");
		password.findViewById(R.id.btnGo).performClick();
		dialog("DlgFrgConfirmation").findViewById(R.id.btn_ok).performClick();
		host.runBackground();
		host.idle();

		assertEquals(tools.getString(R.string.msg_at_secure_wipe_success), ShadowToast.getTextOfLatestToast());
		try (Cursor left = host.app.getContentResolver().query(sms, null, null, null, null)) {
			assertEquals(0, left.getCount());
		}
		assertFalse(photo.exists());
	}
}
