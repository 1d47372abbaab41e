/*
 * Wraps the native scan engine to scan and clean one open file at a time. isComplete starts the
 * engine lazily, flush releases it, and update pushes changed engine capabilities into its
 * options. buildStartEvent opens and scans a path and leaves the file open only when a threat is
 * found. A following buildStopEvent can then clean that file in place or quarantine and delete it.
 * All work goes through shared engine objects (handles, result, virus info), guarded by the
 * synchronized methods.
 */
package com.bratavio.platform.scan;

import com.bratavio.virusprotection.ScanCoordinator;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.quarantine.OperationResult;
import com.bratavio.quarantine.QuarantineEntry;
import com.bratavio.quarantine.QuarantineManager;
import com.bratavio.scan.ondemand.ScanListener;
import com.bratavio.scan.ondemand.ScanResponse;
import com.bratavio.scanapi.QHFileScanner;
import com.bratavio.scanapi.QHHandle;
import com.bratavio.scanapi.QHOptions;
import com.bratavio.scanapi.QHResult;
import com.bratavio.scanapi.QHScanAPI;
import com.bratavio.scanapi.QHVirusInfo;

public class FileScanner extends ScanListener {

	/**
	 * Path of the file held open on fileHandle, or null when none is open; closeFile and
	 * buildStopEvent both check it.
	 */
	private String currentFile;
	protected boolean initialized;
	protected QHScanAPI scanApi;
	protected QHHandle scanHandle;
	protected QHResult scanResult;
	protected QHFileScanner fileScanner;
	protected QHHandle fileHandle;
	/**
	 * Filled by each ScanFile call and read afterwards for the virus name and type.
	 */
	protected QHVirusInfo virusInfo;
	private QuarantineManager quarantineManager;
	/**
	 * Engine capability flags last written into the options; update compares against it to skip
	 * redundant SetOptions calls.
	 */
	private short scanFlags;
	private boolean scannerCall;
	/**
	 * Engine temp directory; isReady creates it on every call.
	 */
	private String installPath;

	protected FileScanner(boolean isCalledFromScanner) {
		scannerCall = isCalledFromScanner;

		// Called only for its side effect, ahead of the static getter that follows.
		ScanEngine.getInstance();
		installPath = ScanEngine.getTempPath();
	}

	/**
	 * Quarantines the open file with the given operation code and the virus name. On result 1 the
	 * copy's new file name becomes the event's data and the entry is returned; otherwise it
	 * returns null.
	 */
	private QuarantineEntry findThreatRecord(int operation, ScanResponse event) {
		OperationResult operationResult = quarantineManager.quarantineFile(currentFile, operation,
				virusInfo.strVirusName);

		QuarantineEntry quarantineEntry = null;

		if (operationResult.getResult() == 1) {
			quarantineEntry = (QuarantineEntry) operationResult.getPayload();
			event.setData(quarantineEntry.getNewFileName());
		}

		return quarantineEntry;
	}

	/**
	 * Does nothing when no file is open, so repeated calls close the handle only once.
	 */
	private synchronized void closeFile() {
		if (currentFile != null) {
			fileScanner.CloseFile(fileHandle);
			currentFile = null;
		}
	}

	private void removeThreatRecord(QuarantineEntry entry) {
		quarantineManager.delete(entry);
	}

	/**
	 * Returns true only when a threat is found, filling state 2, result 3, the virus name as data
	 * and the type under "virus_type". A failed scan reports state 1 with the engine's code.
	 * Result code 4 is the exception: it is reported as state 2 with result 4 and still returns
	 * false.
	 */
	private synchronized boolean scanOpenFile(ScanResponse event) {
		if (!fileScanner.ScanFile(fileHandle, virusInfo, scanResult)) {
			if (scanResult.iResultCode == 4) {
				event.setState(2);
				event.setTime(4);
				return false;
			}

			event.setState(1);
			event.setTime(scanResult.iResultCode);
			return false;
		}

		event.setState(2);
		event.setTime(3);
		event.setData(virusInfo.strVirusName);
		event.setProperty("virus_type", new Integer(virusInfo.iVirusType));
		return true;
	}

