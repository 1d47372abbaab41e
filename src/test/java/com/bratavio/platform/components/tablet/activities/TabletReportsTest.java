package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.host.AppHost;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.backup.BackupReportStore;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAvReports;
import com.bratavio.platform.components.tablet.activities.fragments.FrgBackupReports;
import com.bratavio.platform.components.tablet.activities.fragments.FrgScanReports;
import com.bratavio.platform.components.tablet.activities.fragments.FrgUpdateReports;
import com.bratavio.platform.components.tablet.activities.fragments.FrgWebSecurityReport;
import com.bratavio.platform.components.tablet.activities.fragments.TabletFragment;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;
import com.bratavio.platform.websec.WebSecurityReport;
import com.bratavio.platform.websec.WebSecurityReportStore;
import com.bratavio.scan.ondemand.ScanProgress;
import com.bratavio.scan.ondemand.ScanResultEntry;
import com.bratavio.scan.ondemand.UpdateStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tablet reports screen and its lists (not activated: each list is put in the screen's pane directly). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletReportsTest {

	private static final long HOUR = 3600000L;

	private AppHost host;

	private ScrReports screen;

	private long now;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		now = System.currentTimeMillis();
		// The app's database outlives a test in this JVM: each test starts with no reports.
		ScanProgress[] scans = ScanReportStore.getInstance().getScanTypes();
		for (int i = 0; scans != null && i < scans.length; i++)
			ScanReportStore.getInstance().onProgress(scans[i].getId());
		for (Object update : UpdateReportStore.getUpdateReports())
			UpdateReportStore.getInstance().onProgress(((UpdateStatus) update).getCode());
		for (Object threat : ReportDatabase.getInstance().getAllReports())
			ReportDatabase.getInstance().onProgress(((ThreatRecord) threat).getId());
		for (WebSecurityReport report : WebSecurityReportStore.loadReports())
			WebSecurityReportStore.getInstance().onProgress(report.getId());
		for (Object report : BackupManager.getReports())
			BackupManager.deleteReport(((BackupReport) report).getId());
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private ScrReports start(Intent intent) {
		screen = Robolectric.buildActivity(ScrReports.class, intent).setup().get();
		host.idle();
		return screen;
	}

	/** The list's row needs a licence: the list is put in the screen's pane directly. */
	private <T extends Fragment> T open(T pane) {
		start(new Intent());
		screen.getSupportFragmentManager().beginTransaction().replace(R.id.fl_detailsLayout, pane).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		host.idle();
		return pane;
	}

	private static View view(Object where, int id) {
		return where instanceof Fragment ? ((Fragment) where).getView().findViewById(id)
				: ShadowDialog.getLatestDialog().findViewById(id);
	}

	private void click(Object where, int id) {
		view(where, id).performClick();
		host.idle();
	}

	private static ListView list(Fragment pane) {
		ListView list = (ListView) view(pane, R.id.lvReportList);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(Object where, int id) {
		return ((TextView) view(where, id)).getText().toString();
	}

	/** The text of the file the last share offered (a chooser of ACTION_SEND with the file as stream). */
	private String shared() throws Exception {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri file = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		return new String(Files.readAllBytes(new File(file.getPath()).toPath()));
	}

	/** Ticks row 0: then select-all, share (one block per row), delete after the confirmation: no row is left. */
	private void selectShareAndDeleteAll(Fragment pane, int rows, String inEachBlock) throws Exception {
		ListView list = list(pane);
		assertEquals(rows, list.getCount());
		click(pane, R.id.ivDelete);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		list.getChildAt(0).findViewById(R.id.cb_select).performClick();
		click(pane, R.id.cbSelectAll);
		click(pane, R.id.ivShare);
		String text = shared();
		assertEquals(text, rows, text.split("-------------------------------\n").length);
		assertEquals(text, rows, text.split(Pattern.quote(inEachBlock), -1).length - 1);
		click(pane, R.id.ivDelete);
		click(null, R.id.btn_ok);
		assertEquals(0, list(pane).getCount());
		assertFalse(((android.widget.CheckBox) view(pane, R.id.cbSelectAll)).isChecked());
	}

	@Test
	public void reportsScreenHasNoRowsWhileNotActivatedAndTheThreatNoticeOpensItAtTheVirusProtectionRow() {
		StatusNotifier.showNotification(4, "threat");
		NotificationManager notices = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = shadowOf(shadowOf(notices).getNotification(4).contentIntent).getSavedIntent();
		assertEquals(ScrReports.class.getName(), intent.getComponent().getClassName());
		// No SIM: SMS and calls have no rows, so virus protection is row 2.
		assertEquals(2, intent.getIntExtra("FragmentId", -1));
		start(intent);
		TabletFragment titles = (TabletFragment) screen.getSupportFragmentManager().findFragmentById(R.id.titles);
		assertEquals(0, titles.getListAdapter().getCount());
		assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.fl_detailsLayout));

		// The notice's PendingIntent keeps its first extras until it is cancelled.
		shadowOf(notices).getNotification(4).contentIntent.cancel();
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8901");
		StatusNotifier.showNotification(4, "threat");
		host.idle();
		intent = shadowOf(shadowOf(notices).getNotification(4).contentIntent).getSavedIntent();
		assertEquals(4, intent.getIntExtra("FragmentId", -1));
	}

	@Test
	public void scanReportsListDetailShareAndDelete() throws Exception {
		ScanReportStore store = ScanReportStore.getInstance();
		for (int i = 0; i < 3; i++) {
			long start = now - HOUR * (3 - i);
			int id = (int) store.insertScanType(new ScanProgress(0, 2, start, start + 60000, 120 + i, 1, 0, 0, 0, 1, 4, 0, "1.0"));
			store.addEvent(new ScanResultEntry(0, id, "/sdcard/x" + i, true, "Eicar-" + i, "/sdcard/x" + i, 1, "/sdcard/x" + i, 0, now));
		}
		FrgScanReports pane = open(new FrgScanReports());
		ListView list = list(pane);
		assertEquals(3, list.getCount());
		assertEquals(ScanProgress.fullScanLabel, ((TextView) list.getChildAt(0).findViewById(R.id.tv_details)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		host.idle();
		assertEquals(ScanProgress.fullScanLabel, text(null, R.id.tv_scan_type));
		assertEquals("122", text(null, R.id.tv_files_Scanned_count));
		click(null, R.id.btn_share);
		assertTrue(shared().contains("122"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.idle();
		click(null, R.id.btn_delete);
		assertEquals(2, store.getScanTypes().length);
		selectShareAndDeleteAll(pane, 2, ScanProgress.fullScanLabel);
		assertNull(store.getScanTypes());
	}

	@Test
	public void updateReportsListShareAndDelete() throws Exception {
		UpdateReportStore.getInstance();
		UpdateReportStore.insertEvent(new UpdateStatus(0, 1, now - HOUR, now - 2 * 24 * HOUR, now - 24 * HOUR, "", "1.0", 0));
		UpdateReportStore.insertEvent(new UpdateStatus(0, 2, now, 0, 0, UpdateStatus.networkError, "1.0", 0));
		FrgUpdateReports pane = open(new FrgUpdateReports());
		selectShareAndDeleteAll(pane, 2, "1.0");
		assertEquals(0, UpdateReportStore.getUpdateReports().length);
	}

	@Test
	public void virusProtectionReportsListDetailShareAndDelete() throws Exception {
		ReportDatabase reports = ReportDatabase.getInstance();
		reports.insertReport(new ThreatRecord(now - HOUR, 2, "Eicar-Test", "/sdcard/eicar.com", 1));
		reports.insertReport(new ThreatRecord(now, 3, "Trojan.App", "com.example.bad", 1));
		StatusNotifier.showNotification(4, "threat");
		FrgAvReports pane = open(new FrgAvReports());
		NotificationManager notices = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notices).getNotification(4));
		ListView list = list(pane);
		assertEquals(2, list.getCount());

		list.performItemClick(list.getChildAt(0), 0, 0);
		host.idle();
		assertEquals("Trojan.App", text(null, R.id.tv_detected_details));
		assertEquals("com.example.bad", text(null, R.id.tv_location_details));
		click(null, R.id.btn_share);
		assertTrue(shared().contains("Trojan.App"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.idle();
		click(null, R.id.btn_delete);
		assertEquals(1, reports.getAllReports().size());
		// A report written while the list shows arrives live.
		reports.insertReport(new ThreatRecord(now, 3, "Worm.B", "com.example.worm", 1));
		host.idle();
		selectShareAndDeleteAll(pane, 2, host.app.getString(R.string.lbl_av_dlg_detected));
		assertTrue(reports.getAllReports().isEmpty());
	}

	@Test
	public void backupReportsListDetailShareAndDelete() throws Exception {
		BackupReportStore.getInstance();
		BackupReportStore.saveReport(new BackupReport(1, now - 2 * HOUR, "done", "", "contacts", "1", "", 0));
		BackupReportStore.saveReport(new BackupReport(1, now - HOUR, "done", "", "contacts", "1", "", 0));
		BackupReportStore.saveReport(new BackupReport(1, now, "failed", "no network", "sms", "1", "", 0));
		FrgBackupReports pane = open(new FrgBackupReports());
		ListView list = list(pane);
		assertEquals(3, list.getCount());

		list.performItemClick(list.getChildAt(0), 0, 0);
		host.idle();
		assertTrue(text(null, R.id.tv_status_details).endsWith("failed"));
		click(null, R.id.btn_share);
		assertTrue(shared().contains("no network"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.idle();
		click(null, R.id.btn_delete);
		assertEquals(2, BackupManager.getReports().length);
		selectShareAndDeleteAll(pane, 2, "done");
		assertEquals(0, BackupManager.getReports().length);
	}

	@Test
	public void webSecurityReportsListShareAndDelete() throws Exception {
		WebSecurityReportStore.getInstance();
		WebSecurityReportStore.saveReport(new WebSecurityReport(now - HOUR, "blocked", 1, 1, "http://a.example/", 1));
		WebSecurityReportStore.saveReport(new WebSecurityReport(now, "blocked", 1, 1, "http://b.example/", 1));
		FrgWebSecurityReport pane = open(new FrgWebSecurityReport());
		selectShareAndDeleteAll(pane, 2, ".example/");
		assertEquals(0, WebSecurityReportStore.loadReports().length);
	}
}
