/*
 * Drives one engine update through QHUpdateAPI: init, availability and applicability checks, file
 * listing, apply and deinit, each returning the engine's boolean. Every call shares one handle and
 * one status object, and the status code is read after a failure to decide what to record.
 * Failures and the up-to-date case are written as UpdateStatus records to UpdateReportStore, with
 * the latest record and its id kept for the getters. A nonzero network error from
 * CommunicationManager takes precedence and records a network failure instead.
 */
package com.bratavio.platform.scan;

import com.bratavio.license.LicenseManager2;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.qhupdate.QHUpdateAPI;
import com.bratavio.qhupdate.QHUpdateHandle;
import com.bratavio.qhupdate.QHUpdateStatus;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.scan.ondemand.UpdateStatus;

public final class UpdateEngine {
	/**
	 * Last record built by any step; initUpdate clears it and later steps overwrite it.
	 */
	private UpdateStatus updateRecord;
	/**
	 * Id returned by the latest insertEvent; initUpdate does not reset it.
	 */
	private int recordId;
	private QHUpdateAPI updateApi;
	/**
	 * Filled by each API call; its code drives failure handling and isRestartRequired.
	 */
	private QHUpdateStatus updateStatus;
	private QHUpdateHandle updateHandle;

	static {
		// Sets up the scan engine and its folder once, before any QHUpdateAPI call. The update
		// engine is plain Java (no native library).
		try {
			ScanEngine.getInstance();
		} catch (Exception e) {
			// The exception is printed and swallowed, so loading this class does not fail here.
			e.printStackTrace();
		}
	}

	public UpdateEngine() {
		// One handle and one status object per instance, reused by every call below.
		updateApi = new QHUpdateAPI();
		updateStatus = new QHUpdateStatus();
		updateHandle = new QHUpdateHandle();
	}

