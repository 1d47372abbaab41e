/*
 * Detects, on each activity resume, whether a running task's top activity is a factory-reset
 * screen or one of the activities that handle package deletion, and reacts by blocking the phone,
 * saving an anti-theft report and starting the block screen. The constructor resolves the
 * delete-handling activities once into knownComponents, and activityResuming checks every running
 * task's top activity against them. When a delete activity is on top, the ActivityManager log read
 * through logger is searched, newest entry first, for a line naming that activity and this app's
 * package; only such a line counts as an attempt to remove this app. Two static flags are shared
 * with callers: selfUninstalling lets one uninstall by the app itself pass unreported, and
 * factoryResetHandled keeps a factory-reset screen from triggering again until a related settings
 * screen is seen.
 */
package com.bratavio.platform;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bratavio.core.ServiceManager;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DeviceAdminHelper;
import com.bratavio.platform.util.logcat.LogEntry;
import com.bratavio.platform.util.logcat.LogcatException;
import com.bratavio.platform.util.logcat.LogcatReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * A watcher implementation that detects attempts to uninstall QH or to
 * factory reset the device by watching the Activities brought to the top of
 * the running tasks.
 * 
 * @see ActivityWatcherRegistrar
 */
public final class UninstallWatcher extends ActivityWatcherRegistrar {
    /** A <tt>Map</tt> of Activities that can be used to initiate an uninstall. */
    private Map      knownComponents;

    /**
     * Reads entries logged under the ActivityManager tag; clearLog is called after each non-empty
     * read so entries already examined are not matched again on a later resume.
     */
    private LogcatReader logger;

    /**
     * Set by getEntries and reset by the first uninstall match that reaches the report step, so
     * one such match goes unreported; the constructor also resets it.
     */
    public static boolean selfUninstalling;

    /**
     * True once a factory-reset screen has been handled; cleared when a PrivacySettings or
     * deviceinfo.Memory screen is seen on top, so entering the reset screen again from there
     * triggers a new block.
     */
    public static boolean factoryResetHandled = false;

    /**
     * Constructor: builds a map of known activities in context of app uninstall
     */
    public UninstallWatcher() {
        // Main.appContext must already be set when a watcher is constructed.
        PackageManager pm = Main.appContext.getPackageManager();
        Intent uninstall = new Intent(Intent.ACTION_DELETE);
        // The package scheme makes the query match the activities that handle deleting an
        // installed package.
        uninstall.setData(Uri.fromParts("package", "", null));

        List entries = pm.queryIntentActivities(uninstall, 0);
        // Keyed by the flattened component string so activityResuming tests a top activity with
        // one lookup; two resolved entries with the same component share a key and the later one
        // overwrites the earlier.
        knownComponents = new HashMap(entries.size());

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ResolveInfo info = (ResolveInfo) iter.next();
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;
            knownComponents.put(new ComponentName(packageName, className).flattenToString(),
                    new ComponentName(packageName, className));
        }

