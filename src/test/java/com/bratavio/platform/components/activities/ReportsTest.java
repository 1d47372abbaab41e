package com.bratavio.platform.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.BaseReport;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.backup.BackupReportStore;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;
import com.bratavio.platform.websec.WebSecurityReport;
import com.bratavio.platform.websec.WebSecurityReportStore;
import com.bratavio.scan.ondemand.ScanProgress;
import com.bratavio.scan.ondemand.ScanResultEntry;
import com.bratavio.scan.ondemand.UpdateStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The phone report screens (not activated: the lists behind the licensed rows start directly). */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	private static final long HOUR = 3600000L, DAY = 24 * HOUR;

	private AppHost host;

	private long now;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		now = System.currentTimeMillis();
		// The app's database is a singleton that outlives a test in this JVM: each test starts with no reports.
		ScanProgress[] scans = ScanReportStore.getInstance().getScanTypes();
		for (int i = 0; scans != null && i < scans.length; i++)
			ScanReportStore.getInstance().onProgress(scans[i].getId());
		for (Object update : UpdateReportStore.getUpdateReports())
			UpdateReportStore.getInstance().onProgress(((UpdateStatus) update).getCode());
		for (Object threat : ReportDatabase.getInstance().getAllReports())
			ReportDatabase.getInstance().onProgress(((ThreatRecord) threat).getId());
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The list's rows once its load task has run. */
	private ListView rows(Activity screen) throws Exception {
		host.runBackground();
		ListView list = screen.findViewById(R.id.custom_items_list);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts of the visible TextViews under a view, in order. */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}

	/** Opens the custom menu (the Menu key) and picks its first row, "Delete". */
	private void menuDelete(Activity screen) {
		screen.openOptionsMenu();
		host.idle();
		screen.findViewById(R.id.RelativeLayout04).performClick();
	}

	/** Taps a row: the detail screen it starts for result 0, run. */
	private Activity openRow(Activity list, ListView rows, int position, Class<? extends Activity> detail) {
		shadowOf(rows).performItemClick(position);
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(detail.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		return Robolectric.buildActivity(detail, started.intent).setup().get();
	}

	/** Selection mode from the menu, ticks the given rows and confirms the delete dialog (request 8). */
	private void deleteTicked(Activity screen, int... positions) throws Exception {
		menuDelete(screen);
		ListView list = rows(screen);
		for (int position : positions)
			list.getChildAt(position).findViewById(R.id.cb_blocked_item_selector).performClick();
		Button delete = screen.findViewById(R.id.btn_delete_blocked_item_vertical);
		assertTrue(delete.isEnabled());
		delete.performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DialogManager.class.getName(), confirm.intent.getComponent().getClassName());
		assertEquals(8, confirm.requestCode);
		shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void reportsHomeHasNoRowWhileNotActivatedAndScanReportsListDetailAndDelete() throws Exception {
		ScrReports home = Robolectric.buildActivity(ScrReports.class).setup().get();
		assertEquals(0, ((ListView) home.findViewById(R.id.mainlist)).getCount());
		for (Class<? extends Activity> list : new Class[] { ScrAtReportsList.class, ScrFirewallReportsList.class,
				ScrWsReportsList.class }) {
			Activity shown = Robolectric.buildActivity(list).setup().get();
			host.runBackground();
			assertFalse(list.getName(), shown.isFinishing());
		}

		ScanReportStore store = ScanReportStore.getInstance();
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			long start = now - HOUR * (3 - i);
			int id = ids[i] = (int) store.insertScanType(new ScanProgress(0, 2, start, start + 60000, 120 + i, 1, 0, 0, 0,
					1, 4, 0, "1.0"));
			store.addEvent(new ScanResultEntry(0, id, "/sdcard/x" + i, true, "Eicar-" + i, "/sdcard/x" + i, 1,
					"/sdcard/x" + i, 0, now));
		}
		ScrScanReportList screen = Robolectric.buildActivity(ScrScanReportList.class).setup().get();
		ListView list = rows(screen);
		assertEquals(3, list.getCount());
		assertEquals(DateUtils.formatDate(now - HOUR, 2), text(list.getChildAt(0), R.id.tvTop));
		assertEquals(ScanProgress.fullScanLabel, text(list.getChildAt(0), R.id.tvCenter));

		Activity detail = openRow(screen, list, 0, ScrDetailedScanReport.class);
		ListView lines = detail.findViewById(R.id.report_item_list);
		shadowOf(lines).populateItems();
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++)
			all.append(texts(lines.getChildAt(i)));
		assertTrue(all.toString(), all.toString().contains("122|"));
		assertTrue(all.toString(), all.toString().contains("Eicar-2|"));
		menuDelete(detail);
		assertTrue(detail.isFinishing());
		screen.onActivityResult(0, Activity.RESULT_CANCELED, null);
		list = rows(screen);
		assertEquals(2, list.getCount());
		assertNull(store.getEvents(ids[2]));

		store.insertScanType(new ScanProgress(0, 3, now, now, 5, 0, 0, 0, 0, 0, 4, 0, "1.0"));
		screen.onActivityResult(0, Activity.RESULT_CANCELED, null);
		list = rows(screen);
		assertEquals(3, list.getCount());
		deleteTicked(screen, 0, 2);
		list = rows(screen);
		assertEquals(1, list.getCount());
		assertEquals(1, store.getScanTypes().length);
		assertEquals(ids[1], store.getScanTypes()[0].getId());
	}

	@Test
	public void updateReportsShowSuccessDatesAndFailureErrors() throws Exception {
		UpdateReportStore.getInstance();
		UpdateReportStore.insertEvent(new UpdateStatus(0, 1, now - HOUR, now - 2 * DAY, now - DAY, "", "1.0", 0));
		UpdateReportStore.insertEvent(new UpdateStatus(0, 2, now, 0, 0, UpdateStatus.networkError, "1.0", 0));
		ScrUpdateReportList screen = Robolectric.buildActivity(ScrUpdateReportList.class).setup().get();
		ListView list = rows(screen);
		assertEquals(2, list.getCount());
		assertEquals(host.app.getString(R.string.STR_UPDATE_FAILED), text(list.getChildAt(0), R.id.tvCenter));
		assertEquals(host.app.getString(R.string.STR_UPDATE_SUCCESSFULL), text(list.getChildAt(1), R.id.tvCenter));

		Activity failure = openRow(screen, list, 0, ScrUpdateReport.class);
		assertEquals(UpdateStatus.networkError, text(failure.getWindow().getDecorView(), R.id.update_error_message));
		assertEquals(View.GONE, failure.findViewById(R.id.update_success_report).getVisibility());
		Activity success = openRow(screen, list, 1, ScrUpdateReport.class);
		assertEquals(DateUtils.formatDate(now - 2 * DAY, 2), text(success.getWindow().getDecorView(), R.id.from_time_value));
		assertEquals(DateUtils.formatDate(now - DAY, 2), text(success.getWindow().getDecorView(), R.id.to_time_value));
		menuDelete(success);
		assertEquals(1, UpdateReportStore.getUpdateReports().length);
	}

	@Test
	public void virusProtectionReportsArriveLiveAndClearTheThreatNotifications() throws Exception {
		NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
		ReportDatabase reports = ReportDatabase.getInstance();
		reports.insertReport(new ThreatRecord(now - HOUR, 2, "Eicar-Test", "/sdcard/eicar.com", 1));
		StatusNotifier.showNotification(4, "threat");
		StatusNotifier.showNotification(13, "skipped");
		host.idle();
		assertNotNull(shadowOf(notifications).getNotification(4));

		Activity screen = Robolectric.buildActivity(ScrVirusProtectionReportList.class).setup().get();
		assertNull(shadowOf(notifications).getNotification(4));
		assertNull(shadowOf(notifications).getNotification(13));
		ListView list = rows(screen);
		assertEquals(1, list.getCount());

		// Real-time protection reports from its own thread; the list takes the row on the main thread.
		Thread protection = new Thread(
				() -> reports.insertReport(new ThreatRecord(now, 3, "Trojan.App", "com.example.bad", 1)));
		protection.start();
		protection.join();
		list = rows(screen);
		assertEquals(2, list.getCount());
		String newest = text(list.getChildAt(0), R.id.tvCenter);
		assertEquals(((ThreatRecord) reports.getAllReports().get(0)).getThreatName(), newest);

		Activity detail = openRow(screen, list, 1, ScrVirusProtectionReport.class);
		String shown = texts(detail.findViewById(android.R.id.content));
		assertTrue(shown, shown.contains(((ThreatRecord) reports.getAllReports().get(1)).getThreatName() + "|"));
		assertTrue(shown, shown.contains("/sdcard/eicar.com|"));
		menuDelete(detail);
		assertEquals(1, reports.getAllReports().size());
	}

	@Test
	public void dailyTimerPurgesReportsOlderThanTheRetentionInEveryStore() throws Exception {
		int days = GeneralSettings.getInstance().getDaysDeleteReports();
		GeneralSettings.getInstance().setDaysDeleteReports(7);
		try {
			purgeEveryStore();
		} finally {
			GeneralSettings.getInstance().setDaysDeleteReports(days);
		}
	}

	private void purgeEveryStore() {
		ScanReportStore scans = ScanReportStore.getInstance();
		ReportDatabase threats = ReportDatabase.getInstance();
		UpdateReportStore.getInstance();
		WebSecurityReportStore.getInstance();
		AntitheftReportStore.getInstance();
		EventLogger.getInstance();
		BackupReportStore.getInstance();
		for (long at : new long[] { now - 8 * DAY, now - DAY }) {
			scans.insertScanType(new ScanProgress(0, 2, at, at, 1, 0, 0, 0, 0, 0, 4, 0, "1.0"));
			UpdateReportStore.insertEvent(new UpdateStatus(0, 1, at, 0, 0, "", "1.0", 0));
			threats.insertReport(new ThreatRecord(at, 2, "Eicar-Test", "/sdcard/eicar.com", 1));
			WebSecurityReportStore.saveReport(new WebSecurityReport(at, "blocked", 1, 1, "http://a.example/", 1));
			AntitheftReportStore.saveReport(new AntiTheftReport(at, "+15550100", "locked"));
			EventLogger.saveReport(new FirewallReport(1, "1.0", 0, at, 1, "Browser", 10001, "wifi"));
			BackupReportStore.saveReport(new BackupReport(1, at, "done", "", "contacts", "1", "", 0));
		}

		// QhTimerReceiver's daily alarm hands this on; the scheduler outlives the app (and its alarms) in this JVM.
		ListenerScheduler.getInstance().handle(10, Long.valueOf(DAY));

		assertKeptOnlyRecent(scans.getScanTypes());
		assertKeptOnlyRecent(UpdateReportStore.getUpdateReports());
		assertKeptOnlyRecent((BaseReport[]) threats.getAllReports().toArray(new BaseReport[0]));
		assertKeptOnlyRecent(WebSecurityReportStore.loadReports());
		assertKeptOnlyRecent(AntitheftReportStore.loadReports());
		assertKeptOnlyRecent(EventLogger.loadReports());
		assertKeptOnlyRecent(BackupReportStore.loadReports());
	}

	/** The day-old report is there, none older than 7 days. */
	private void assertKeptOnlyRecent(BaseReport[] reports) {
		boolean recent = false;
		for (BaseReport report : reports) {
			assertTrue(report.getClass().getSimpleName(), report.getTimestamp() > now - 7 * DAY);
			recent |= report.getTimestamp() == now - DAY;
		}
		assertTrue(reports.getClass().getSimpleName(), recent);
	}

	@Test
	public void deleteStaysDisabledWithNothingTicked() throws Exception {
		ScanReportStore.getInstance().insertScanType(new ScanProgress(0, 2, now, now, 1, 0, 0, 0, 0, 0, 4, 0, "1.0"));
		ScrScanReportList screen = Robolectric.buildActivity(ScrScanReportList.class).setup().get();
		rows(screen);
		menuDelete(screen);
		rows(screen);
		Button delete = screen.findViewById(R.id.btn_delete_blocked_item_vertical);
		assertFalse(delete.isEnabled());
		assertEquals(host.app.getString(R.string.menu_blocked_item_delete), delete.getText().toString());
	}
}
