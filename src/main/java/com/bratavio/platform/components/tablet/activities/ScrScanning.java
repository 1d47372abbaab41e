/*
 * Runs a tablet screen that starts an on-demand scan, shows its live progress and counters, and
 * then switches to a completed or an interrupted summary. onCreate saves the initial
 * external-storage flag, takes a partial wake lock and builds the delayed runnables. onResume and
 * onConfigurationChanged both rebuild the layout through createScanIntent, which branches on
 * scanState, while a Timer task polls progress during the scan. The stop flow runs through
 * showStopConfirmation, handle, updateFragment and reloadFragment, which move scanState between
 * scanning and scanning_interupted. showReportDetails fills the static scanInfo and scanEngine,
 * and the static startScanning and getStatusBarHeight read them later, so those two depend on a
 * report having been shown first.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.core.DefaultEngine;
import com.bratavio.scan.ondemand.OnDemandController;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanManager;
import com.bratavio.scan.ondemand.ScanProgress;
import com.bratavio.scan.ondemand.ScanResultEntry;
import com.bratavio.virusprotection.ThreatList;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.ExternalMediaReceiver;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgScanReportDetails;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.SystemInfo;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Activity for a running scan; it also takes engine messages through handle after onCreate
 * registers it with DefaultEngine under 650.
 */
public class ScrScanning extends TabletMenuActivity implements View.OnClickListener, MessageHandler {
	/**
	 * Static so the static methods below can reach it without an instance; it is null until
	 * showReportDetails assigns a new ProtectionSettings.
	 */
	private static ProtectionSettings scanEngine;
	/**
	 * First entry of ScanReportStore's scan types, set in showReportDetails; startScanning and
	 * getStatusBarHeight dereference it, so they throw while it is still null (startScanning
	 * catches this, getStatusBarHeight does not).
	 */
	private static ScanProgress scanInfo;
    /**
     * Milliseconds between posting the start or end animation and running startRunnable or
     * completionRunnable.
     */
    private final int ACTION_BAR_APPEARANCE_DELAY = 2200;
    /**
     * Period in milliseconds of the ScanProgressTask timer, which gives five polls per second.
     */
    private final int REFRESH_INTERVAL = 200;
    private Handler uiHandler;
    ImageView animationView;
    ProgressBar progressBar;
    /**
     * Null means no poll is running; createScanIntent creates it only when null, so repeated
     * resumes never stack timers, and it is cancelled and cleared on interruption and in
     * onDestroy.
     */
    Timer progressTimer;
    private int scanType;
    /**
     * Read from the "return" extra; when true, createScanIntent only shows the running scan and
     * never starts a new one.
     */
    private boolean returnFromScan;
    OnDemandController scanManager;
    private Runnable startRunnable;
    private Button bottomButton;
    /**
     * Static, so it survives activity recreation; a scan is started only while it is true, after
     * which it is cleared, and completion or interruption sets it back; updateCounters uses it to
     * pick post-scan texts and the button label.
     */
    private static boolean isPostScan = true;
    /**
     * Fixed location; each writeReport call deletes and recreates this file, so it holds only the
     * latest report.
     */
    private static String reportPath = FileEntry.getAppDataDir() + "ScanReport.txt";
    /**
     * Set through setAnimationReady; once true, createScanIntent skips the start animation and
     * loops the scanning one.
     */
    boolean animationReady;
    private Runnable completionRunnable;
    private PowerManager.WakeLock wakeLock;
    /**
     * Starts at -1 and nothing here reassigns it; in createScanIntent 0 and the pair 1 or 3 pick
     * different interrupted icons, while -1 matches neither and leaves the icon set just before.
     */
    private int interruptReason = -1;
    /**
     * True while the stop confirmation is up; it survives layout rebuilds so createScanIntent
     * re-shows the dialog, and it makes onBackPressed do nothing.
     */
    boolean stopDialogShown = false;
    /**
     * Once true, resolveFinishedState keeps the current state, and the interrupted branch of
     * createScanIntent only refreshes counters until the controller reports state 10.
     */
    boolean stopRequested = false;
    /**
     * Static; getStatusBarHeight sets it and the finish and stop paths clear it; while true the
     * bottom button shows a toast instead of the report dialog.
     */
    static boolean reportDeleted = false;
    /**
     * After the completed summary is first drawn, later rebuilds call toggleMenu directly without
     * replaying the end animation.
     */
    private boolean completeShown = false;
    ScanState scanState;
    /**
     * Public and bound to this activity through its constructor.
     */
    public Handler scanHandler = new ScanningHandler(this);
    private TextView filesScannedText;
    private TextView statusText;
    private TextView resultText;
    private TextView skippedText;
    private TextView repairedText;
    private TextView actionRequiredText;
    private TextView actionFailedText;

