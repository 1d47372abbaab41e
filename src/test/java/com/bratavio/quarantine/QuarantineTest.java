package com.bratavio.quarantine;

import static com.bratavio.host.EngineFixtures.EICAR;
import static com.bratavio.host.EngineFixtures.await;
import static com.bratavio.host.EngineFixtures.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.ServiceManager;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.ScrQntMainScreen;
import com.bratavio.platform.components.activities.ScrQntRemove;
import com.bratavio.platform.components.activities.ScrQntRestore;
import com.bratavio.platform.database.QuarantineDb;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;
import com.bratavio.scan.ondemand.ScanSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The quarantine: copies made on detection, restore and removal from the phone screens, the daily purge. */
@RunWith(RobolectricTestRunner.class)
public class QuarantineTest {

	private AppHost host;

	private File card;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		ScanEngine.getInstance().refresh();
		card = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(card, 1000, 500, 500);
		ScanSettings.getInstance().setDisplayAlertMsg(false);
	}

	@After
	public void tearDown() {
		ServiceManager.getInstance().stop(10);
		host.stop();
	}

	private static List<String> copies() {
		return Arrays.asList(QuarantineManager.getInstance().listEntries());
	}

	private static File copyOf(String name) {
		return new File((String) ReflectionHelpers.getField(QuarantineManager.getInstance(), "quarantineDir"), name);
	}

	private int reports() {
		return ReportDatabase.getInstance().getAllReports().size();
	}

	/** Real-time detection of a sample (service 10, option as set), waiting for its report. */
	private ThreatRecord detect(File sample) throws InterruptedException {
		ServiceManager.getInstance().start(10);
		int before = reports();
		VirusProtection.getScanCoordinator().handle(18, sample.getPath());
		assertTrue(await(host, () -> reports() == before + 1));
		return (ThreatRecord) ReportDatabase.getInstance().getAllReports().get(0);
	}

	@Test
	public void detectionKeepsAnEncryptedCopyUnlessSpaceIsShort() throws Exception {
		ScanSettings.getInstance().setVirusProtectionOption(2);
		File sample = write(new File(card, "Download/eicar.com"), EICAR);
		int rows = QuarantineDb.getAllNewFileNames().length;
		assertEquals(2, detect(sample).getSeverity());
		assertFalse(sample.exists());
		String name = QuarantineDb.findNewFileName(sample.getPath(), EICAR.length());
		assertNotNull(name);
		assertEquals(rows + 1, QuarantineDb.getAllNewFileNames().length);
		assertTrue(copies().contains(name));
		File copy = copyOf(name);
		assertTrue(copy.getParent().endsWith(".QH_QUARANTINED"));
		assertFalse(Arrays.equals(EICAR.getBytes("ISO-8859-1"), Files.readAllBytes(copy.toPath())));

		ShadowStatFs.registerStats(card, 1000, 0, 0);
		File second = write(new File(card, "Download/second.com"), EICAR);
		assertEquals(2, detect(second).getSeverity());
		assertNull(QuarantineDb.findNewFileName(second.getPath(), EICAR.length()));
		assertEquals(rows + 1, QuarantineDb.getAllNewFileNames().length);

		OperationResult noSpace = QuarantineManager.getInstance().quarantineFile(
				write(new File(card, "third.com"), EICAR).getPath(), 2, "EICAR-Test-File");
		assertEquals(2, noSpace.getResult());
		assertTrue(noSpace.toString(), noSpace.toString().endsWith("extra:1}"));
		OperationResult missing = QuarantineManager.getInstance().quarantineFile(new File(card, "gone.com").getPath(), 2,
				"EICAR-Test-File");
		assertEquals(2, missing.getResult());
		assertTrue(missing.toString(), missing.toString().endsWith("extra:8}"));
	}

	@Test
	public void aRepairThatFailsDropsItsCopy() throws Exception {
		ScanSettings.getInstance().setVirusProtectionOption(1);
		File sample = write(new File(card, "Download/eicar.com"), EICAR);
		int rows = QuarantineDb.getAllNewFileNames().length;
		assertEquals(5, detect(sample).getSeverity());
		assertTrue(sample.exists());
		assertEquals(rows, QuarantineDb.getAllNewFileNames().length);
	}

	/** A quarantined copy of a sample whose original is gone, as a delete leaves it. */
	private QuarantineEntry quarantined(String name, long modified) throws Exception {
		File sample = write(new File(card, "Download/" + name), EICAR);
		sample.setLastModified(modified);
		QuarantineEntry entry = (QuarantineEntry) QuarantineManager.getInstance()
				.quarantineFile(sample.getPath(), 2, "EICAR-Test-File").getPayload();
		assertTrue(sample.delete());
		return entry;
	}

	private static int row(QuarantineEntry[] shown, QuarantineEntry entry) {
		for (int i = 0; i < shown.length; i++) {
			if (shown[i].getNewFileName().equals(entry.getNewFileName())) {
				return i;
			}
		}
		throw new AssertionError(entry + " not listed");
	}

	/** Opens restore (1) or remove (2) from the main screen's menu, ticks the entry's row and confirms. */
	private Activity act(int menuRow, QuarantineEntry entry) throws Exception {
		ScrQntMainScreen main = Robolectric.buildActivity(ScrQntMainScreen.class).setup().get();
		host.runBackground();
		main.onPrepareOptionsMenu(null);
		main.findViewById(menuRow == 1 ? R.id.RelativeLayout04 : R.id.RelativeLayout05).performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(menuRow, open.requestCode);
		Class<? extends Activity> type = menuRow == 1 ? ScrQntRestore.class : ScrQntRemove.class;
		assertEquals(type.getName(), open.intent.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(type, open.intent).setup().get();
		QuarantineEntry[] shown = ReflectionHelpers.getField(screen, "paths");
		((android.widget.AdapterView.OnItemClickListener) screen).onItemClick(null, null, row(shown, entry), 0);
		screen.findViewById(R.id.button_remove_vertical).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		host.runBackground();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return screen;
	}

	@Test
	public void restoreAndRemoveFromThePhoneScreens() throws Exception {
		long modified = 1700000000000L;
		QuarantineEntry restored = quarantined("restored.com", modified);
		QuarantineEntry removed = quarantined("removed.com", modified);

		act(1, restored);
		File back = new File(restored.getOldFilePath());
		assertArrayEquals(EICAR.getBytes("ISO-8859-1"), Files.readAllBytes(back.toPath()));
		assertEquals(modified, back.lastModified());
		assertNull(QuarantineDb.getRecord(restored.getNewFileName()));
		assertFalse(copyOf(restored.getNewFileName()).exists());

		act(2, removed);
		assertNull(QuarantineDb.getRecord(removed.getNewFileName()));
		assertFalse(copyOf(removed.getNewFileName()).exists());
		assertFalse(new File(removed.getOldFilePath()).exists());
	}

	/** Makes the entry 40 days old, in its row and on its copy. */
	private static void age(QuarantineEntry entry) {
		long old = System.currentTimeMillis() - 40 * 86400000L;
		QuarantineDb.deleteByNewName(entry.getNewFileName());
		QuarantineDb.insertRecord(new QuarantineEntry(entry.getNewFileName(), entry.getOldFilePath(),
				entry.getLastModifiedTime(), old, entry.getEncryptionKey(), entry.getContentHash(), entry.getOldFileSize(),
				entry.getFlags(), entry.getReason(), entry.getMalwareName()));
		copyOf(entry.getNewFileName()).setLastModified(old);
	}

	@Test
	public void dailyPurgeRemovesOldCopiesOnlyWhileSwitchedOn() throws Exception {
		ScanSettings.getInstance().setQuarantineDaysToDelete(30);
		ScanSettings.getInstance().setQuartnDelBackupFile(false);
		QuarantineEntry kept = quarantined("kept.com", 1700000000000L);
		age(kept);
		ListenerScheduler.getInstance().handle(10, 86400000L);
		assertTrue(copies().contains(kept.getNewFileName()));

		ScanSettings.getInstance().setQuartnDelBackupFile(true);
		assertFalse(copies().contains(kept.getNewFileName()));
		assertNull(QuarantineDb.getRecord(kept.getNewFileName()));
		QuarantineEntry fresh = quarantined("fresh.com", 1700000000000L);
		QuarantineEntry old = quarantined("old.com", 1700000000000L);
		age(old);
		ListenerScheduler.getInstance().handle(10, 86400000L);
		assertFalse(copies().contains(old.getNewFileName()));
		assertTrue(copies().contains(fresh.getNewFileName()));
		ScanSettings.getInstance().setQuartnDelBackupFile(false);
	}

	@Test
	public void quarantiningAnOldCopyAgainKeepsItThroughTheDailyPurge() throws Exception {
		ScanSettings.getInstance().setQuarantineDaysToDelete(30);
		ScanSettings.getInstance().setQuartnDelBackupFile(true);
		File sample = write(new File(card, "Download/again.com"), EICAR);
		QuarantineManager quarantine = QuarantineManager.getInstance();
		QuarantineEntry entry = (QuarantineEntry) quarantine.quarantineFile(sample.getPath(), 2, "EICAR-Test-File").getPayload();
		age(entry);
		assertEquals(entry.getNewFileName(),
				((QuarantineEntry) quarantine.quarantineFile(sample.getPath(), 2, "EICAR-Test-File").getPayload()).getNewFileName());
		ListenerScheduler.getInstance().handle(10, 86400000L);
		ScanSettings.getInstance().setQuartnDelBackupFile(false);
		assertTrue("copy lost, row kept: " + QuarantineDb.getRecord(entry.getNewFileName()),
				copyOf(entry.getNewFileName()).exists());
		assertTrue(copies().contains(entry.getNewFileName()));
	}
}