        // Constructing a new watcher drops any pending self-uninstall mark.
        selfUninstalling = false;
        this.logger = new LogcatReader("ActivityManager");
    }

    /**
     * Marks the next detected uninstall as started by the app itself, so it
     * is not reported.
     */
    public static void getEntries() {

        selfUninstalling = true;
    }

    @Override
    public void closingSystemDialogs(String reason) {
    }

    @Override
    public void activityResuming(int id) {

        ComponentName componentname;
        ActivityManager activitymanager;
        List runningTasks;
        boolean uninstallActivityFound;
        uninstallActivityFound = false;

        // Get running tasks
        AntitheftSettings antitheftSettings = AntitheftSettings.getInstance();
        // Integer.MAX_VALUE asks for as many running tasks as the platform will return.
        activitymanager = (ActivityManager) Main.appContext.getSystemService("activity");
        runningTasks = activitymanager.getRunningTasks(0x7fffffff);
        componentname = null;

        for (int k = 0; k < runningTasks.size(); k++) {
            componentname = ((ActivityManager.RunningTaskInfo) runningTasks.get(k)).topActivity;
            // The factory-reset checks run only while service 2 is enabled; otherwise only the
            // uninstall lookup below applies.
            if (ServiceManager.getInstance().isEnabled(2)) {
                if (componentname.flattenToString().contains("PrivacySettings")
                        || componentname.flattenToString().contains("deviceinfo.Memory")) {
                    factoryResetHandled = false;
                }

                // Alert for Factory Reset only when Anti-Theft is enabled

                if (componentname.flattenToString().contains("MasterClear") && factoryResetHandled == false) {
                    // Set before acting so later resumes while the reset screen stays on top do
                    // not save another report or restart the block screen.
                    factoryResetHandled = true;
                    BlockScreenController.active = true;
                    // The phone is blocked before the report is saved and the block screen starts.
                    antitheftSettings.blockPhone();

                    String marketreason = RecoveryStrings
                            .getString(R.string.msg_at_report_reason_factory_reset);
                    AntiTheftReport report = new AntiTheftReport(System.currentTimeMillis(),
                            AntiTheftReport.BLOCKED_FACTORY_RESET, marketreason);
                    AntitheftReportStore antitheftReportStore = AntitheftReportStore.getInstance();
                    antitheftReportStore.saveReport(report);

                    // block the screen now
                    BlockScreenController blockscreenController = BlockScreenController.getInstance();
                    blockscreenController.start();

                    // Returns without looking for an uninstall activity in the remaining tasks.
                    return;
                }
            }

            // The loop stops at the first delete activity, so componentname keeps that activity
            // for the log search below.
            if (knownComponents.containsKey(componentname.flattenToString())) {
                uninstallActivityFound = true;
                break;
            }
        }

        if (uninstallActivityFound) {
            try {
                List list = logger.dumpLog();
                // A null or empty log means no action, and the log is left uncleared.
                if (list == null || list.size() == 0) {
                    return;
                }
                logger.clearLog();

                // figure out if this is an uninstall attempt
                for (ListIterator iter = list.listIterator(list.size()); iter.hasPrevious();) {
                    // Walking from the end checks the newest log lines first, and the first
                    // matching line decides the outcome.
                    LogEntry entry = (LogEntry) iter.previous();
                    String msg = entry.message;
                    // The trailing space after the package name keeps a longer package that begins
                    // with this app's name from matching; for example a line naming com.ab does
                    // not match a package com.a.
                    if (msg.contains(componentname.flattenToShortString())
                            && msg.contains(Main.appContext.getPackageName() + " ")) {
                        // If Device Administrator is enabled, the app must
                        // not be uninstalled
                        if (!ServiceManager.getInstance().isEnabled(2)) {
                            // With service 2 disabled, the user only sees a toast, and only when
                            // device admin is supported and active; no report is saved and the
                            // phone is not blocked.
                            if (DeviceAdminHelper.isSupported()) {
                                DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance();
                                if (deviceAdminHelper.isAdminActive()) {
                                    Main.uiHandler.post(new UninstallToast(this));
                                }
                            }
                            return;
                        }

                        // An uninstall marked by getEntries is consumed here and passes without a
                        // report.
                        if (selfUninstalling) {
                            selfUninstalling = false;
                            return;
                        }
                        String s = RecoveryStrings
                                .getString(R.string.msg_at_report_reason_uninstall);
                        AntiTheftReport antitheftreport = new AntiTheftReport(
                                System.currentTimeMillis(), AntiTheftReport.BLOCKED_UNINSTALL, s);
                        AntitheftReportStore antitheftreportstore = AntitheftReportStore
                                .getInstance();
                        antitheftreportstore.saveReport(antitheftreport);
                        // The report is saved before the phone is blocked and the block screen
                        // starts.
                        antitheftSettings.blockPhone();

                        BlockScreenController blockscreencontroller = BlockScreenController
                                .getInstance();
                        blockscreencontroller.start();
                        return;
                    }
                }
            } catch (LogcatException ex) {
                // A log read or clear failure is only logged, so the uninstall attempt is neither
                // reported nor blocked.
                Logger.log("UninstallWatcher", 5, "Could not read or clear the activity log", ex);
            }
        }
    }
}