	private synchronized boolean openFile(String filePath, ScanResponse event) {
		// An earlier file still open is released before the handle is reused.
		if (currentFile != null) {
			closeFile();
		}

		if (!fileScanner.OpenFile(scanHandle, filePath, fileHandle, scanResult)) {
			currentFile = null;
			event.setState(1);
			event.setTime(scanResult.iResultCode);
			return false;
		}

		currentFile = filePath;
		return true;

	}

	@Override
	public synchronized ScanResponse buildStartEvent(Object filePath) {
		ScanResponse scanResponse;

		if (!isReady()) {
			scanResponse = new ScanResponse("FileScan");
		} else if (!(filePath instanceof String)) {
			scanResponse = null;
		} else {
			ProtectionSettings protectionSettings = new ProtectionSettings();
			String fileName;

			fileName = (String) filePath;

			// Excluded names skip the engine entirely and get a response built with a zero byte.
			if (protectionSettings.matchesExcludedName(fileName)) {
				scanResponse = new ScanResponse("FileScan", (byte)0);
			} else {
				scanResponse = new VirusScanResult("FileScan");

				// Scanning runs only if the open succeeded. A clean or failed scan closes the
				// file, while a detected threat keeps it open for buildStopEvent.
				if (openFile(fileName, scanResponse) && !scanOpenFile(scanResponse)) {
					closeFile();
				}
			}
		}

		return scanResponse;
	}

	@Override
	public synchronized ScanResponse buildStopEvent(Object optionObject) {
		ScanResponse scanResponse = null;

		// When not ready, this gives an empty FileClean response. When ready but with no Integer
		// option or no open file, the result stays null.
		if (!isReady()) {
			scanResponse = new ScanResponse("FileClean");
		} else if ((optionObject instanceof Integer) && (currentFile != null)) {

			QuarantineEntry storedEntry;
			int option;
			int tryCount;
			boolean available;

			option = (Integer) optionObject;
			scanResponse = new ScanResponse("FileClean");

			switch (option) {
			case 1:
				// The quarantine copy is taken before any clean attempt.
				storedEntry = findThreatRecord(1, scanResponse);
				tryCount = 0;
				available = true;

				// clean and rescan, at most three times, while the threat is still found
				while ((tryCount < 3) && available) {

					// Example: a clean succeeds and the rescan finds nothing, so the loop ends
					// after one pass with state 2. Three passes that still find the threat leave
					// the state of the last clean attempt.
					if (fileScanner.CleanFile(fileHandle, scanResult)) {
						scanResponse.setState(2);
						scanResponse.setTime(scanResult.iResultCode);
					} else {
						scanResponse.setState(1);
						scanResponse.setTime(scanResult.iResultCode);
					}

					// The rescan uses a throwaway response, so the clean's state and result are
					// kept.
					available = scanOpenFile(new ScanResponse("FileScan"));
					tryCount++;
				}

				closeFile();

				// The quarantine entry is deleted only when the last clean attempt failed.
				if ((scanResponse.getState() == 1) && (storedEntry != null)) {
					removeThreatRecord(storedEntry);
				}

				return scanResponse;

			case 2:
				storedEntry = findThreatRecord(2, scanResponse);

				ScanCoordinator scanCoordinator;
				String file;

				file = currentFile;
				scanCoordinator = VirusProtection.getScanCoordinator();

				FileEntry fileEntry;

				fileEntry = new FileEntry(file);
				// The path is excluded in the coordinator only while it is deleted and is
				// unexcluded whatever the outcome.
				scanCoordinator.exclude(file);

				closeFile();

				// Result 6 is reported for both outcomes; only the state, 2 or 1, tells success
				// from failure.
				try {
					if (!fileEntry.deleteRecursively()) {
						throw new Exception();
					} else {
						scanResponse.setState(2);
						scanResponse.setTime(6);
					}
				} catch (Exception exception) {
					scanResponse.setState(1);
					scanResponse.setTime(6);
				}

				scanCoordinator.unexclude(file);

				if ((scanResponse.getState() == 1) && (storedEntry != null)) {
					removeThreatRecord(storedEntry);
				}

				return scanResponse;

			default:
				closeFile();
				scanResponse.setState(2);
				// Any other option just releases the file and reports state 2 with result -1.
				scanResponse.setTime(-1);
				break;
			}
		}

		return scanResponse;
	}

