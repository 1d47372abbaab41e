/*
 * Runs virus-database updates for the on-demand scanner through a singleton that listens for
 * events and drives a staged download-and-apply pass on a platform update engine. handle() and
 * register() call checkForUpgrade(), which checks the license and starts a thread that calls
 * startUpdate(). A static flag keeps a second run from starting while one is active. runUpdate()
 * sets a timeout alarm, then alternates file downloads from the update servers with engine checks,
 * moving progress toward ten, and records an UpdateStatus for success or failure. Runs that get
 * past the license check end by clearing the flag and refreshing the out-of-date notification.
 */
package com.bratavio.scan.ondemand;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import com.bratavio.core.AlphaListModule;
import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.FallbackEngine;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.license.ResponseHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.scheduler.UpdateAlarmUtil;
import com.bratavio.platform.components.receivers.UpdateTimerReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationException;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.network.NetworkUnavailableException;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.scan.ScanResources;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.util.AppDataFile;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.LinkUrls;
import com.bratavio.platform.util.SystemInfo;

public final class UpdateEngine implements MessageHandler {
	/**
	 * Set to null at the start of a run, so getStatus() falls back to the engine's stored record
	 * until the run sets the outcome here.
	 */
	private UpdateStatus currentStatus;
	/**
	 * Reset to -1 when a run starts; after a run it holds the id returned by the report store.
	 */
	private int resultCode;
	private com.bratavio.platform.scan.UpdateEngine engine;
	private String[] fileNamesToDownload;
	private long lastUpdateTime;
	private String activationCode;
	/**
	 * Static run flag. runUpdate sets it, and resetState and runUpdate's finally block clear it.
	 * Every engine wrapper below forces a failure result whenever it reads false.
	 */
	private static boolean updateInProgress = false;
	/**
	 * progress counts finished stages out of maxProgress; getProgress turns the ratio into a
	 * percentage.
	 */
	private int maxProgress;
	private int progress;
	private static UpdateEngine instance;
	private String downloadDir;
	private String downloadFolderName;
	/**
	 * Wall-clock time at which the latest run passed the license check; event 28 measures elapsed
	 * time from it.
	 */
	private long lastCheckTime;
	/**
	 * Elapsed-realtime trigger time of the current timeout alarm, or 0 after register/unregister;
	 * event 10 acts only when its time equals this value.
	 */
	private long alarmTriggerTime;
	/**
	 * Minutes from resources times the one-minute resource, e.g. values 30 and 60000 give
	 * 1,800,000; the result is compared with millisecond differences and added to elapsedRealtime.
	 */
	private final long updateTimeout = Long.parseLong(ScanResources
			.getResourceString(R.string.update_timeout_in_minutes))
			* Long.parseLong(ScanResources.getResourceString(R.string.one_minute));
	/**
	 * Time from which event 35 measures its quiet window; setNetworkChangeTime changes it only
	 * when the engine's last record is not a failure.
	 */
	private long networkChangeTime;

	/**
	 * downloadDir stays empty until resolveDownloadPath runs; activationCode is taken from the
	 * scan engine path and later passed to initUpdate.
	 */
	private UpdateEngine() {
		activationCode = ScanEngine.getInstance().getEnginePath();
		maxProgress = 10;
		progress = 0;
		downloadDir = "";
		downloadFolderName = ScanResources
				.getResourceString(R.string.ASSETS_DOWNLOAD_FOLDER_NAME);

		engine = new com.bratavio.platform.scan.UpdateEngine();
	}

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static UpdateEngine getInstance() {
		if (instance == null) {
			instance = new UpdateEngine();
		}
		return instance;
	}

