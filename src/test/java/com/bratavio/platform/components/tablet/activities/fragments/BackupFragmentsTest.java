package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.backup.BackupClient;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.BackupSettings;
import com.bratavio.platform.backup.FileUtils;
import com.bratavio.platform.backup.pim.CategoryTask;
import com.bratavio.platform.backup.sms.SmsBackup;
import com.bratavio.platform.backup.api.InitBackupResponse;
import com.bratavio.platform.components.tablet.activities.ScrBackupSettings;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.LinkUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet backup screen (ScrBackupSettings): settings and data rows; feature 7 is not licensed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class BackupFragmentsTest {

	private AppHost host;

	private FragmentManager fm;

	private ActivityController<ScrBackupSettings> controller;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(BackupSettings.class, "instance", null);
		host = new AppHost().start();
		host.seedPrefs();
		for (String table : new String[] { "SmsBackup", "BackupReports", "tbl_contact_uid" }) {
			MasterDatabase.getInstance().delete(table, null, null);
		}
		SettingsStore.getInstance().disableService(7);
		SettingsStore.getInstance().setSimSupported(true);
		BackupRestoreManager.reset();
		BackupPreferences.serverUrl = LinkUrls.getBackupUrl();
	}

	@After
	public void tearDown() {
		SettingsStore.getInstance().setSimSupported(false);
		host.stop();
	}

	private View row(int row) throws InterruptedException {
		controller = Robolectric.buildActivity(ScrBackupSettings.class).setup();
		fm = controller.get().getSupportFragmentManager();
		((TabletFragment) fm.findFragmentById(R.id.titles)).selectTab(row);
		fm.executePendingTransactions();
		host.runBackground();
		host.idle();
		return fm.findFragmentById(R.id.fl_detailsLayout).getView();
	}

	private void assertRefused() throws InterruptedException {
		host.runBackground();
		host.idle();
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsSelectDataToggleAutoBackupAndBackUpNowUpToTheLicenceCheck() throws Exception {
		View pane = row(0);
		View backupNow = pane.findViewById(R.id.btn_backup_now);
		CheckBox auto = pane.findViewById(R.id.cb_automatic_backup_onOff);
		assertFalse(backupNow.isEnabled());
		assertFalse(auto.isEnabled());

		pane.findViewById(R.id.rl_bkup_backup_data1).performClick();
		pane.findViewById(R.id.cb_bkup_backup_data_sms).performClick();
		assertTrue(BackupSettings.getInstance().getSelection(0));
		assertTrue(BackupSettings.getInstance().getSelection(2));
		assertFalse(BackupSettings.getInstance().getSelection(1));
		assertTrue(backupNow.isEnabled());

		auto.performClick();
		assertTrue(SettingsStore.getInstance().isServiceEnabled(7));
		assertTrue(pane.findViewById(R.id.sp_bkup_backup_schedule).isEnabled());
		auto.performClick();
		assertFalse(SettingsStore.getInstance().isServiceEnabled(7));
		assertFalse(pane.findViewById(R.id.sp_bkup_backup_schedule).isEnabled());

		backupNow.performClick();
		assertRefused();
	}

	private void addSmsAndContact() {
		ContentValues sms = new ContentValues();
		sms.put("address", "+15550001");
		sms.put("date", 1000L);
		sms.put("body", "hello");
		sms.put("type", 1);
		host.app.getContentResolver().insert(Uri.parse("content://sms"), sms);
	}

	/** The SMS and a contact are stored, and the SMS is backed up. */
	private void backUpSms() throws Exception {
		addSmsAndContact();
		InitBackupResponse init = (InitBackupResponse) BackupClient.initBackup();
		BackupPreferences.open();
		BackupPreferences.setDeviceId(init.deviceId);
		BackupPreferences.setPassword(init.passwd);
		FileUtils.createDirectory(BackupRestoreManager.smsBackupDir);
		new SmsBackup().startBackup();
	}

	@Test
	public void dataShowsTheLastBackupAndRestoreAndDeleteStopAtTheLicenceCheck() throws Exception {
		backUpSms();

		View pane = row(1);
		BackupPreferences.open();
		assertEquals(DateUtils.formatDate(BackupPreferences.getLastBackupTime(), 2),
				((TextView) pane.findViewById(R.id.tv_bkup_data_backup_date_time)).getText().toString());
		assertEquals(" SMS", ((TextView) pane.findViewById(R.id.tv_bkup_data_backup)).getText().toString());

		for (int[] action : new int[][] { { R.id.btn_bkup_restore_backup, 0 }, { R.id.btn_bkup_delete_backup, 1 } }) {
			pane.findViewById(action[0]).performClick();
			host.idle();
			Dialog dialog = ((DialogFragment) fm.findFragmentByTag(action[1] == 0 ? "DataRestoreDialog" : "DataDeleteDialog"))
					.getDialog();
			assertTrue(((CheckBox) dialog.findViewById(R.id.cb_select_data_sms)).isChecked());
			assertFalse(dialog.findViewById(R.id.cb_select_data_contacts).isEnabled());
			ShadowToast.reset();
			dialog.findViewById(R.id.btn_bkup_action).performClick();
			assertFalse(dialog.isShowing());
			assertRefused();
		}
	}

	@Test
	public void deleteDialogComesBackAfterTheAppIsRestoredAndARotationKeepsAnUntickedType() throws Exception {
		backUpSms();
		row(1).findViewById(R.id.btn_bkup_delete_backup).performClick();
		host.idle();
		((DialogFragment) fm.findFragmentByTag("DataDeleteDialog")).getDialog().findViewById(R.id.cb_select_data_sms).performClick();

		Bundle saved = new Bundle();
		controller.pause().saveInstanceState(saved).stop().destroy();
		controller = Robolectric.buildActivity(ScrBackupSettings.class).setup(saved);
		host.idle();
		Dialog dialog = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("DataDeleteDialog")).getDialog();
		assertEquals(host.app.getString(R.string.lbl_bkup_delete_backup), ((TextView) dialog.findViewById(R.id.title)).getText().toString());

		controller.recreate();
		host.idle();
		dialog = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("DataDeleteDialog")).getDialog();
		assertFalse("a rotation ticks the SMS box again", ((CheckBox) dialog.findViewById(R.id.cb_select_data_sms)).isChecked());
	}
}
