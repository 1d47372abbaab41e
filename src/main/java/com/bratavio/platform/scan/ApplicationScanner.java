/*
 * Extends the file scan to installed apps. An AppInfo is scanned by its source directory path, and
 * the result's data becomes a ScanItem describing the app and any threat found. Other objects fall
 * through to FileScanner unchanged. On stop, a QHVirusInfo selects the engine's generic clean on
 * the shared scan handle instead of the file clean options.
 */
package com.bratavio.platform.scan;

import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanResponse;
import com.bratavio.scanapi.QHVirusInfo;

public class ApplicationScanner extends FileScanner {
	public ApplicationScanner() {
		this(false);
	}

	protected ApplicationScanner(boolean isCalledFromScanner) {
		super(isCalledFromScanner);
	}

	@Override
	public synchronized ScanResponse buildStartEvent(Object object) {
		ScanResponse event;

		if (!(object instanceof AppInfo)) {
			event = super.buildStartEvent(object);
		} else {
			AppInfo appInfo;
			String applicationName;

			appInfo = (AppInfo) object;

			// Excluded apps get null with no scan, as the base class gives for non-string input.
			if (new ProtectionSettings().isExcludedApp(appInfo)) {
				return null;
			}

			applicationName = appInfo.getSourceDir();
			// The app's source dir is scanned as the path. The wrapper makes setData store under
			// "application_threat".
			event = new ApplicationScanResult("ApplicationScan", super.buildStartEvent(applicationName));

			// state 2 with result 3 means a threat was found in the application's file
			if ((event.getState() == 2) && (event.getTime() == 3)) {
				String virusName;
				int virusType;

				virusName = (String) event.getProperty("virus_name");
				virusType = ((Integer) event.getProperty("virus_type")).intValue();
				// virusInfo is the shared field filled by the last ScanFile, so this must run
				// before another scan overwrites it.
				event.setData(new ScanItem(appInfo, virusName, virusType, System.currentTimeMillis(),
						virusInfo));
			} else {
				event.setData(new ScanItem(appInfo));
			}
		}

		return event;
	}

	@Override
	public synchronized ScanResponse buildStopEvent(Object object) {
		ScanResponse event;

		if (!(object instanceof QHVirusInfo)) {
			event = super.buildStopEvent(object);
		} else {
			event = new ScanResponse("ApplicationGenericClean");

			QHVirusInfo qhVirusInfo = (QHVirusInfo) object;

			// State 2 marks a successful generic clean and 1 a failure; either way the engine's
			// result code goes into the time field.
			if (fileScanner.GenericClean(scanHandle, qhVirusInfo, scanResult)) {
				event.setState(2);
			} else {
				event.setState(1);
			}

			event.setTime(scanResult.iResultCode);
		}

		return event;
	}
}