	/**
	 * Gates a run on the license. An activated, unexpired license starts a background run;
	 * otherwise a failed event with the reason is stored and nothing runs.
	 */
	private boolean checkForUpgrade() {
		Logger.log("UPDATE", 3, "checkForUpgrade()");
		long timestamp = System.currentTimeMillis();
		ScanSettings filescanSettings = ScanSettings.getInstance();
		LicenseManager license = LicenseManager.getInstance();
		// Runs on every call, whatever the license state turns out to be.
		filescanSettings.resetUpgradeHoursLeft();
		if (LicenseManager.isActivated()
				&& !license.isTrialExpired()) {
			Logger.log("UPDATE", 3, "isActivated and !isUpdateExpired");
			// The run happens on a new thread through UpdateRunnable, so this method returns
			// before the update finishes.
			try {
				(new Thread(new UpdateRunnable(this))).start();
			} catch (Exception e) {
				Logger.log("SCANNER", 5, "Scanner upgradeEngine()", e);
			}
			// Records the time the attempt started, not its outcome.
			filescanSettings.setLastUpdateTime(timestamp);
		} else if (!LicenseManager.isActivated()) {
			Logger.log("UPDATE", 3, "!isActivated");
			UpdateReportStore.getInstance().addEvent(
					new UpdateStatus(0, 2, System.currentTimeMillis(), 0L, 0L,
							UpdateStatus.notRegisteredError, "", 0L));
		} else if (license.isTrialExpired()) {
			Logger.log("UPDATE", 3, "isUpdateExpired");
			UpdateReportStore.getInstance().addEvent(
					new UpdateStatus(0, 2, System.currentTimeMillis(), 0L, 0L,
							UpdateStatus.applicationExpiredError, "", 0L));
		}
		// Always false, on every branch.
		return false;
	}

	/**
	 * Dispatches platform events. Returns 3 for unknown events and for events it ignores, and 2
	 * otherwise; data must be a Long for event 10 and an Integer for event 22.
	 */
	@Override
	public final int handle(int eventId, Object data) {
		int statusCode = 2;
		switch (eventId) {
		case 10:
			Logger.log("UPDATE", 3, "TIME_CHANGED");
			// Only the alarm set by the latest run matches, so a stale timeout alarm is ignored.
			if (((Long) data).longValue() == alarmTriggerTime) {
				this.checkForUpgrade();
			}
			break;
		case 22:
			int success = ((Integer) data).intValue();
			// Values 1 and 2 both start a check; any other value just reports 3.
			if (success == 2) {
				this.checkForUpgrade();
			} else if (success == 1) {
				this.checkForUpgrade();
			} else {
				statusCode = 3;
			}
			break;
		case 28:
			// Example: with updateTimeout 1,800,000, an event 2,000,000 ms after lastCheckTime
			// starts a check, while one at 600,000 does nothing.
			long timeDifference = System.currentTimeMillis() - lastCheckTime;
			Logger.log("UPDATE", 3, "SYSTEM_TIME_CHANGED time = " + timeDifference);
			if (timeDifference <= 0) {
				// Clock was moved back: restart the measurement from now
				lastCheckTime = System.currentTimeMillis();
				showUpdateNotification();
			} else {
				if (timeDifference >= updateTimeout) {
					this.checkForUpgrade();
				}
			}
			break;
		case 35:
			// Any recorded network error skips the check and reports 3.
			if (CommunicationManager.getNetworkError() != 0) {
				return 3;
			} else {
				timeDifference = System.currentTimeMillis()
						- networkChangeTime;
				Logger.log("UPDATE", 3, "NETWORK_CHANGE time = "
						+ timeDifference);
				// A change within the timeout after networkChangeTime is ignored. A zero or
				// negative difference, for example after the clock moved back, falls through to a
				// check.
				if (timeDifference > 0 && timeDifference <= updateTimeout) {
					return 3;
				} else {
					this.checkForUpgrade();
					// This break leaves the switch, so the default case is not reached and 2 is
					// returned.
					break;
				}
			}
		default:
			statusCode = 3;
			break;
		}
		return statusCode;
	}

	public final long getLastCheckTime() {
		return lastCheckTime;
	}

	/**
	 * Returns -1 without running when the flag shows a run in progress; otherwise returns
	 * runUpdate's result.
	 */
	public final int startUpdate() {
		Logger.log("UPDATE", 3, "update() _updateInProgress = "
				+ updateInProgress);
		return !updateInProgress ? this.runUpdate() : -1;
	}

