package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.ScrScanSettingsMainList;
import com.bratavio.platform.components.tablet.activities.ScrAntivirusSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgSelectFilesnFolders;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.SettingsAccessor;
import com.bratavio.platform.virusprotection.ExcludedAppList;
import com.bratavio.platform.virusprotection.ExcludedFilesList;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.quarantine.QuarantineEntry;
import com.bratavio.quarantine.QuarantineManager;
import com.bratavio.scan.ondemand.ScanSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet antivirus settings screen (ScrAntivirusSettings) and the fragments of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class AntivirusFragmentsTest {

	private AppHost host;

	private ScrAntivirusSettings screen;

	private FragmentManager fm;

	private boolean protection;

	/** Settings singletons outlive a test in this JVM: each one is read again from its file. */
	private static void reset() {
		for (Class<?> type : new Class<?>[] { GeneralSettings.class, ScanSettings.class, QuarantineManager.class,
				ExcludedAppList.class, ExcludedFilesList.class }) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
	}

	@Before
	public void setUp() throws Exception {
		reset();
		protection = SettingsStore.getInstance().isServiceEnabled(10);
		SettingsAccessor.verbose = false;
		host = new AppHost().start();
		host.seedPrefs();
		screen = Robolectric.buildActivity(ScrAntivirusSettings.class).setup().get();
		fm = screen.getSupportFragmentManager();
	}

	@After
	public void tearDown() {
		if (protection) {
			SettingsStore.getInstance().enableService(10);
		}
		reset();
		host.stop();
	}

	/** Taps the row in the titles list; returns the fragment it shows. */
	private Fragment row(int row) {
		TabletFragment titles = (TabletFragment) fm.findFragmentById(R.id.titles);
		titles.getListView().performItemClick(null, row, row);
		fm.executePendingTransactions();
		host.idle();
		return fm.findFragmentById(row == 4 ? R.id.fl_av_exclusion : R.id.fl_detailsLayout);
	}

	@Test
	public void theMenuOpensNeitherAntivirusNorWebSecurityWhileNotLicensed() {
		for (int entry : new int[] { 0, 2 }) {
			ShadowToast.reset();
			screen.onItemClick(null, null, entry, entry);
			assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void scanAndAdvancedSettingsAreStored() {
		View pane = row(0).getView();
		((RadioGroup) pane.findViewById(R.id.rg_av_option)).check(R.id.rb_av_delete);
		assertEquals(2, ScanSettings.getInstance().getScanOption());
		pane = row(2).getView();
		boolean pua = ScanSettings.getInstance().getScanningPua();
		pane.findViewById(R.id.tb_pua_onOff).performClick();
		assertEquals(!pua, ScanSettings.getInstance().getScanningPua());
		assertEquals(!pua, ((CheckBox) pane.findViewById(R.id.tb_pua_onOff)).isChecked());
		boolean adware = ScanSettings.getInstance().getScanningAdware();
		pane.findViewById(R.id.tb_adware_onOff).performClick();
		assertEquals(!adware, ScanSettings.getInstance().getScanningAdware());
	}

	@Test
	public void virusProtectionSwitchesServiceTenAndStoresItsOptions() throws Exception {
		ScanSettings.getInstance().setVirusProtection(false);
		View pane = row(1).getView();
		CheckBox protection = (CheckBox) pane.findViewById(R.id.cb_av_virus_protection);
		assertFalse(protection.isChecked());
		protection.performClick();
		host.runBackground();
		assertTrue(ScanSettings.getInstance().getVirusProtection());
		assertTrue(SettingsStore.getInstance().isServiceEnabled(10));
		((RadioGroup) pane.findViewById(R.id.rg_av_option)).check(R.id.rb_av_repair);
		assertEquals(1, ScanSettings.getInstance().getVirusProtectionOption());
		boolean alert = ScanSettings.getInstance().getDisplayAlertMsg();
		pane.findViewById(R.id.cb_av_display_alert).performClick();
		assertEquals(!alert, ScanSettings.getInstance().getDisplayAlertMsg());

		// Off asks first: No keeps it on, Yes turns service 10 off.
		protection.performClick();
		dialog("DlgFrgConfirmation").findViewById(R.id.btn_cancel).performClick();
		host.idle();
		assertTrue(protection.isChecked());
		assertTrue(ScanSettings.getInstance().getVirusProtection());
		protection.performClick();
		dialog("DlgFrgConfirmation").findViewById(R.id.btn_ok).performClick();
		host.runBackground();
		assertFalse(ScanSettings.getInstance().getVirusProtection());
		assertFalse(SettingsStore.getInstance().isServiceEnabled(10));
	}

	private Dialog dialog(String tag) {
		host.idle();
		return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void anInstalledAppIsExcludedThroughTheDialogAndRemovedAfterConfirming() throws Exception {
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.notes";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		app.applicationInfo.nonLocalizedLabel = "Notes";
		app.applicationInfo.sourceDir = app.applicationInfo.publicSourceDir = "/data/app/notes.apk";
		shadowOf(host.app.getPackageManager()).installPackage(app);

		row(4);
		FrgAvExclusionAppContent apps = (FrgAvExclusionAppContent) fm.findFragmentById(R.id.fl_av_exclusion_content);
		ListView excluded = (ListView) apps.getView().findViewById(R.id.lvExclusionList);
		assertEquals(0, excluded.getAdapter().getCount());
		apps.getView().findViewById(R.id.ivAdd).performClick();
		Dialog add = dialog("DlgFrgAVExcludeApps");
		// Save with nothing checked keeps the dialog open.
		add.findViewById(R.id.btn_save).performClick();
		assertEquals(host.app.getString(R.string.msg_at_least_one_app), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		ListView installed = (ListView) add.findViewById(R.id.lv_av_exclude_apps);
		shadowOf(installed).populateItems();
		int index = shadowOf(installed).findIndexOfItemContainingText("Notes");
		installed.performItemClick(installed.getChildAt(index), index, index);
		add.findViewById(R.id.btn_save).performClick();
		host.idle();
		assertEquals(java.util.Arrays.asList(new AppInfo(app.packageName)), ProtectionSettings.getExcludedApps());
		excluded = (ListView) apps.getView().findViewById(R.id.lvExclusionList);
		assertEquals(1, excluded.getAdapter().getCount());
		// The phone scan settings open the same list in their own screen.
		ListView phoneRows = Robolectric.buildActivity(ScrScanSettingsMainList.class).setup().get().findViewById(R.id.mainlist);
		shadowOf(phoneRows).performItemClick(phoneRows.getAdapter().getCount() - 1);
		Intent phone = shadowOf(host.app).getNextStartedActivity();
		assertEquals(com.bratavio.platform.components.activities.ScrAntivirusSettings.class.getName(),
				phone.getComponent().getClassName());
		FragmentManager phoneFm = Robolectric.buildActivity(com.bratavio.platform.components.activities.ScrAntivirusSettings.class,
				phone).setup().get().getSupportFragmentManager();
		View phonePane = phoneFm.findFragmentById(R.id.fl_detailsLayout).getView();
		assertEquals(1, ((ListView) phonePane.findViewById(R.id.lvExclusionList)).getAdapter().getCount());

		((CheckBox) excluded.getAdapter().getView(0, null, excluded).findViewById(R.id.cb_selectApp)).setChecked(true);
		apps.getView().findViewById(R.id.ivDelete).performClick();
		dialog("DlgFrgConfirmation").findViewById(R.id.btn_ok).performClick();
		host.idle();
		assertTrue(ProtectionSettings.getExcludedApps().isEmpty());
		assertEquals(0, ((ListView) apps.getView().findViewById(R.id.lvExclusionList)).getAdapter().getCount());
		// Leaving the exclusion row takes the tab host and its content away.
		assertTrue(row(0) instanceof FrgAvScanSettings);
		assertNull(fm.findFragmentById(R.id.fl_av_exclusion));
		assertNull(fm.findFragmentById(R.id.fl_av_exclusion_content));
	}

	@Test
	public void aFolderIsExcludedWithThePicker() throws Exception {
		File dir = new File(RuntimeEnvironment.getTempDirectory().create("exclude").toFile(), "docs");
		new File(dir, "photos").mkdirs();
		row(4);
		((FrgAvExclusionSettingsTab) fm.findFragmentById(R.id.fl_av_exclusion)).getView()
				.findViewById(R.id.av_exclusion_files_tab).performClick();
		fm.executePendingTransactions();
		FrgAvExclusionFilesContent files = (FrgAvExclusionFilesContent) fm.findFragmentById(R.id.fl_av_exclusion_content);
		files.getView().findViewById(R.id.ivAdd).performClick();
		host.idle();
		DlgFrgSelectFilesnFolders picker = (DlgFrgSelectFilesnFolders) fm.findFragmentByTag("DlgFrgSelectFilesnFolders");
		ListView folders = picker.getFolderList();
		// The roots are the device's mounts: the first one is pointed at the temp folder instead.
		Object root = folders.getAdapter().getItem(0);
		ReflectionHelpers.setField(root, "name", dir.getName());
		ReflectionHelpers.setField(root, "path", dir.getParent());
		ReflectionHelpers.setField(root, "folder", true);
		folders.performItemClick(null, 0, 0);
		folders.getAdapter().getView(0, null, folders).findViewById(R.id.cb_selection).performClick();
		picker.getDialog().findViewById(R.id.btn_save).performClick();
		host.idle();
		String photos = dir.getPath() + "/photos";
		assertEquals(java.util.Arrays.asList(photos), ExcludedFilesList.getInstance().getFiles());
		ListView excluded = (ListView) files.getView().findViewById(R.id.lvExclusionList);
		assertEquals(1, excluded.getAdapter().getCount());
	}

	@Test
	public void quarantineRowListsTheQuarantinedFiles() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(storage, 1000, 1000, 1000);
		File file = new File(storage, "Download/bad.apk");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "payload".getBytes(StandardCharsets.UTF_8));
		QuarantineManager.getInstance().quarantineFile(file.getPath(), 1, "Test.Quarantine");
		Fragment pane = row(3);
		assertTrue(pane instanceof FrgAvQuarantine);
		ListView list = (ListView) pane.getView().findViewById(R.id.lvQntReportList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(file.getPath(), ((QuarantineEntry) list.getAdapter().getItem(0)).getOldFilePath());
	}
}
