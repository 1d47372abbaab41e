package com.bratavio.virusprotection;

import static com.bratavio.host.EngineFixtures.EICAR;
import static com.bratavio.host.EngineFixtures.await;
import static com.bratavio.host.EngineFixtures.installApp;
import static com.bratavio.host.EngineFixtures.publish;
import static com.bratavio.host.EngineFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileObserver;
import android.widget.ListView;

import com.bratavio.core.DefaultEngine;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.ScrAtRemoteWipeDialogActivity;
import com.bratavio.platform.components.activities.ScrScanSettingsMainList;
import com.bratavio.platform.components.activities.ScrThreatAlert;
import com.bratavio.platform.components.activities.ScrThreatList;
import com.bratavio.platform.components.activities.ScrUninstaller;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.virusprotection.ExcludedAppList;
import com.bratavio.platform.virusprotection.ExcludedFilesList;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.platform.virusprotection.QHThreatAlert;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.FileWatcher;
import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.scan.ondemand.UpdateEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Real-time protection (service 10): files the watchers report, apps installed, the threat screens. */
@RunWith(RobolectricTestRunner.class)
public class VirusProtectionTest {

	private AppHost host;

	private NotificationManager notifications;

	/** Outside every watched folder, so only the events a test sends reach the coordinator. */
	private File samples;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		ScanEngine.getInstance().refresh();
		// The alert receiver registers with the application it was made for: this test's.
		ReflectionHelpers.setStaticField(QHThreatAlert.class, "instance", null);
		ThreatList.getInstance().clear();
		notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		samples = new File(host.app.getFilesDir(), "samples");
		ScanSettings.getInstance().setVirusProtectionOption(2);
		ScanSettings.getInstance().setDisplayAlertMsg(true);
	}

	@After
	public void tearDown() {
		// Threats left pending would hold the service's stop until they are handled: skip them all.
		if (ServiceManager.getInstance().isEnabled(10)) {
			com.bratavio.scan.ondemand.ScanManager.getInstance().handle(31, VirusProtection.getController().getThreats());
		}
		SettingsStore.getInstance().disableService(10);
		host.stop();
	}

	private int reports() {
		return ReportDatabase.getInstance().getAllReports().size();
	}

	private ThreatRecord newestReport() {
		return (ThreatRecord) ReportDatabase.getInstance().getAllReports().get(0);
	}

	/** Service 10 as the licence would start it, with SettingsStore's flag for it set. */
	private void startProtection() {
		SettingsStore.getInstance().enableService(10);
		ServiceManager.getInstance().start(10);
	}

	private Intent nextStarted() {
		return shadowOf(host.app).getNextStartedActivity();
	}

	@Test
	public void protectionToggleIsRefusedThenTheStartedServiceScansWrittenFilesByItsOption() throws Exception {
		ScrScanSettingsMainList settings = Robolectric.buildActivity(ScrScanSettingsMainList.class).setup().get();
		shadowOf((ListView) settings.findViewById(R.id.mainlist)).performItemClick(1);
		host.runBackground();
		assertTrue(ScanSettings.getInstance().getVirusProtection());
		assertFalse(ServiceManager.getInstance().isEnabled(10));

		ServiceManager.getInstance().start(10);
		assertTrue(ServiceManager.getInstance().isEnabled(10));
		int before = reports();
		File sample = write(new File(samples, "eicar.com"), EICAR);
		VirusProtection.getScanCoordinator().handle(18, sample.getPath());
		assertTrue(await(host, () -> reports() == before + 1));
		ThreatRecord report = newestReport();
		assertEquals(2, report.getType());
		assertEquals(sample.getPath(), report.getHash());
		assertEquals(2, report.getSeverity());
		assertFalse(sample.exists());
		assertTrue(await(host, () -> {
			Intent alert = nextStarted();
			return alert != null && alert.getComponent().getClassName().equals(ScrThreatAlert.class.getName());
		}));

		ScanSettings.getInstance().setVirusProtectionOption(4);
		ScanSettings.getInstance().setDisplayAlertMsg(false);
		File kept = write(new File(samples, "kept.com"), EICAR);
		VirusProtection.getScanCoordinator().handle(18, kept.getPath());
		assertTrue(await(host, () -> reports() == before + 2));
		assertEquals(1, newestReport().getSeverity());
		assertTrue(kept.exists());
		assertNotNull(shadowOf(notifications).getNotification(4));
	}

	@Test
	public void puaAndAdwareSettingsDecideWhatIsReported() throws Exception {
		ScanSettings.getInstance().setScanningPua(false);
		ScanSettings.getInstance().setScanningAdware(false);
		ScanSettings.getInstance().setDisplayAlertMsg(false);
		startProtection();
		ScanSettings.getInstance().setVirusProtectionOption(4);
		File pua = write(new File(samples, "pua.bin"), "UNWANTED-APP-TEST-STRING");
		File adware = write(new File(samples, "adware.bin"), "ADWARE-TEST-STRING");
		int before = reports();
		VirusProtection.getScanCoordinator().handle(18, pua.getPath());
		VirusProtection.getScanCoordinator().handle(18, adware.getPath());
		File eicar = write(new File(samples, "eicar.com"), EICAR);
		VirusProtection.getScanCoordinator().handle(18, eicar.getPath());
		assertTrue(await(host, () -> reports() == before + 1));
		assertEquals(eicar.getPath(), newestReport().getHash());

		ScanSettings.getInstance().setScanningPua(true);
		VirusProtection.getScanCoordinator().handle(18, pua.getPath());
		assertTrue(await(host, () -> reports() == before + 2));
		assertEquals("Test.Unwanted", newestReport().getPath());
		ScanSettings.getInstance().setScanningAdware(true);
		VirusProtection.getScanCoordinator().handle(18, adware.getPath());
		assertTrue(await(host, () -> reports() == before + 3));
		assertEquals("Test.Adware", newestReport().getPath());
	}

	private void broadcast(String action, String pkg) {
		host.app.sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
		host.idle();
	}

	private boolean threatened(String pkg) {
		for (ScanItem threat : VirusProtection.getController().getThreats()) {
			if (threat.getPackageName().equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	/** The newest report of the app installed from apk. */
	private ThreatRecord reportOf(File apk) {
		for (Object report : ReportDatabase.getInstance().getAllReports()) {
			if (apk.getPath().equals(((ThreatRecord) report).getHash())) {
				return (ThreatRecord) report;
			}
		}
		return null;
	}

	@Test
	public void installedAppsAreScannedAndThePhoneAlertSkipsUninstallsAndLeaves() throws Exception {
		startProtection();
		File[] apks = new File[3];
		Intent started = null;
		for (int i = 0; i < 3; i++) {
			String pkg = "com.example.evil" + i;
			apks[i] = installApp(host, pkg, EICAR);
			broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
			Intent[] alert = new Intent[1];
			assertTrue(await(host, () -> (alert[0] = nextStarted()) != null));
			assertEquals(ScrThreatAlert.class.getName(), alert[0].getComponent().getClassName());
			assertTrue(threatened(pkg));
			assertEquals(3, reportOf(apks[i]).getSeverity());
			started = alert[0];
		}
		org.robolectric.android.controller.ActivityController<ScrThreatAlert> screen = Robolectric
				.buildActivity(ScrThreatAlert.class, started).setup();
		ScrThreatAlert alert = screen.get();
		alert.findViewById(R.id.dlg_confirm_cancel).performClick();
		assertEquals(1, reportOf(apks[2]).getSeverity());
		assertFalse(threatened("com.example.evil2"));

		alert.findViewById(R.id.dlg_confirm_ok).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult delete = shadowOf(alert).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
		assertEquals(Uri.fromParts("package", "com.example.evil1", null), delete.intent.getData());
		assertEquals(1, delete.requestCode);
		shadowOf(alert).receiveResult(delete.intent, android.app.Activity.RESULT_CANCELED, null);
		assertFalse(alert.isFinishing());

		notifications.cancel(6);
		screen.pause();
		assertTrue(alert.isFinishing());
		assertNotNull(shadowOf(notifications).getNotification(6));
	}

	@Test
	public void appsRescannedAfterAnUpdateAreScannedWithTheNewDefinitions() throws Exception {
		File later = installApp(host, "com.example.later", "LATER-THREAT-TEST-STRING");
		File clean = installApp(host, "com.example.clean", "PLAIN-APP-TEST-STRING");
		startProtection();
		publish(host, "1.1", true, "Test.Later;1;text;LATER-THREAT-TEST-STRING");
		ReflectionHelpers.setStaticField(UpdateEngine.class, "instance", null); // for this test's engine folder
		Thread update = new Thread(UpdateEngine.getInstance()::startUpdate);
		update.start();
		assertTrue(await(host, () -> !update.isAlive()));
		assertEquals("1.1", ScanEngine.getInstance().getEngineVersion());
		assertTrue(await(host, () -> threatened("com.example.later")));
		assertEquals(3, reportOf(later).getSeverity());

		File sample = write(new File(samples, "later.bin"), "LATER-THREAT-TEST-STRING");
		VirusProtection.getScanCoordinator().handle(18, sample.getPath());
		assertTrue(await(host, () -> reportOf(sample) != null));
		assertNull(reportOf(clean));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletAlertOkWithDoNotPromptExcludesTheAppUntilItIsRemoved() throws Exception {
		ScanSettings.getInstance().setScanningPua(true);
		startProtection();
		installApp(host, "com.example.pua", "UNWANTED-APP-TEST-STRING");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.pua");
		Intent[] alerts = new Intent[1];
		assertTrue(await(host, () -> (alerts[0] = nextStarted()) != null));
		Intent started = alerts[0];
		assertEquals(com.bratavio.platform.components.tablet.activities.ScrThreatAlert.class.getName(),
				started.getComponent().getClassName());

		com.bratavio.platform.components.tablet.activities.ScrThreatAlert alert = Robolectric
				.buildActivity(com.bratavio.platform.components.tablet.activities.ScrThreatAlert.class, started).setup()
				.get();
		ListView rows = (ListView) alert.findViewById(R.id.lv_av_threats_found);
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.cb_av_do_not_prompt).performClick();
		alert.findViewById(R.id.btn_av_ok).performClick();
		assertTrue(alert.isFinishing());
		assertTrue(ExcludedAppList.getInstance().getApps().contains("com.example.pua"));
		assertFalse(threatened("com.example.pua"));

		shadowOf(host.app.getPackageManager()).removePackage("com.example.pua");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.pua");
		assertFalse(ExcludedAppList.getInstance().getApps().contains("com.example.pua"));
	}

	@Test
	public void threatListLeadsToTheUninstallerAndTheRemovalDropsTheThreat() throws Exception {
		ScanSettings.getInstance().setDisplayAlertMsg(false);
		startProtection();
		File apk = installApp(host, "com.example.listed", EICAR);
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.listed");
		assertTrue(await(host, () -> shadowOf(notifications).getNotification(6) != null));
		Notification threats = shadowOf(notifications).getNotification(6);
		Intent listIntent = shadowOf(threats.contentIntent).getSavedIntent();
		assertEquals(ScrThreatList.class.getName(), listIntent.getComponent().getClassName());

		ScrThreatList list = Robolectric.buildActivity(ScrThreatList.class, listIntent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.custom_items_list);
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);
		org.robolectric.shadows.ShadowActivity.IntentForResult dialog = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(21, dialog.requestCode);
		assertEquals(21, dialog.intent.getIntExtra("dialog", 0));
		shadowOf(list).receiveResult(dialog.intent, 100, null);
		Intent uninstall = shadowOf(list).getNextStartedActivity();
		assertEquals(ScrUninstaller.class.getName(), uninstall.getComponent().getClassName());

		ScrUninstaller uninstaller = Robolectric.buildActivity(ScrUninstaller.class, uninstall).setup().get();
		Intent delete = shadowOf(uninstaller).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("com.example.listed", delete.getData().getSchemeSpecificPart());
		shadowOf(host.app.getPackageManager()).removePackage("com.example.listed");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.listed");
		assertTrue(uninstaller.isFinishing());
		assertFalse(threatened("com.example.listed"));
		assertEquals(2, reportOf(apk).getSeverity());
		assertTrue(list.isFinishing());
	}

	@Test
	public void aNewDatabaseDateQueuesEveryInstalledApp() throws Exception {
		startProtection();
		installApp(host, "com.example.silent", EICAR);
		File db = new File(ScanEngine.getEnginePath(), "virusdb.txt");
		String text = new String(java.nio.file.Files.readAllBytes(db.toPath()), "ISO-8859-1");
		write(db, text.replaceFirst("date=.*", "date=2030-06-01 00:00:00"));
		long before = ScanEngine.getInstance().getDatabaseTimestamp();
		ScanEngine.getInstance().refresh();
		assertTrue(ScanEngine.getInstance().getDatabaseTimestamp() > before);
		assertTrue(await(host, () -> threatened("com.example.silent")));
	}

	@Test
	public void appsAndFilesExcludedOnThePhoneAreNotScanned() throws Exception {
		File card = android.os.Environment.getExternalStorageDirectory();
		File excluded = write(new File(card, "Download/eicar.com"), EICAR);
		installApp(host, "com.example.ignored", EICAR);

		Robolectric.buildActivity(ScrAtRemoteWipeDialogActivity.class,
				new Intent().putExtra("extra", "APP_EXCLUSION_FLOW")).setup();
		android.app.Dialog apps = ShadowDialog.getLatestDialog();
		ListView appRows = (ListView) apps.findViewById(R.id.listplaylist);
		for (int i = 0; i < appRows.getAdapter().getCount(); i++) {
			if (((AppInfo) appRows.getAdapter().getItem(i)).getPackageName().equals("com.example.ignored")) {
				shadowOf(appRows).performItemClick(i);
			}
		}
		apps.findViewById(R.id.btnOk).performClick();
		assertTrue(ExcludedAppList.getInstance().getApps().contains("com.example.ignored"));

		Robolectric.buildActivity(ScrAtRemoteWipeDialogActivity.class,
				new Intent().putExtra("extra", "FILE_EXCLUSION_FLOW")).setup();
		android.app.Dialog files = ShadowDialog.getLatestDialog();
		ListView fileRows = (ListView) files.findViewById(R.id.listplaylist);
		for (String name : new String[] { card.getName(), "Download", "eicar.com" }) {
			assertTrue(await(host, () -> fileRows.getChildCount() == fileRows.getAdapter().getCount()));
			for (int i = 0; i < fileRows.getAdapter().getCount(); i++) {
				if (name.equals(ReflectionHelpers.getField(fileRows.getAdapter().getItem(i), "name"))) {
					shadowOf(fileRows).performItemClick(i);
					break;
				}
			}
		}
		files.findViewById(R.id.btnOk).performClick();
		assertTrue(ExcludedFilesList.getInstance().getFiles().contains(excluded.getPath()));

		startProtection();
		int before = reports();
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.ignored");
		VirusProtection.getScanCoordinator().handle(18, excluded.getPath());
		File other = write(new File(samples, "eicar.com"), EICAR);
		VirusProtection.getScanCoordinator().handle(18, other.getPath());
		assertTrue(await(host, () -> reports() == before + 1));
		assertEquals(other.getPath(), newestReport().getHash());
		assertFalse(threatened("com.example.ignored"));
		assertTrue(excluded.exists());
	}

	@Test
	public void mountedAfterCheckingReArmsTheWatchers() throws Exception {
		List<Object> mounted = new ArrayList<>();
		MessageHandler recorder = (id, data) -> {
			if (id == 15) {
				mounted.add(data);
			}
			return 3;
		};
		DefaultEngine.getInstance().register(recorder, 1000);
		try {
			startProtection();
			File usb = new File(host.app.getFilesDir(), "usb");
			File sample = write(new File(usb, "eicar.com"), EICAR);
			int before = reports();
			host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
			host.idle();
			assertTrue(mounted.isEmpty());
			// The first mount adds a watcher for the new card; each later one re-arms it, and its walk reports files.
			for (int i = 0; i < 2; i++) {
				host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_CHECKING, Uri.fromFile(usb)));
				host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
				host.idle();
			}
			assertEquals(List.of(usb.getCanonicalPath(), usb.getCanonicalPath()), mounted);
			assertTrue(await(host, () -> reports() == before + 1));
			assertEquals(sample.getCanonicalPath(), new File(newestReport().getHash()).getCanonicalPath());
		} finally {
			DefaultEngine.getInstance().unregister(recorder, 1000);
		}
	}

	@Test
	public void aFolderRenamedOnACardLeavesItsNeighbourScanned() throws Exception {
		startProtection();
		File usb = new File(host.app.getFilesDir(), "usb");
		assertTrue(new File(usb, "a").mkdirs() && new File(usb, "ab").mkdirs());
		host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_CHECKING, Uri.fromFile(usb)));
		host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
		host.idle();
		FileWatcher card = null;
		for (Object watcher : (List<?>) ReflectionHelpers.getField(
				ReflectionHelpers.getField(VirusProtection.getScanCoordinator(), "monitor"), "services")) {
			card = ((FileWatcher) watcher).getRootPath().equals(usb.getCanonicalPath()) ? (FileWatcher) watcher : card;
		}
		synchronized (ReflectionHelpers.getField(card, "stopLock")) { } // held by the card's walk until every folder is watched
		List<String> paths = ReflectionHelpers.getField(card, "paths");
		List<FileObserver> folders = ReflectionHelpers.getField(card, "watchers");
		FileObserver top = folders.get(paths.indexOf(card.getRootPath()));
		FileObserver neighbour = folders.get(paths.indexOf(card.getRootPath() + "/ab"));
		// What the kernel reports for "mv a c" on the card, then for a file written in "ab".
		assertTrue(new File(usb, "a").renameTo(new File(usb, "c")));
		top.onEvent(FileObserver.MOVED_FROM | 0x40000000, "a");
		top.onEvent(FileObserver.MOVED_TO | 0x40000000, "c");
		File sample = write(new File(usb, "ab/eicar.com"), EICAR);
		int before = reports();
		neighbour.onEvent(FileObserver.CLOSE_WRITE, "eicar.com");
		assertTrue("the file written in ab was not scanned", await(host, () -> reports() == before + 1));
		assertEquals(sample.getCanonicalPath(), new File(newestReport().getHash()).getCanonicalPath());
	}
}