	/**
	 * Returns 2 for license versions 1 and 2, the engine's record id on a failed stage, or the
	 * report store id on success or on an exception.
	 */
	private synchronized int runUpdate() {
		updateInProgress = true;
		Logger.log("UPDATE", 3, "_update()");
		long lastUpdateTimeBeforeUpdate;
		long lastUpdateTimeStamp;
		// The two license rejections return before the try block, so the finally block does not
		// run for them; resetState clears the flag instead. licenseVersion is reused below as the
		// loop index.
		int licenseVersion = LicenseManager.getInstance().getLicenseVersion();
		if (licenseVersion == 1) {
			Logger.log("UPDATE", 3, "Pirated copy");
			this.currentStatus = new UpdateStatus(0, 2,
					System.currentTimeMillis(), 0L, 0L, UpdateStatus.appName, "", 0L);
			resetState();
			return 2;
		} else if (licenseVersion == 2) {
			Logger.log("UPDATE", 3, "Pirated copy");
			this.currentStatus = new UpdateStatus(0, 2,
					System.currentTimeMillis(), 0L, 0L, UpdateStatus.suspendedError, "", 0L);
			resetState();
			return 2;
		} else {
			try {
				// Cancels the previous run's alarm by its stored trigger time before scheduling a
				// new one.
				UpdateAlarmUtil.cancelUpdateAlarm(alarmTriggerTime);
				// Schedule a timeout alarm for this update run
				long timeoutAlarmTime = updateTimeout + SystemClock.elapsedRealtime();
				Intent intent = new Intent(Main.appContext, UpdateTimerReceiver.class);
				// Putting the trigger time into the intent data makes each alarm's PendingIntent
				// distinct, because intent matching compares data.
				Uri data = Uri.fromParts("", UpdateTimerReceiver.class.getName(), Long.toString(timeoutAlarmTime));
				intent.setData(data);
				AlarmManager manager = (AlarmManager) Main.appContext
						.getSystemService(Context.ALARM_SERVICE);
				manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						timeoutAlarmTime, PendingIntent.getBroadcast(
								Main.appContext, 0, intent, 0));
				// Stored so event 10 can match this alarm and a later run or unregister can cancel
				// it.
				alarmTriggerTime = timeoutAlarmTime;
				lastCheckTime = System.currentTimeMillis();
				this.resultCode = -1;
				this.progress = 0;
				this.currentStatus = null;
				// Database timestamp from before the update; it becomes the status start time on
				// success.
				lastUpdateTimeBeforeUpdate = ScanEngine.getInstance()
						.getDatabaseTimestamp();
				// Every failure return below still passes through the finally block.
				if (!this.initUpdate2())
					return this.updateFailed2();
				this.progress = 1;
				// Each download round fetches whatever names the engine lists at that point. A
				// null or empty list at any round ends the run as failed.
				this.fileNamesToDownload = this.getFileNamesToDownload();
				if (this.fileNamesToDownload != null
						&& this.fileNamesToDownload.length != 0) {
					for (licenseVersion = 0; licenseVersion < this.fileNamesToDownload.length; ++licenseVersion) {
						System.out
								.println("GetFileNameToDownload : "
										+ this.fileNamesToDownload[licenseVersion]);
						try {
							// Only NetworkUnavailableException aborts the run; other download
							// problems are handled inside downloadFile2 and the loop goes on to
							// the next name.
							this.downloadFile2(this.fileNamesToDownload[licenseVersion]);
						} catch (NetworkUnavailableException e) {
							this.deinit2();
							return this.updateFailed2();
						}
					}
					// Progress steps go 1 to 9 between stages, so getProgress reports 10 to 90
					// percent during the run.
					this.progress = 2;
					if (!this.isUpdateAvailable2()) {
						this.deinit2();
						return this.updateFailed2();
					}
					this.progress = 3;
					this.fileNamesToDownload = this.getFileNamesToDownload();
					if (this.fileNamesToDownload != null
							&& this.fileNamesToDownload.length != 0) {
						for (licenseVersion = 0; licenseVersion < this.fileNamesToDownload.length; ++licenseVersion) {
							System.out
									.println("GetFileNameToDownload : "
											+ this.fileNamesToDownload[licenseVersion]);
							try {
								this.downloadFile2(this.fileNamesToDownload[licenseVersion]);
							} catch (NetworkUnavailableException e) {
								this.deinit2();
								return this.updateFailed2();
							}
						}
						this.progress = 4;
						if (!this.isUpdateAvailable2()) {
							this.deinit2();
							return this.updateFailed2();
						}
						this.progress = 5;
						this.fileNamesToDownload = this.getFileNamesToDownload();
						if (this.fileNamesToDownload != null
								&& this.fileNamesToDownload.length != 0) {
							for (licenseVersion = 0; licenseVersion < this.fileNamesToDownload.length; ++licenseVersion) {
								System.out
										.println("GetFileNameToDownload : "
												+ this.fileNamesToDownload[licenseVersion]);
								try {
									this.downloadFile2(this.fileNamesToDownload[licenseVersion]);
								} catch (NetworkUnavailableException e) {
									this.deinit2();
									return this.updateFailed2();
								}
							}
							this.progress = 6;
							// When the engine reports a restart, one more download round and
							// applicability check run before deinit2 and updateFailed2 close the
							// run.
							if (!this.isUpdateApplicable2()) {
								if (this.engine.isRestartRequired()) {
									this.fileNamesToDownload = this.getFileNamesToDownload();
									if (this.fileNamesToDownload == null || this.fileNamesToDownload.length == 0) {
										this.deinit2();
										return this.updateFailed2();
									}
									for (licenseVersion = 0; licenseVersion < this.fileNamesToDownload.length; ++licenseVersion) {
										System.out
												.println("GetFileNameToDownload : "
														+ this.fileNamesToDownload[licenseVersion]);
										try {
											this.downloadFile2(this.fileNamesToDownload[licenseVersion]);
										} catch (NetworkUnavailableException e) {
											this.deinit2();
											return this.updateFailed2();
										}
									}
									if (!this.isUpdateApplicable2()) {
										this.deinit2();
										return this.updateFailed2();
									}
								}
								this.deinit2();
								return this.updateFailed2();
							}
							this.progress = 7;
							this.fileNamesToDownload = this.getFileNamesToDownload();
							if (this.fileNamesToDownload == null || this.fileNamesToDownload.length == 0) {
								this.deinit2();
								return this.updateFailed2();
							}
							for (licenseVersion = 0; licenseVersion < this.fileNamesToDownload.length; ++licenseVersion) {
								System.out
										.println("GetFileNameToDownload : "
												+ this.fileNamesToDownload[licenseVersion]);
								try {
									this.downloadFile2(this.fileNamesToDownload[licenseVersion]);
								} catch (NetworkUnavailableException e) {
									this.deinit2();
									return this.updateFailed2();
								}
							}
							this.progress = 8;
							// Applying happens only after the fourth download round and a passed
							// applicability check.
							if (!this.applyUpdate2()) {
								this.deinit2();
								return this.updateFailed2();
							}
							this.progress = 9;
							// Here deinit2 must succeed for the run to count as successful; the
							// failure paths ignore its result.
							if (!this.deinit2())
								return this.updateFailed2();
							// Refreshes the scan engine so getDatabaseTimestamp returns the new
							// database's timestamp.
							ScanEngine.getInstance().refresh();
							this.lastUpdateTime = ScanEngine.getInstance()
									.getDatabaseTimestamp();
							lastUpdateTimeStamp = System.currentTimeMillis();
							ScanSettings.getInstance()
									.setLastSuccessfulUpdateTime(
											lastUpdateTimeStamp);
							this.currentStatus = new UpdateStatus(
									0,
									1,
									lastUpdateTimeStamp,
									lastUpdateTimeBeforeUpdate,
									this.lastUpdateTime,
									"",
									ScanEngine.getInstance()
											.getEngineVersion(), 0L);
							// The id returned by the store becomes the return value of this run.
							this.resultCode = UpdateReportStore.getInstance()
									.insertEvent(this.currentStatus);
							// resetState then sets progress to maxProgress, which is also 10, and
							// clears the run flag.
							this.progress = 10;
							this.resetState();
							// The stored timestamp is the database timestamp;
							// showUpdateNotification counts days from it.
							LicenseManager2.getInstance().setTimeStamp(
									this.lastUpdateTime);
							LicenseManager2.getInstance().setSerialNumber(
									ScanEngine.getInstance()
											.getEngineVersion());
							this.cleanDownloadDir();
							// Sends event 36 with the success status to UpdateManager's registered
							// listeners.
							UpdateManager.getInstance().handle(36,
									this.currentStatus);
							return this.resultCode;
						} else {
							this.deinit2();
							return this.updateFailed2();
						}
					} else {
						this.deinit2();
						return this.updateFailed2();
					}
				} else {
					this.deinit2();
					return this.updateFailed2();
				}
			} catch (Exception e) {
				// An unexpected exception records a failed status with the engine-error detail and
				// the stored serial number; resultCode becomes that record's id.
				Logger.log("UPDATE", 5, "QhUpdateEngine update().", e);
				this.currentStatus = new UpdateStatus(
						0,
						2,
						System.currentTimeMillis(),
						0L,
						0L,
						UpdateStatus.updateEngineError,
						LicenseManager2.getInstance().getSerialNumber(), 0L);
				this.resultCode = UpdateReportStore.getInstance().insertEvent(
						this.currentStatus);
			} finally {
				// Runs after every return inside the try. It clears the flag, restarts the network
				// quiet window from now unless the last record failed, refreshes an empty engine
				// and updates the notification.
				updateInProgress = false;
				setNetworkChangeTime(System.currentTimeMillis());
				initEngineIfNeeded();
				showUpdateNotification();
			}
			return this.resultCode;
		}
	}

	/**
	 * Each wrapper below calls one engine step, logs any exception, and returns false or null on
	 * an exception or when the run flag has been cleared, so runUpdate treats either case as a
	 * failed stage.
	 */
	private boolean deinit2() {
		boolean result = false;
		try {
			result = this.engine.deinitUpdate();
		} catch (Exception e) {
			Logger.log("UPDATE", 5, "QhUpdateEngine " + "deinit()", e);
		} finally {
			if (!updateInProgress) {
				result = false;
			}
		}

		return result;
	}

	private boolean applyUpdate2() {
		boolean result = false;

		try {
			result = this.engine.applyUpdate();
		} catch (Exception e) {
			Logger.log("UPDATE", 5, "QhUpdateEngine " + "applyUpdate()", e);
		} finally {
			if (!updateInProgress) {
				result = false;
			}
		}
		return result;
	}

	private boolean isUpdateApplicable2() {
		boolean result = false;
		try {
			result = this.engine.isUpdateApplicable();
		} catch (Exception e) {
			Logger.log("UPDATE", 5, "QhUpdateEngine " + "isUpdateApplicable()", e);
		} finally {
			if (!updateInProgress) {
				result = false;
			}
		}

		return result;
	}

	private boolean isUpdateAvailable2() {
		boolean result = false;
		try {
			result = this.engine.isUpdateAvailable();
		} catch (Exception e) {
			Logger.log("UPDATE", 5, "QhUpdateEngine " + "isUpdateAvailable()", e);
		} finally {
			if (!updateInProgress) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * A null result means the run fails at this round.
	 */
	private String[] getFileNamesToDownload() {
		String[] result = null;
		try {
			result = this.engine.getFileNamesToDownload();
		} catch (Exception e) {
			Logger.log("UPDATE", 5, "QhUpdateEngine "
					+ "getFileNameToDownload()", e);
		} finally {
			if (!updateInProgress) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Resolves the storage location first, so the engine is given the current download directory.
	 */
	private boolean initUpdate2() {
		boolean result = false;

		try {
			this.resolveDownloadPath();
			result = this.engine.initUpdate(this.activationCode,
					this.downloadDir);
		} catch (Exception e) {
			Logger.log("UPDATE", 5, "QhUpdateEngine " + "initUpdate()", e);
		} finally {
			if (!updateInProgress) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Takes whatever record the engine holds, which may be null.
	 */
	private void loadStatus() {
		this.currentStatus = this.engine.getUpdateRecord();
	}

	/**
	 * Closes a failed run. It resets progress and the flag, reloads the engine's record into
	 * currentStatus, removes downloaded files and returns the engine's record id.
	 */
	private int updateFailed2() {
		Logger.log("UPDATE", 1, "updateFailed()");
		LicenseManager.getInstance().refreshFeatures(0x66);
		this.resetState();
		this.loadStatus();
		this.cleanDownloadDir();
		return this.engine.getRecordId();
	}

	/**
	 * Deletes each entry of the download directory and then the directory itself; errors are
	 * printed and not rethrown.
	 */
	private void cleanDownloadDir() {

		try {
			FileEntry file = new FileEntry(downloadDir);
			if (file.exists() && file.isDirectory()) {
				FileEntry[] allfiles = file.listFiles();
				for (FileEntry tempfl : allfiles) {
					tempfl.deleteRecursively();
				}
				file.deleteRecursively();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks progress complete and clears the run flag.
	 */
	private void resetState() {
		this.progress = this.maxProgress;
		updateInProgress = false;
	}

	/**
	 * Saves one listed file under the download directory, trying each update URL in turn. Throws
	 * only NetworkUnavailableException.
	 */
	private void downloadFile2(String filePath) throws NetworkUnavailableException {
		resolveDownloadPath();
		// A rejected name returns silently, so the caller's loop continues with the next file.
		if (!isInsideDownloadDir(filePath)) {
			Logger.log("UPDATE", 5, "downloadFile(fileName) rejected " + filePath);
			return;
		}
		com.bratavio.platform.network.CommunicationManager mgr = new com.bratavio.platform.network.CommunicationManager();
		String urls[] = LinkUrls.getUpdateUrls();
		// Try the update servers in turn; only a communication failure moves on to the next one
		for(String url:urls)
		{
			try {

				// The file name is appended to the server URL as a path segment.
				byte[] bytes = mgr.getBytes(url + "/" + filePath, "");
				// Re-resolved after the network call, since the storage location depends on
				// whether external storage is mounted at that moment.
				resolveDownloadPath();
				FileEntry parentFile = new FileEntry(this.downloadDir);
				if (!parentFile.exists())
					parentFile.makeDirs();

				FileEntry childFile = new FileEntry(this.downloadDir + "/"
						+ filePath);
				if (!childFile.exists()) {
					try {
						childFile.createNewFile();
					} catch (Exception e) {
						Logger.log("UPDATE", 5, "saveData(fileName, data)", e);
						e.printStackTrace();
					}
				}
				try {
					// Write failures are printed but not raised, so the run can go on without this
					// file.
					childFile.writeBytes(bytes);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (CommunicationException ce) {
				continue;
			} catch (NetworkUnavailableException e) {
				throw e;
			} catch (Exception e) {
				Logger.log("UPDATE", 5, "downloadFile(fileName)", e);
				e.printStackTrace();
			}
			// Reached after a download or any error other than a communication failure, so no
			// later URL is tried; if every URL fails to communicate, no file is written.
			break;
		}

	}

	/**
	 * Canonical paths collapse "..". Example: with downloadDir "/data/up", "../upx/a" resolves to
	 * "/data/upx/a", which does not start with "/data/up/". The added separator also stops sibling
	 * "/data/upx" from matching "/data/up".
	 */
	private boolean isInsideDownloadDir(String filePath) {
		if (filePath == null) {
			return false;
		}
		try {
			String basePath = new File(this.downloadDir).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			String targetPath = new File(this.downloadDir + "/" + filePath).getCanonicalPath();
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * External storage, when mounted, takes precedence over the app data path; the folder name
	 * from resources is appended to either.
	 */
	private String resolveDownloadPath() {
		if (SystemInfo.isExternalStorageMounted()) {
			this.downloadDir = FileEntry.getAppDataDir() + downloadFolderName;
		} else {
			this.downloadDir = AppDataFile.getAppDataPath() + downloadFolderName;
		}

		return this.downloadDir;
	}

	/**
	 * A database timestamp of 0 triggers a refresh.
	 */
	private static void initEngineIfNeeded() {
		if (ScanEngine.getInstance().getDatabaseTimestamp() == 0L) {
			ScanEngine.getInstance().refresh();
		}

	}

	/**
	 * Returns null if loading fails or the engine has no record.
	 */
	public final UpdateStatus getStatus() {
		UpdateStatus status = null;

		try {
			if (this.currentStatus == null) {
				this.loadStatus();
			}
			status = this.currentStatus;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Integer percentage, e.g. progress 3 of 10 gives 30.
	 */
	public final int getProgress() {
		int percentComplete = 0;
		try {
			percentComplete = this.progress * 100 / this.maxProgress;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return percentComplete;
	}

	public final void resetProgress() {
		this.progress = 0;
	}

	/**
	 * Starts listening for events and runs an immediate license-gated check; errors are printed,
	 * not thrown.
	 */
	public final void register() {
		try {
			// Clearing the trigger time means no stored alarm time can match an event 10 until a
			// run sets a new one.
			alarmTriggerTime = 0;
			// Starts the network quiet window from the database timestamp, unless the engine's
			// last record is a failure.
			setNetworkChangeTime(ScanEngine.getInstance()
					.getDatabaseTimestamp());
			showUpdateNotification();
			AlphaListModule.getInstance().register(this, 0);
			ResponseHandler.getInstance().register(this, 0);
			FallbackEngine.getInstance().register(this, 0);
			checkForUpgrade();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses register and also cancels the pending timeout alarm and the out-of-date
	 * notification.
	 */
	public final void unregister() {
		try {
			UpdateAlarmUtil.cancelUpdateAlarm(alarmTriggerTime);
			alarmTriggerTime = 0;
			AlphaListModule.getInstance().unregister(this, 0);
			ResponseHandler.getInstance().unregister(this, 0);
			FallbackEngine.getInstance().unregister(this, 0);
			// Clears the stored last update time.
			ScanSettings.getInstance().setLastUpdateTime(0L);
			StatusNotifier.cancelNotification(11);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final long getAlarmTriggerTime() {
		return alarmTriggerTime;
	}

	/**
	 * Sets state flags and the out-of-date notification from the whole days since the stored
	 * database timestamp, then asks for a state broadcast.
	 */
	private static void showUpdateNotification() {
		// Integer division by 86,400,000 ms per day, e.g. 3.5 days elapsed counts as 3.
		int daysPastUpdate = (int) ((System.currentTimeMillis() - LicenseManager2
				.getInstance().getTimeStamp()) / 86400000);
		if (daysPastUpdate < ScanResources.warning1Days) {
			AppStateBroadcaster.clearFlag(32);
			AppStateBroadcaster.clearFlag(64);
			StatusNotifier.cancelNotification(11);
		} else if (daysPastUpdate < ScanResources.warning2Days) {
			AppStateBroadcaster.setFlag(32);
			StatusNotifier.cancelNotification(11);
		} else if (AppStateBroadcaster.hasFlag(4)) {
			AppStateBroadcaster.setFlag(64);
			StatusNotifier.cancelNotification(11);
		} else {
			AppStateBroadcaster.setFlag(64);
			StatusNotifier.showNotification(11, ScanResources
					.getResourceString(R.string.msg_notification_not_updated));
		}
		AppStateBroadcaster.requestUpdate();
	}

	/**
	 * register passes the database timestamp here and runUpdate passes the current time.
	 */
	private void setNetworkChangeTime(long lastUpdateTime) {
		UpdateStatus status = engine.getUpdateRecord();
		// A failed last update leaves the network change time untouched
		if(status!=null)
		{
			if(status.getStatusCode()!=2)
			{
				networkChangeTime=lastUpdateTime;
			}
		}

	}
}
