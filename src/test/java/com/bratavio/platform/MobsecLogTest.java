package com.bratavio.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratavio.filescan.LogSettings;
import com.bratavio.platform.util.SupportReport;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The support log: app log lines land in the support report's log file while the log switch is on. */
@RunWith(RobolectricTestRunner.class)
public class MobsecLogTest {

	@Test
	public void logLinesReachTheSupportLogOnlyWhileEnabled() throws Exception {
		LogSettings.getInstance().setEnabled(true);
		MobsecLog.log("scan started");
		LogSettings.getInstance().setEnabled(false);
		MobsecLog.log("scan finished");

		String log = new String(Files.readAllBytes(SupportReport.currentLogFile.toPath()));
		assertTrue(log, log.contains("scan started\n"));
		assertFalse(log, log.contains("scan finished"));
	}
}
