package com.bratavio.scan.ondemand;

import static com.bratavio.host.EngineFixtures.EICAR;
import static com.bratavio.host.EngineFixtures.await;
import static com.bratavio.host.EngineFixtures.installApp;
import static com.bratavio.host.EngineFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.bratavio.core.ServiceManager;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.ScrScan;
import com.bratavio.platform.components.activities.ScrScanSettingsInternal;
import com.bratavio.platform.components.activities.ScrScanSettingsMainList;
import com.bratavio.platform.components.activities.ScrScanning;
import com.bratavio.platform.components.tablet.activities.ScrPlaceHolder;
import com.bratavio.platform.components.tablet.activities.ScrThreatAlert;
import com.bratavio.platform.database.QuarantineDb;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.filescan.BaseReport;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** On-demand scans from the phone and tablet screens, on a small tree on the external storage (the card). */
@RunWith(RobolectricTestRunner.class)
public class OnDemandScanTest {

	private AppHost host;

	private File card, sample;

	private final OnDemandController controller = OnDemandController.getInstance();

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		ScanEngine.getInstance().refresh();
		ServiceManager.getInstance().start(6);
		controller.setAutoRestart(true);
		card = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(card, 1000, 500, 500);
		write(new File(card, "Download/readme.txt"), "hello");
		sample = write(new File(card, "Download/eicar.com"), EICAR);
	}

	@After
	public void tearDown() throws Exception {
		await(host, () -> controller.getState() == 10);
		host.stop();
	}

	private int scanCount() {
		ScanProgress[] scans = ScanReportStore.getInstance().getScanTypes();
		return scans == null ? 0 : scans.length;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void phoneFullScanDeletesTheSampleKeepingAQuarantineCopy() throws Exception {
		ScanSettings.getInstance().setScanOption(2);
		int scans = scanCount();
		int copies = QuarantineDb.getAllNewFileNames().length;
		ScrScan options = Robolectric.buildActivity(ScrScan.class).setup().get();
		options.findViewById(R.id.rounded_button_2).performClick();
		Intent started = shadowOf(options).getNextStartedActivity();
		assertEquals(ScrScanning.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("EXTRA", 0));

		ScrScanning screen = Robolectric.buildActivity(ScrScanning.class, started).setup().get();
		assertTrue(await(host, () -> screen.findViewById(R.id.scanning_interrupted_completed_layout)
				.getVisibility() == View.VISIBLE));
		assertEquals(1, controller.getInfectedFileCount());
		assertEquals(1, controller.getDeletedFileCount());
		assertFalse(sample.exists());
		assertEquals(copies + 1, QuarantineDb.getAllNewFileNames().length);
		assertNotNull(QuarantineDb.findNewFileName(sample.getPath(), EICAR.length()));
		assertEquals(scans + 1, scanCount());
		ScanProgress report = ScanReportStore.getInstance().getScanTypes()[0];
		assertEquals(2, report.getScanType());
		BaseReport[] events = ScanReportStore.getInstance().getEvents(report.getReportId());
		assertEquals(1, events.length);
		assertEquals(sample.getPath(), ((ScanResultEntry) events[0]).getTarget());
		assertEquals(2, controller.getScannedFileCount()); // readme and the sample
		int items = 2 + controller.getScannedAppCount();
		assertTrue(text(screen, R.id.number_files_scanned).startsWith(items + " "));
		assertTrue(text(screen, R.id.result_text), text(screen, R.id.result_text).startsWith("1 "));
		assertEquals(host.app.getString(R.string.lbl_scan_scan_complete),
				text(screen, R.id.scanning_interrupted_completed_text));
	}

	/** The tablet scan screen, idled past its start or end animation. */
	private com.bratavio.platform.components.tablet.activities.ScrScanning tabletScan(Intent intent) {
		return Robolectric.buildActivity(com.bratavio.platform.components.tablet.activities.ScrScanning.class, intent)
				.setup().get();
	}

	private boolean shows(android.app.Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private DialogFragment dialog(android.support.v4.app.FragmentActivity screen, String tag) {
		host.idle();
		return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void click(DialogFragment dialog, int id) {
		dialog.getDialog().findViewById(id).performClick();
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletScanNowRunsAFullScanWhoseReportIsShownSharedAndDeleted() throws Exception {
		ScanSettings.getInstance().setScanOption(2);
		ScrPlaceHolder shell = Robolectric.buildActivity(ScrPlaceHolder.class).setup().get();
		shell.findViewById(R.id.btn_scan_now).performClick();
		shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_full_scan)
				.performClick();
		Intent[] started = new Intent[1];
		assertTrue(await(host, () -> (started[0] = shadowOf(shell).getNextStartedActivity()) != null));
		assertEquals(2, started[0].getIntExtra("EXTRA", 0));

		com.bratavio.platform.components.tablet.activities.ScrScanning screen = tabletScan(started[0]);
		assertTrue(await(host, () -> controller.getState() == 10 && shows(screen, R.id.scanning_interrupted_completed_layout)));
		assertEquals(1, controller.getInfectedFileCount());
		assertFalse(sample.exists());
		assertTrue(text(screen, R.id.result_text).startsWith("1 "));
		assertTrue(text(screen, R.id.tv_threats_repaired).startsWith("1 "));
		assertEquals(host.app.getString(R.string.lbl_view_details), text(screen, R.id.button_scanning_bottom));

		ScanProgress report = ScanReportStore.getInstance().getScanTypes()[0];
		// The report's path is fixed when the class loads: this test's app folder (which the quarantine
		// made on a device; the quarantine of this JVM lives on the card of its first test).
		String folder = com.bratavio.platform.util.FileEntry.getAppDataDir();
		new File(folder).mkdirs();
		ReflectionHelpers.setStaticField(com.bratavio.platform.components.tablet.activities.ScrScanning.class,
				"reportPath", folder + "ScanReport.txt");
		screen.findViewById(R.id.button_scanning_bottom).performClick();
		DialogFragment details = dialog(screen, "DlgFrgScanReportDetails");
		assertEquals("1", ((TextView) details.getDialog().findViewById(R.id.tv_threats_detected_count)).getText());
		click(details, R.id.btn_share);
		Intent chooser = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("ScanReport.txt", shared.getName());
		assertTrue(new String(Files.readAllBytes(shared.toPath())).contains("EICAR-Test-File"));

		screen.findViewById(R.id.button_scanning_bottom).performClick();
		click(dialog(screen, "DlgFrgScanReportDetails"), R.id.btn_delete);
		assertNull(ScanReportStore.getInstance().getScanType(report.getReportId()));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletResolveNowOpensTheThreatAlertForTheAppsFound() throws Exception {
		ScanSettings.getInstance().setScanOption(2);
		installApp(host, "com.example.evil", EICAR);
		com.bratavio.platform.components.tablet.activities.ScrScanning screen = tabletScan(
				new Intent().putExtra("EXTRA", 2));
		assertTrue(await(host, () -> controller.getState() == 10 && shows(screen, R.id.scanning_interrupted_completed_layout)));
		assertEquals(1, controller.getThreatCount());
		assertEquals("com.example.evil", controller.getDetectedItems()[0].getPackageName());
		assertEquals(host.app.getString(R.string.lbl_resolve_now), text(screen, R.id.button_scanning_bottom));
		screen.findViewById(R.id.button_scanning_bottom).performClick();
		assertEquals(ScrThreatAlert.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void memoryCardScanWalksOnlyTheCardAndNeedsItMounted() throws Exception {
		ScanSettings.getInstance().setScanOption(4);
		installApp(host, "com.example.evil", EICAR);
		ScrScan options = Robolectric.buildActivity(ScrScan.class).setup().get();
		options.findViewById(R.id.rounded_button_3).performClick();
		Intent started = shadowOf(options).getNextStartedActivity();
		assertEquals(3, started.getIntExtra("EXTRA", 0));
		ScrScanning screen = Robolectric.buildActivity(ScrScanning.class, started).setup().get();
		assertTrue(await(host, () -> shows(screen, R.id.scanning_interrupted_completed_layout)));
		assertEquals(2, controller.getScannedFileCount()); // readme and the sample
		assertEquals(1, controller.getSkippedFileCount());
		assertEquals(0, controller.getScannedAppCount());
		assertTrue(sample.exists());
		assertEquals(3, ScanReportStore.getInstance().getScanTypes()[0].getScanType());

		int scans = scanCount();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		options.findViewById(R.id.rounded_button_3).performClick();
		Intent notice = shadowOf(options).getNextStartedActivity();
		assertEquals(host.app.getString(R.string.msg_no_memory_card), notice.getStringExtra("message"));
		assertNull(shadowOf(options).getNextStartedActivity());
		assertEquals(10, controller.getState());
		assertEquals(scans, scanCount());
	}

	/** Holds the scan at its first item: the coordinator's exclusion table is locked until the scan is released. */
	private Object firstItemGate() {
		return ReflectionHelpers.getField(VirusProtection.getScanCoordinator(), "excluded");
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletStopAsksFirstThenNoResumesAndYesInterrupts() throws Exception {
		com.bratavio.platform.components.tablet.activities.ScrScanning screen;
		synchronized (firstItemGate()) {
			screen = tabletScan(new Intent().putExtra("EXTRA", 3));
			assertEquals(20, controller.getState());
			screen.findViewById(R.id.button_scanning_bottom).performClick();
			assertTrue(await(host, () -> controller.getState() == 30));
			click(dialog(screen, "STOP_SCAN_CONFIRMATION_DIALOG"), R.id.btn_cancel);
			assertTrue(await(host, () -> controller.getState() == 20));

			screen.findViewById(R.id.button_scanning_bottom).performClick();
			assertTrue(await(host, () -> controller.getState() == 30));
			click(dialog(screen, "STOP_SCAN_CONFIRMATION_DIALOG"), R.id.btn_ok);
			assertTrue(await(host, () -> controller.getState() == 40));
		}
		assertTrue(await(host, () -> controller.getState() == 10 && shows(screen, R.id.scanning_interrupted_completed_layout)));
		assertEquals(host.app.getString(R.string.lbl_scanning_interrupted),
				text(screen, R.id.scanning_interrupted_completed_text));
		assertTrue(sample.exists());
		assertEquals(3, ScanReportStore.getInstance().getScanTypes()[0].getPendingCount());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void ejectOfTheScannedCardCancelsTheScan() throws Exception {
		com.bratavio.platform.components.tablet.activities.ScrScanning screen;
		synchronized (firstItemGate()) {
			screen = tabletScan(new Intent().putExtra("EXTRA", 3));
			host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(card)));
			host.idle();
		}
		assertTrue(await(host, () -> controller.getState() == 10 && shows(screen, R.id.scanning_interrupted_completed_layout)));
		assertEquals(host.app.getString(R.string.lbl_scanning_interrupted),
				text(screen, R.id.scanning_interrupted_completed_text));
		assertTrue(sample.exists());
		assertEquals(3, ScanReportStore.getInstance().getScanTypes()[0].getPendingCount());
	}

	@Test
	public void phoneScanSettingsAreStored() {
		ScrScanSettingsMainList list = Robolectric.buildActivity(ScrScanSettingsMainList.class).setup().get();
		int[] rows = { 0, 2, 3, 4 };
		Intent[] screens = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			android.widget.ListView view = list.findViewById(R.id.mainlist);
			shadowOf(view).performItemClick(rows[i]);
			screens[i] = shadowOf(list).getNextStartedActivity();
			assertEquals(ScrScanSettingsInternal.class.getName(), screens[i].getComponent().getClassName());
		}
		ScrScanSettingsInternal scan = Robolectric.buildActivity(ScrScanSettingsInternal.class, screens[0]).setup().get();
		shadowOf((android.widget.ListView) scan.findViewById(R.id.radio_button_list)).performItemClick(0);
		assertEquals(1, ScanSettings.getInstance().getScanOption());
		shadowOf((android.widget.ListView) scan.findViewById(R.id.radio_button_list)).performItemClick(2);
		assertEquals(4, ScanSettings.getInstance().getScanOption());

		ScrScanSettingsInternal protection = Robolectric.buildActivity(ScrScanSettingsInternal.class, screens[1]).setup().get();
		shadowOf((android.widget.ListView) protection.findViewById(R.id.radio_button_list)).performItemClick(1);
		assertEquals(2, ScanSettings.getInstance().getVirusProtectionOption());
		boolean alert = ScanSettings.getInstance().getDisplayAlertMsg();
		protection.findViewById(R.id.on_off_button).performClick();
		assertEquals(!alert, ScanSettings.getInstance().getDisplayAlertMsg());

		ScrScanSettingsInternal advanced = Robolectric.buildActivity(ScrScanSettingsInternal.class, screens[2]).setup().get();
		boolean pua = ScanSettings.getInstance().getScanningPua(), adware = ScanSettings.getInstance().getScanningAdware();
		advanced.findViewById(R.id.scan_settings_advanced_pua).performClick();
		advanced.findViewById(R.id.scan_settings_advanced_adware_button).performClick();
		assertEquals(!pua, ScanSettings.getInstance().getScanningPua());
		assertEquals(!adware, ScanSettings.getInstance().getScanningAdware());

		ScanSettings.getInstance().setQuartnDelBackupFile(false);
		ScrScanSettingsInternal quarantine = Robolectric.buildActivity(ScrScanSettingsInternal.class, screens[3]).setup().get();
		quarantine.findViewById(R.id.button_qurantine_backup).performClick();
		assertTrue(ScanSettings.getInstance().getQuartnDelBackupFile());
		((android.widget.Spinner) quarantine.findViewById(R.id.spinner)).setSelection(2);
		host.idle();
		assertEquals(45, ScanSettings.getInstance().getQuarantineDaysToDelete());
	}
}