    /**
     * Writes one label-plus-value line per argument in parameter order, then the bare status line,
     * then a three-line block (name, location, action) for each entry, each block preceded by a
     * blank line. An IOException is printed and swallowed, which can leave a partial or missing
     * file; startScanning checks that the file exists before sharing it.
     */
    private static void writeReport(String scanType, String scanDate, String version, String databaseDate,
            String startTime, String totalTimeTaken, String noOfScaned, String noOfThreat, String noOfError, String noOfDeletes, String noOfQuarantine,
            String noOfSkipped, String scanStatus, ArrayList foundThreatDetails)
    {
        try {
            File report = new File(reportPath);
            if (report.exists()) {
                report.delete();
            }
            // Deleting first and then creating the file guarantees it holds nothing from an
            // earlier report.
            report.createNewFile();
            FileOutputStream fos = new FileOutputStream(report, false);

            // No charset is given, so the platform default encoding is used.
            OutputStreamWriter osr = new OutputStreamWriter(fos);
            osr.write(Main.appContext.getString(R.string.lbl_dlg_at_report_for)
                    + scanType);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_av_date)
                    + scanDate);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_at_version)
                    + version);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_at_virus_database)
                    + databaseDate);
            osr.write("\n");
            osr.write(Main.appContext.getString(
                    R.string.lbl_dlg_Scan_Started) + startTime);
            osr.write("\n");
            osr.write(Main.appContext.getString(
                    R.string.lbl_dlg_Scan_finished) + totalTimeTaken);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_scan_files_Scanned)
                    + noOfScaned);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_scan_threats_detected)
                    + noOfThreat);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_scan_files_repaired)
                    + noOfError);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_scan_files_deleted)
                    + noOfDeletes);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_scan_files_quarantined)
                    + noOfQuarantine);
            osr.write("\n");
            osr.write(Main.appContext.getString(R.string.lbl_dlg_scan_files_skipped)
                    + noOfSkipped);
            osr.write("\n");
            // Has no label; it is an empty string when the pending count matched none of 1, 3 or
            // 4.
            osr.write(scanStatus);

            if (foundThreatDetails != null) {
                // Unchecked cast; a non-ScanResultEntry element raises ClassCastException, which
                // is not an IOException and so leaves the method.
                for (ScanResultEntry threatEntry : (ArrayList<ScanResultEntry>) foundThreatDetails) {
                    osr.write("\n");
                    osr.write("\n");
                    osr.write(Main.appContext.getString(R.string.lbl_av_dlg_detected)
                            + threatEntry.getThreatName());
                    osr.write("\n");
                    osr.write(Main.appContext.getString(
                            R.string.lbl_av_dlg_location)
                            + threatEntry.getTarget());
                    osr.write("\n");
                    osr.write(Main.appContext.getString(
                            R.string.lbl_av_dlg_action_taken)
                            + threatEntry.getStatusText());
                }
            }
            osr.flush();
            osr.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the start animation as finished and always returns true.
     */
    static boolean setAnimationReady(ScrScanning scanning) {
        scanning.animationReady = true;
        return true;
    }

	/**
	 * Builds the report text file from the static scanInfo and scanEngine and offers it through an
	 * ACTION_SEND chooser. Any exception, including a null scanInfo when showReportDetails has not
	 * run yet, is printed and ignored.
	 */
	public static void startScanning() {
		try
		{
			ArrayList attachmentsUri = new ArrayList();

		    Intent emailIntent = new Intent(
		            android.content.Intent.ACTION_SEND);

		    emailIntent.setType("text/plain");

			emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, scanInfo
		            .getScanTypeName());

		    String scanType = scanInfo.getScanTypeName();
		    // Dates use formatDate style 2, and the start and elapsed times use style 1, the same
		    // choices showReportDetails makes.
		    String scanDate = DateUtils.formatDate(scanInfo
		            .getStartTime(), 2);
		    String version = scanInfo.getVersionName();
		    String databaseDate = DateUtils
		            .formatDate(scanInfo.getDatabaseDate(), 2);
		    String startTime = DateUtils.formatDate(scanInfo
		            .getStartTime(), 1);
		    String totalTimeTaken = DateUtils.formatDate(scanInfo
		            .getElapsedTime(), 1);
		    String noOfScaned = String.valueOf(scanInfo
		            .getScannedCount());
		    String noOfThreat = String.valueOf(scanInfo
		            .getThreatCount());
		    String noOfSkipped = String.valueOf(scanInfo
		            .getSkippedCount());
		    String noOfQuarantine = String.valueOf(scanInfo
		            .getQuarantinedCount());
		    String noOfError = String.valueOf(scanInfo.getErrorCount());
		    String noOfDeletes = String.valueOf(scanInfo.getCleanedCount());

		    String scanStatus = "";

		    // The pending count is mapped to a status text: 3 gives interrupted, 4 completed and 1
		    // failed; any other value leaves the status empty.
		    if (scanInfo.getPendingCount() == 3) {
		        scanStatus = Main.appContext.getString(R.string.lbl_dlg_scan_interrupted);
		    } else if (scanInfo.getPendingCount() == 4) {
		        scanStatus = Main.appContext.getString(R.string.lbl_dlg_scan_completed);
		    } else if (scanInfo.getPendingCount() == 1) {
		        scanStatus = Main.appContext.getString(R.string.lbl_dlg_scan_failed);
		    }

		    ScanResultEntry[] foundThreatDetails = scanEngine
		            .getThreatsForType(scanInfo.getReportId());

		    ArrayList reportList = new ArrayList();

		    if (foundThreatDetails != null) {
		        for (ScanResultEntry scanResultEntry : foundThreatDetails) {
		            reportList.add(scanResultEntry);
		        }
		    }

		    writeReport(scanType, scanDate, version, databaseDate, startTime, totalTimeTaken,
		            noOfScaned, noOfThreat, noOfSkipped, noOfQuarantine,
		            noOfError, noOfDeletes, scanStatus, reportList);

		    File attachment = new File(reportPath);

		    // If writeReport failed, the file may be absent or unreadable, and only a log line
		    // results with no chooser shown.
		    if (attachment.exists() && attachment.canRead()) {
		        Uri uri = Uri.fromFile(attachment);
		        attachmentsUri.add(uri);
		        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

		        Intent chooser = Intent.createChooser(emailIntent, "Share via");
		        // Needed because the chooser is started from the application context, not from an
		        // Activity.
		        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        Main.appContext.startActivity(chooser);
		    } else {
		    	Logger.log("LOGGER", 5, "Attachment error for Report.txt");
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only drops the reference without cancelling the timer; it always returns null.
	 */
	static Timer clearProgressTimer(ScrScanning scanning) {
		scanning.progressTimer = null;
		return null;
	}

	/**
	 * Reloads the layout, sets the title from scanType and configures the views for scanState. It
	 * runs from onResume, onConfigurationChanged, handle and updateFragment, so each branch must
	 * stay correct when repeated. Every exception is printed and swallowed, which can leave the
	 * screen partly set up.
	 */
	final void createScanIntent() {
		try {
			setContentView(R.layout.tablet_scanning);

			// scanType 1, 2 and 3 choose the quick, full and memory-card titles; other values keep
			// the current title.
			switch (scanType) {
			case 1:
				setTitle(Main.appContext.getString(R.string.title_quick_scan));
				break;
			case 2:
				setTitle(Main.appContext.getString(R.string.title_full_scan));
				break;
			case 3:
				setTitle(Main.appContext.getString(R.string.title_scan_memory_card));
				break;
			default:
				break;
			}

			switch (scanState) {
			case scanning:
				// On the first entry the start animation plays and startRunnable runs 2200 ms
				// later; after that the loop animation is shown directly.
				if (animationReady) {
					showScanningAnimation();
				} else {
					try {
						animationView = (ImageView) findViewById(R.id.iv_animation);
						animationView
								.setBackgroundResource(R.drawable.tablet_scanning_starts_animation);
						animationView.post(new ScanAnimationRestarter(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					uiHandler.postDelayed(startRunnable, ACTION_BAR_APPEARANCE_DELAY);
				}

				findViewById(R.id.scanning_now_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.scanning_interrupted_completed_layout)
						.setVisibility(View.GONE);

				int progressPercent = 0;

				// Starts a scan only on a fresh entry, only when the controller's state is 10, and
				// only once, because isPostScan is cleared right after.
				if (isPostScan && !returnFromScan) {
					if (scanManager.getState() == 10) {
						scanManager.start(scanType);
                        isPostScan = false;
					}
				}

				progressBar = (ProgressBar) findViewById(R.id.scanning_image);
				progressPercent = scanManager.getProgress();
				progressBar.setProgress(progressPercent);

				// The existing timer is reused across rebuilds, so a rotation does not add a
				// second poller.
				if (progressTimer == null) {
					progressTimer = new Timer();
					progressTimer.scheduleAtFixedRate(new ScanProgressTask(this),
							0, REFRESH_INTERVAL);
				}

				bottomButton = (Button) findViewById(R.id.button_scanning_bottom);
				bottomButton.setOnClickListener(this);

				updateCounters();

				// Re-showing the dialog after a rebuild also starts another ScanCancelRunner
				// thread, since showStopConfirmation always does.
				if (stopDialogShown) {
					showStopConfirmation();
				}
				break;
			// Completion releases the wake lock; the first time, the end animation plays and
			// completionRunnable follows after the delay, and later rebuilds go straight to
			// toggleMenu.
			case scanning_completed:
				releaseWakeLock();

				if (completeShown) {
					toggleMenu();
				} else {
					try {
						animationView = (ImageView) findViewById(R.id.iv_animation);
						animationView
								.setBackgroundResource(R.drawable.tablet_scanning_ends_animation);
						animationView.post(new ScanAnimationResumer(this));
					} catch (Exception e) {
						e.printStackTrace();
					}

					uiHandler.postDelayed(completionRunnable,
							ACTION_BAR_APPEARANCE_DELAY);
				}
				if (scanManager.getState() == 10) {
					ProgressDialogs.dismissDialog(this,
							"STOPPING_SCAN");
				}
				// Reset so the counters use post-scan texts and the next entry may start a new
				// scan.
				isPostScan = true;
				updateCounters();
				break;
			case scanning_interupted:
			    isPostScan = true;

			    // State 10 means the stop has taken effect, so polling ends and the stopping
			    // dialog closes; while a stop is still pending, only the counters refresh and the
			    // summary is not drawn yet.
			    if (scanManager.getState() == 10) {
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    progressBar = null;

                    stopRequested = false;
                    ProgressDialogs.dismissDialog(
                        this, "STOPPING_SCAN");
                } else if (stopRequested) {
                    updateCounters();
                    break;
                }

				findViewById(R.id.title_header_scanning).setVisibility(
						View.GONE);
				findViewById(R.id.scanning_interrupted_completed_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.scanning_image).setVisibility(View.GONE);
				statusText = (TextView) findViewById(R.id.scanning_interrupted_completed_text);
				statusText.setText(Main.appContext
						.getString(R.string.lbl_scan_scan_interrupted));
				((ImageView) findViewById(R.id.scanning_interrupted_completed_image))
						.setBackgroundResource(R.drawable.tablet_ic_notsecure);
				((RelativeLayout) findViewById(R.id.rl_inner_layout)).findViewById(R.id.iv_animation).setVisibility(View.GONE);

				if (scanManager.getState() == 10) {
					ProgressDialogs.dismissDialog(this,
							"STOPPING_SCAN");
				}

				releaseWakeLock();

				// Picks the interrupted icon from interruptReason; this overrides the icon set a
				// few lines above.
				if (interruptReason == 0) {
					findViewById(R.id.scanning_interrupted_completed_image)
							.setBackgroundResource(R.drawable.ic_ui_interrupted);
				} else if (interruptReason == 1
						|| interruptReason == 3) {
					findViewById(R.id.scanning_interrupted_completed_image)
							.setBackgroundResource(
									R.drawable.ic_ui_interrupted_l);
				}

				statusText = (TextView) findViewById(R.id.scanning_interrupted_completed_text);
				statusText.setText(Main.appContext
						.getString(R.string.lbl_scanning_interrupted));

				updateCounters();
				break;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides where a finished scan lands. A requested stop keeps the current state. Otherwise it
	 * consumes the storage flag saved in onCreate, which defaults to true, records the scan time,
	 * refreshes the widget and the last-scan date. Examples: a false flag gives completed; a true
	 * flag with storage mounted and a mount state other than 1 gives completed; a true flag with
	 * storage unmounted gives interrupted.
	 */
	static ScanState resolveFinishedState(ScrScanning scanning) {
		reportDeleted = false;
		ScanState nextState;
		if (scanning.stopRequested) {
			nextState = scanning.scanState;
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(scanning);
			boolean wasMemoryMounted = preferences.getBoolean("scan_initial_external_memory_state", true);
			// Removed so a stale value cannot affect the next scan; commit writes it
			// synchronously.
			preferences.edit().remove("scan_initial_external_memory_state").commit();
			ScanSettings.getInstance().setLastScanTime(System.currentTimeMillis());
			WidgetBroadcastReceiver.refreshWidget();
			scanning.updateLastScanDate();
			// A memory card that was mounted at scan start but is gone now means the scan was interrupted
			nextState = !wasMemoryMounted ? ScanState.scanning_completed
					: SystemInfo.isExternalStorageMounted() && ExternalMediaReceiver.getCurrentMountState() != 1
							? ScanState.scanning_completed
							: ScanState.scanning_interupted;
		}
		return nextState;
	}

	/**
	 * Draws the completed summary and sets completeShown, so later createScanIntent calls come
	 * here directly instead of replaying the animation.
	 */
	final void toggleMenu() {
		((LinearLayout) (findViewById(R.id.ll_status_textviews)))
				.setOrientation(LinearLayout.VERTICAL);
		completeShown = true;
		findViewById(R.id.title_header_scanning).setVisibility(View.GONE);
		findViewById(R.id.scanning_interrupted_completed_layout).setVisibility(
				View.VISIBLE);
		findViewById(R.id.scanning_image).setVisibility(View.GONE);
		statusText = (TextView) findViewById(R.id.scanning_interrupted_completed_text);
		statusText.setText(Main.appContext
				.getString(R.string.lbl_scan_scan_complete));
		ImageView scanCompletionIcon = (ImageView) findViewById(R.id.scanning_interrupted_completed_image);
		scanCompletionIcon
				.setBackgroundResource(R.drawable.tablet_ic_secure);
		((RelativeLayout) findViewById(R.id.rl_inner_layout)).findViewById(R.id.iv_animation).setVisibility(View.GONE);
		updateCounters();
	}

	/**
	 * Re-reads every counter from scanManager, sums the file and app figures, and fills the text
	 * views, choosing post-scan or live plurals by isPostScan. The optional lines are only made
	 * visible when their count is above zero and are never hidden again here.
	 */
	final void updateCounters() {
		try {
			filesScannedText = (TextView) findViewById(R.id.number_files_scanned);
			resultText = (TextView) findViewById(R.id.result_text);
			repairedText = (TextView) findViewById(R.id.tv_threats_repaired);
			skippedText = (TextView) findViewById(R.id.tv_threats_skipped);
			actionRequiredText = (TextView) findViewById(R.id.tv_threats_require_your_action);
			actionFailedText = (TextView) findViewById(R.id.tv_threats_action_failed);

			int actionFailed;
			String actionStatus;
			int res;
			int resId;

			if (isPostScan) {
				bottomButton = (Button) findViewById(R.id.button_scanning_bottom);
				bottomButton.setOnClickListener(this);

				// Only after the scan does the button label change: resolve now when threats
				// remain, otherwise view details.
				if (scanManager.getThreatCount() > 0) {
					bottomButton.setText(Main.appContext
							.getString(R.string.lbl_resolve_now));
				} else {
					bottomButton.setText(Main.appContext
							.getString(R.string.lbl_view_details));
				}
			}

			// Example: 120 files and 8 apps give 128, used both to pick the plural form and as the
			// format argument.
			final int totalFilesScanned = scanManager.getScannedFileCount()
					+ scanManager.getScannedAppCount();

			if (isPostScan) {
				res = R.plurals.files_scanned_post_scan;

				String filesScan = String.format(getResources()
						.getQuantityString(res, totalFilesScanned),
						totalFilesScanned);
				filesScannedText.setText(filesScan);
			} else {
				res = R.plurals.files_scanned;

				String filesScan = String.format(getResources()
						.getQuantityString(res, totalFilesScanned),
						totalFilesScanned);
				filesScannedText.setText(filesScan);
			}

			final int noOfThreatDetected = scanManager.getInfectedFileCount()
					+ scanManager.getInfectedAppCount();

			if (isPostScan) {
				res = R.plurals.threats_found_post_scan;
				actionStatus = getResources().getQuantityString(res,
						noOfThreatDetected, noOfThreatDetected);
			} else {
				res = R.plurals.threats_found;
				actionStatus = getResources().getQuantityString(res,
						noOfThreatDetected, noOfThreatDetected);
			}

	        // When the text starts with "0", every "0" character is replaced by the btn_no string;
	        // a count such as 10 does not start with "0" and is left alone.
	        if (actionStatus != null && actionStatus.startsWith("0"))
            {
                actionStatus = actionStatus.replace("0", getResources().getString(R.string.btn_no));
            }
			resultText.setText(actionStatus);

			final int totalFilesSkipped = scanManager.getSkippedFileCount()
					+ scanManager.getSkippedAppCount();
			if (totalFilesSkipped > 0) {
				skippedText.setVisibility(View.VISIBLE);

				if (isPostScan) {
					res = R.plurals.threats_skipped_post_scan;
					actionStatus = getResources().getQuantityString(res,
							totalFilesSkipped, totalFilesSkipped);
				} else {
					res = R.plurals.threats_skipped;
					actionStatus = getResources().getQuantityString(res,
							totalFilesSkipped, totalFilesSkipped);
				}
				skippedText.setText(actionStatus);
			}

			// Mode 1 uses the repaired texts and mode 2 the deleted texts; any other mode falls
			// back to the live repaired text. resId picks the matching failed-action plural.
			switch (scanManager.getActiveMode()) {
			case 1:
				res = isPostScan ? R.plurals.threats_repaired_post_scan
						: R.plurals.threats_repaired;
				resId = R.plurals.threats_repair_action_failed_post_scan;
				break;
			case 2:
				res = isPostScan ? R.plurals.threats_deleted_post_scan
						: R.plurals.threats_deleted;
				resId = R.plurals.threats_delete_action_failed_post_scan;
				break;
			default:
				res = R.plurals.threats_repaired;
				resId = R.plurals.threats_repair_action_failed_post_scan;
				break;
			}

			// Repaired files, deleted files and removed apps are counted together; the label comes
			// from the mode chosen above.
			final int totalfilesRepaired = scanManager.getRepairedFileCount()
					+ scanManager.getDeletedFileCount() + scanManager.getRemovedAppCount();

			if (totalfilesRepaired > 0) {
				repairedText.setVisibility(View.VISIBLE);

				if (isPostScan) {
					actionStatus = getResources().getQuantityString(res,
							totalfilesRepaired, totalfilesRepaired);
				} else {
					actionStatus = getResources().getQuantityString(res,
							totalfilesRepaired, totalfilesRepaired);
				}
				repairedText.setText(actionStatus);
			}

			final int noOfThreats = scanManager.getThreatCount();
			if (noOfThreats > 0) {
				if (isPostScan) {
					res = R.plurals.threats_require_action_post_scan;
					actionStatus = getResources().getQuantityString(res,
							noOfThreats, noOfThreats);
				} else {
					res = R.plurals.threats_require_action;
					actionStatus = getResources().getQuantityString(res,
							noOfThreats, noOfThreats);
				}
				actionRequiredText.setVisibility(View.VISIBLE);
				actionRequiredText.setText(actionStatus);
			}

			// The failed-action line is shown only after the scan, and only when repair and delete
			// failures sum to more than zero.
			if (isPostScan) {
				actionFailed = scanManager.getRepairFailedCount()
						+ scanManager.getDeleteFailedCount();

				if (actionFailed > 0) {
					actionFailedText.setVisibility(View.VISIBLE);
					actionStatus = getResources().getQuantityString(resId,
							actionFailed, actionFailed);
					actionFailedText.setText(actionStatus);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the first stored scan type into the static scanInfo and a new ProtectionSettings into
	 * scanEngine, formats the fields the same way startScanning does, and shows them in
	 * DlgFrgScanReportDetails. These assignments are what startScanning and getStatusBarHeight
	 * read later. An empty store array throws here, uncaught.
	 */
	private void showReportDetails() {
		scanEngine = new ProtectionSettings();
		scanInfo = ScanReportStore.getInstance().getScanTypes()[0];

		String scanType = scanInfo.getScanTypeName();
		String scanDate = DateUtils.formatDate(
				scanInfo.getStartTime(), 2);
		String version = scanInfo.getVersionName();
		String databaseDate = DateUtils.formatDate(scanInfo.getDatabaseDate(), 2);
		String startTime = DateUtils.formatDate(scanInfo.getStartTime(), 1);
		String totalTimeTaken = DateUtils.formatDate(
				scanInfo.getElapsedTime(), 1);
		String noOfScaned = String.valueOf(scanInfo
				.getScannedCount());
		String noOfThreat = String
				.valueOf(scanInfo.getThreatCount());
		String noOfSkipped = String.valueOf(scanInfo
				.getSkippedCount());
		String noOfQuarantine = String.valueOf(scanInfo
				.getQuarantinedCount());
		String noOfError = String.valueOf(scanInfo.getErrorCount());
		String noOfDeletes = String.valueOf(scanInfo
				.getCleanedCount());

		String scanStatus = "";

		if (scanInfo.getPendingCount() == 3) {
			scanStatus = getResources().getString(
					R.string.lbl_dlg_scan_interrupted);
		} else if (scanInfo.getPendingCount() == 4) {
			scanStatus = getResources().getString(
					R.string.lbl_dlg_scan_completed);
		} else if (scanInfo.getPendingCount() == 1) {
			scanStatus = getResources().getString(
					R.string.lbl_dlg_scan_failed);
		}

		ScanResultEntry[] foundThreatDetails = scanEngine
				.getThreatsForType(scanInfo.getReportId());

		ArrayList reportList = new ArrayList();

		if (foundThreatDetails != null)
			for (ScanResultEntry scanResultEntry : foundThreatDetails) {
				reportList.add(scanResultEntry);
			}

		DlgFrgScanReportDetails dlgFrgScanReportDetails = new DlgFrgScanReportDetails();
		dlgFrgScanReportDetails.setReportDetails(scanType, scanDate, version,
				databaseDate, startTime, totalTimeTaken, noOfScaned,
				noOfThreat, noOfSkipped, noOfQuarantine, noOfError,
				noOfDeletes, scanStatus, reportList);
		dlgFrgScanReportDetails.setDetailsLayoutId();
		dlgFrgScanReportDetails.show(getSupportFragmentManager(),
				"DlgFrgScanReportDetails");
	}

	/**
	 * Changes the animation, disables the bottom button, starts ScanCancelRunner on a new thread
	 * and sets stopDialogShown before showing the dialog. An existing fragment found by its tag is
	 * shown again; otherwise a new one is added with commitAllowingStateLoss, which does not throw
	 * when the state has already been saved.
	 */
	private void showStopConfirmation() {
		try {
			animationView = (ImageView) findViewById(R.id.iv_animation);
			animationView
					.setBackgroundResource(R.drawable.tablet_scanning_animation);
			animationView.post(new ScanAnimationStopper(this));

			if (bottomButton == null) {
				bottomButton = (Button) findViewById(R.id.button_scanning_bottom);
			}

			bottomButton.setClickable(false);
			new Thread(new ScanCancelRunner(this)).start();
			stopDialogShown = true;

			DlgFrgConfirmation dlgFrgConfirmation = (DlgFrgConfirmation) getSupportFragmentManager()
					.findFragmentByTag("STOP_SCAN_CONFIRMATION_DIALOG");

			if (dlgFrgConfirmation == null) {
				DlgFrgConfirmation confirmation = new DlgFrgConfirmation();
				confirmation.setTitle(getString(R.string.title_stop_scan));
				confirmation
						.setMessage(getString(R.string.msg_sure_stop));
				confirmation.setOkText(getString(R.string.btn_yes));
				confirmation.setCancelText(getString(R.string.btn_no));
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction
						.add(confirmation,
								"STOP_SCAN_CONFIRMATION_DIALOG");
				transaction.commitAllowingStateLoss();
			} else {
				dlgFrgConfirmation
						.show(getSupportFragmentManager(),
								"STOP_SCAN_CONFIRMATION_DIALOG");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The isHeld check matters because releasing an unheld lock throws, and this runs from several
	 * paths.
	 */
	private void releaseWakeLock() {
		if ((wakeLock != null) && wakeLock.isHeld())
			wakeLock.release();
	}

	/**
	 * Copies every detected item into the ThreatList singleton, then opens ScrThreatAlert without
	 * a transition; a null items array is caught and printed.
	 */
	private void openThreatAlert() {
		try {
			ThreatList threatList = ThreatList.getInstance();
			ScanItem[] items = scanManager.getDetectedItems();
			for (int index = 0; index < items.length; index++) {

				threatList.add(items[index]);
			}

			Intent intent = new Intent(this, ScrThreatAlert.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loops the scanning animation; posting the starter lets it run once the view is attached.
	 */
	final void showScanningAnimation() {
		try {
			animationView = (ImageView) findViewById(R.id.iv_animation);
			animationView
					.setBackgroundResource(R.drawable.tablet_scanning_animation);
			animationView.post(new ScanAnimationStarter(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only id 34 acts: it starts ScanningFirstInvokeTask, marks the stop as requested, shows the
	 * stopping dialog and redraws as interrupted, which while the stop is pending only refreshes
	 * counters. Every id is returned unchanged.
	 */
	@Override
	public final int handle(int id, Object object) {
		switch (id) {
		case 34: {
			new Thread(new ScanningFirstInvokeTask(this)).start();
			stopRequested = true;
			ProgressDialogs.showProgressDialog(
					this,
					getString(R.string.lbl_stopping_scan),
					"STOPPING_SCAN");
			scanState = ScanState.scanning_interupted;
			createScanIntent();
			break;
		}
		}
		return id;
	}

	@Override
	public final void applyPatternBackground() {
		// Runs the pattern-background runnable 300 ms later on a Handler for the calling thread's
		// looper.
		new Handler().postDelayed(new PatternBackgroundRunnable(this),
				300);

	}

	@Override
	public final void updateFragment(int id) {
		super.updateFragment(id);
		new Thread(new ScanningSecondInvokeTask(this)).start();
		stopRequested = true;
		reportDeleted = false;
		ProgressDialogs.showProgressDialog(
				this,
				getString(R.string.lbl_stopping_scan),
				"STOPPING_SCAN");
		scanState = ScanState.scanning_interupted;
		createScanIntent();
		stopDialogShown = false;
	}

	@Override
	public final void reloadFragment(int id) {
		super.reloadFragment(id);
		bottomButton.setClickable(true);
		new Thread(new ScanStarterRunnable(this)).start();
		showScanningAnimation();
		scanState = ScanState.scanning;
		stopDialogShown = false;
	}

	@Override
	public void onBackPressed() {

		if(stopDialogShown) {
			return;
		}
		else {
			ScanItem [] items=scanManager.getDetectedItems();
			if(null != items && items.length>0)
			{
				ScanManager.getInstance().handle(31,scanManager.getDetectedItems());
			}
			scanManager.setAutoRestart(true);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (scanManager == null) {
			scanManager = OnDemandController.getInstance();
		}
		switch (view.getId()) {
		case R.id.button_scanning_bottom:
			switch (scanState) {
			case scanning:
				showStopConfirmation();
				break;
			case scanning_completed:
				bottomButton.setClickable(true);
				if (scanManager.getThreatCount() > 0) {
					scanManager.setEnabled(true);
					openThreatAlert();
				} else {
					if (!reportDeleted) {
						showReportDetails();
					} else {
						UiHelper.showCenteredResToast(
								R.string.msg_report_already_deleted,
								1);
					}
				}
				break;
			case scanning_interupted:
				bottomButton.setClickable(true);
				if (scanManager.getThreatCount() > 0) {
					scanManager.setEnabled(true);
					openThreatAlert();
				} else {
					if (!reportDeleted) {
						showReportDetails();
					} else {
						UiHelper.showCenteredResToast(
								R.string.msg_report_already_deleted,
								1);
					}
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		createScanIntent();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = this.getIntent().getExtras();
		int type = extras.getInt("EXTRA");
		scanManager = OnDemandController.getInstance();
		scanType = type;
		returnFromScan = extras.getBoolean("return");
		scanState = ScanState.scanning;
		final boolean isMemoryMounted = OnDemandController.isRunningState(scanType)
				&& SystemInfo.isExternalStorageMounted();

		PreferenceManager
				.getDefaultSharedPreferences(this)
				.edit()
				.putBoolean("scan_initial_external_memory_state",
						isMemoryMounted).commit();
		// A partial lock keeps the CPU running with the screen off; ON_AFTER_RELEASE resets the
		// user-activity timer when it is released.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "ScrScanning");
		wakeLock.acquire();
		setContentView(R.layout.tablet_scanning);
		stopDialogShown = scanManager.getState() == 30;
		if (stopDialogShown) {
			showStopConfirmation();
		}
		stopRequested = scanManager.getState() == 40;
		if (stopRequested) {
			scanState = ScanState.scanning_interupted;
			ProgressDialogs.showProgressDialog(
					this,
					getString(R.string.lbl_stopping_scan),
					"STOPPING_SCAN");
		}
		uiHandler = new Handler();
		startRunnable = new ScanningResumeTask(this);
	    completionRunnable=new ScanRefreshRunnable(this);
		hideScanInfo();
		DefaultEngine.getInstance().register(this, 650);

		// Setting this flag to false before the scan starts
		scanManager.setAutoRestart(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		scanManager.setEnabled(false);
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		releaseWakeLock();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (scanState == ScanState.scanning) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			super.onKeyUp(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ProgressDialogs.dismissDialog(this,
				"STOP_SCAN_CONFIRMATION_DIALOG");
	}

	@Override
	protected void onResume() {
		super.onResume();
		createScanIntent();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Marks the report deleted and passes scanInfo's report id to ScanReportStore.onProgress; it
	 * needs scanInfo from showReportDetails and throws if that has not run.
	 */
	public static void getStatusBarHeight() {
		reportDeleted = true;
		final int index = scanInfo.getReportId();
		ScanReportStore reportStore = ScanReportStore.getInstance();
		reportStore.onProgress(index);
	}
}