	/**
	 * Records a failed update when the network is not available.
	 * @return true when there is no network error
	 */
	private boolean checkInternet() {
		String errorMessage;

		int networkError = CommunicationManager.getNetworkError();

		if (networkError != 0) {

			switch (networkError) {

			case 1:
				errorMessage = UpdateStatus.networkError;
				break;

			case 2:
				errorMessage = UpdateStatus.networkError;
				break;

			case 3:
				errorMessage = UpdateStatus.networkError;
				break;

			default:
				break;
			}

			// Every nonzero code, whatever its value, records the same failure with
			// UpdateStatus.networkError. Returning false makes callers skip their own status
			// handling, so a failed step stores at most one record.
			updateRecord = new UpdateStatus(0, 2, System.currentTimeMillis(), 0, 0,
					UpdateStatus.networkError, LicenseManager2.getInstance().getSerialNumber(), 0);
			// getInstance is called only for its side effect before the static insertEvent; the
			// same pair precedes each insert below.
			UpdateReportStore.getInstance();
			recordId = UpdateReportStore.insertEvent(updateRecord);

			return false;

		}

		return true;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean deinitUpdate() {
		boolean result = false;

		try {
			result = updateApi.DeInit(updateHandle);
		} catch (Exception exception) {
			// A thrown exception is logged and counted as failure, as in every step here.
			Logger.log("UPDATE", 5, "QhUpdateEngine deinit()", exception);
		}

		if (result) {
			Logger.log("UPDATE", 3, "deinit Success.");

			ScanSettings scanSettings = ScanSettings.getInstance();
			// Only a successful deinit stamps the last update time.
			scanSettings.setLastUpdateTime(System.currentTimeMillis());
		} else {
			Logger.log("UPDATE", 3, "deinit() failed. " + updateStatus.iStatusCode + " "
					+ updateStatus.strDescription);
		}

		return result;
	}

	/**
	 * @return boolean
	 */
	public final boolean initUpdate(String proxyType, String strUserAgent) {
		boolean result = false;

		Logger.log("UPDATE", 1, "initUpdate()");

		try {
			// Clearing before the call keeps a record from an earlier run from being reported
			// after this one succeeds.
			updateRecord = null;
			result = updateApi.InitUpdate(updateHandle, proxyType, strUserAgent, updateStatus);
		} catch (Exception exception) {
			Logger.log("UPDATE", 5, "QhUpdateEngine initUpdate()", exception);
		}

		if (result) {
			Logger.log("UPDATE", 3, "initUpdate() success.");
		} else if (checkInternet()) {

			switch (updateStatus.iStatusCode) {

			// Only status 0 records an engine error; other codes are just logged.
			case 0:
				updateRecord = new UpdateStatus(0, 2, System.currentTimeMillis(), 0, 0,
						UpdateStatus.updateEngineError, LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;
			}

			Logger.log("UPDATE", 3, "initUpdate() failed. " + updateStatus.iStatusCode + " "
					+ updateStatus.strDescription);
		}

		return result;
	}

	public final String[] getFileNamesToDownload() {
		String[] fileNames = null;
		Logger.log("UPDATE", 1, "GetFileNameToDownload()");

		try {
			fileNames = updateApi.GetFileNameToDownload(updateHandle, updateStatus);
		} catch (Exception exception) {
			Logger.log("UPDATE", 5, "QhUpdateEngine getFileNameToDownload()", exception);
		}

		// Unlike the other steps, the network check and status handling run even when names were
		// returned.
		if (!this.checkInternet()) {
			Logger.log("UPDATE", 1, "checkInternet() failed");
		} else {
			// Only an empty array is logged here, not a null one.
			if (fileNames != null && fileNames.length == 0) {
				Logger.log("UPDATE", 3, "GetFileNameToDownload() return 0 file names.");
			}

			switch (updateStatus.iStatusCode) {

			// Status 0 or 4 records an engine error whatever the call returned.
			case 0:
			case 4:
				updateRecord = new UpdateStatus(0, 2,
						System.currentTimeMillis(), 0, 0, UpdateStatus.updateEngineError,
						LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;
			}

		}

		return fileNames;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isUpdateAvailable() {
		boolean result = false;

		try {
			result = updateApi.IsUpdateAvailable(updateHandle, updateStatus);
		} catch (Exception exception) {
			Logger.log("UPDATE", 5, "QhUpdateEngine isUpdateAvailable()", exception);
		}

		if (result) {
			Logger.log("UPDATE", 3, "Updates are available.");
		} else if (checkInternet()) {

			// Example: a false result with status 2 counts as up to date. The last successful
			// update time is set to now and a state 3 record with the up-to-date message is
			// stored. Status 5 stores the not-available message with state 2.
			switch (updateStatus.iStatusCode) {

			case 0:
			case 4:
				updateRecord = new UpdateStatus(0, 2, System.currentTimeMillis(), 0, 0,
						UpdateStatus.updateEngineError, LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;

			case 2:
				long serverUpdateTime = System.currentTimeMillis();
				ScanSettings scanSettings = ScanSettings.getInstance();
				scanSettings.setLastSuccessfulUpdateTime(serverUpdateTime);

				updateRecord = new UpdateStatus(0, 3, serverUpdateTime, 0, 0, UpdateStatus.upToDateMessage,
						LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;

			case 5:
				updateRecord = new UpdateStatus(0, 2, System.currentTimeMillis(), 0, 0,
						UpdateStatus.updateNotAvailableMessage, LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;

			}

			Logger.log("UPDATE", 3, "Updates are not available. statusCode = "
					+ updateStatus.iStatusCode);
		}

		return result;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isUpdateApplicable() {
		boolean result = false;

		try {
			result = updateApi.IsUpdateApplicable(updateHandle, updateStatus);
		} catch (Exception exception) {
			Logger.log("UPDATE", 5, "QhUpdateEngine isUpdateApplicable()", exception);
		}

		if (result) {
			Logger.log("UPDATE", 3, "Updates are applicable.");
		} else if (checkInternet()) {

			switch (updateStatus.iStatusCode) {

			// Here statuses 3 and 6 also count as engine errors; 2 and 5 are handled as in
			// isUpdateAvailable.
			case 0:
			case 3:
			case 4:
			case 6:
				updateRecord = new UpdateStatus(0, 2, System.currentTimeMillis(), 0, 0,
						UpdateStatus.updateEngineError, LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;

			case 2:
				long serverUpdateTime = System.currentTimeMillis();
				ScanSettings scanSettings = ScanSettings.getInstance();
				scanSettings.setLastSuccessfulUpdateTime(serverUpdateTime);

				updateRecord = new UpdateStatus(0, 3, serverUpdateTime, 0, 0, UpdateStatus.upToDateMessage,
						LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;

			case 5:
				updateRecord = new UpdateStatus(0, 2, System.currentTimeMillis(), 0, 0,
						UpdateStatus.updateNotAvailableMessage, LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;

			}

			Logger.log("UPDATE", 3, "Updates are not applicable. statusCode = "
					+ updateStatus.iStatusCode);
		}

		return result;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean applyUpdate() {
		boolean result = false;

		try {
			result = updateApi.ApplyUpdate(updateHandle, updateStatus);
		} catch (Exception exception) {
			Logger.log("UPDATE", 5, "QhUpdateEngine applyUpdate()", exception);
		}

		if (result) {
			Logger.log("UPDATE", 3, "ApplyUpdate success.");
		} else if (checkInternet()) {

			switch (updateStatus.iStatusCode) {

			// Only 0 and 4 are recorded; any other failure code is just logged.
			case 0:
			case 4:
				updateRecord = new UpdateStatus(0, 2, System.currentTimeMillis(), 0, 0,
						UpdateStatus.updateEngineError, LicenseManager2.getInstance().getSerialNumber(), 0);
				UpdateReportStore.getInstance();
				recordId = UpdateReportStore.insertEvent(updateRecord);
				break;
			}

			Logger.log("UPDATE", 3, "ApplyUpdate failed.");
		}

		return result;
	}

	public final boolean isRestartRequired() {
		// Reads the code left by the most recent API call, so it reflects whichever step ran last.
		return updateStatus.iStatusCode == 6;
	}

	public final int getRecordId() {
		// Holds 0 until the first insert.
		return recordId;
	}

	public final UpdateStatus getUpdateRecord() {
		return updateRecord;
	}
}