	@Override
	public final synchronized boolean update() {
		if (!isReady()) {
			return false;
		}

		ScanEngine.getInstance();
		// This local shadows the field. The field changes only after SetOptions succeeds, so a
		// failed push is retried on the next call.
		short scanFlags = ScanEngine.getScanCapabilities();

		if (scanFlags == this.scanFlags) {
			return true;
		}

		QHOptions qhOptions = new QHOptions();
		if (!scanApi.GetOptions(scanHandle, qhOptions, scanResult)) {
			Logger.log("VP", 5, "FileScanner.reinit() : Could not get options { flags:" + scanFlags
					+ ", resultCode:" + scanResult.iResultCode + ", result:" + scanResult.strResult
					+ " } ");
			return false;
		}

		// Only shVxWareFlag changes; the other options are written back as read.
		qhOptions.shVxWareFlag = scanFlags;

		if (!scanApi.SetOptions(scanHandle, qhOptions, scanResult)) {
			Logger.log("VP", 5, "FileScanner.reinit() : Could not set options { flags:" + scanFlags
					+ ", resultCode:" + scanResult.iResultCode + ", result:" + scanResult.strResult
					+ " } ");
			return false;
		}

		this.scanFlags = scanFlags;

		return true;
	}

	@Override
	public synchronized boolean isComplete() {
		// Returns true at once when already started, so repeated calls do no work.
		if (isReady()) {
			return true;
		}

		ScanEngine.getInstance();
		this.scanFlags = ScanEngine.getScanCapabilities();

		scanApi = new QHScanAPI();
		scanHandle = new QHHandle();
		scanResult = new QHResult();
		fileScanner = new QHFileScanner();
		fileHandle = new QHHandle();
		virusInfo = new QHVirusInfo();

		QHOptions qhOptions = new QHOptions();

		ScanEngine.getInstance();
		String enginePath = ScanEngine.getEnginePath();

		installPath = ScanEngine.getTempPath();

		qhOptions.bIsScannerCall = scannerCall;
		qhOptions.bScanArchiveFiles = true;
		qhOptions.shVxWareFlag = scanFlags;

		// On failure every engine object is dropped and initialized stays false, so the next call
		// starts over.
		if (!scanApi.InitScan(enginePath, installPath, qhOptions, scanHandle, scanResult)) {
			Logger.log("SCANNER", 5,
					getClass().getSimpleName() + ".init() failed " + scanResult.iResultCode);
			scanApi = null;
			scanHandle = null;
			scanResult = null;
			fileScanner = null;
			virusInfo = null;
			fileHandle = null;

			return false;
		}

		quarantineManager = QuarantineManager.getInstance();

		initialized = true;

		return true;
	}

	@Override
	public synchronized boolean flush() {

		if (!isReady()) {
			return true;
		}

		if (currentFile != null) {
			closeFile();
		}

		// If DeinitScan fails, the engine objects are kept and initialized stays true.
		if (!scanApi.DeinitScan(scanHandle)) {
			return false;
		}

		scanResult = null;
		fileScanner = null;
		fileHandle = null;
		virusInfo = null;
		scanHandle = null;
		quarantineManager = null;

		initialized = false;

		return true;
	}

	/**
	 * Besides reporting the flag, it creates the temp directory on each call, and every entry
	 * point of this class calls it first.
	 */
	public final boolean isReady() {
		FileEntry fileEntry;

		fileEntry = new FileEntry(installPath);
		fileEntry.makeDirs();

		return initialized;
	}
}
