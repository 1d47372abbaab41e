package com.bratavio.virusprotection;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.BetaListModule;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanListener;
import com.bratavio.scan.ondemand.ScanManager;
import com.bratavio.scan.ondemand.ScanResponse;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.virusprotection.ReportBundles;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;
import com.bratavio.platform.virusprotection.VirusProtectionMessages;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Queues apps for scanning, tracks the threats found in them and
 * reports what happens to those threats to the report database
 * and the status bar.
 */

public final class ProtectionController implements MessageHandler
{
    /**
     * The shared threat list; set while this controller is started.
     */
    public static ThreatList threatList;
    /**
     * Set by start() and cleared by stop(); scan results are dropped while it is false, and
     * ScanStarter stops queueing apps.
     */
    boolean enabled;

    /**
     * Receives the scan requests for apps and the threats to clean.
     */
    ScanListener listener;

    /**
     * Apps queued for scanning, mapped to whether the user is
     * notified about their scan.
     */
    Hashtable decisions;

    /**
     * Detected threats awaiting handling; keys and values are
     * the ThreatEntry objects.
     */
    private Hashtable threats;

    /**
     * Whether the user is notified about the scan of the app
     * currently being scanned.
     */
    private boolean cleanOnDetect;

    /**
     * Set when stop() is called while threats are still pending.
     */
    private boolean stopPending;

    /**
     * Queues all installed apps for scanning.
     */
    private Runnable scanTask;

    public ProtectionController(ScanListener listener)
    {
        // One ScanStarter is made here and reused by every startScan().
        scanTask = new ScanStarter(this);
        this.listener = listener;
    }

    /**
     * Updates the report record of a handled threat and lowers the
     * threat count shown in the status bar.
     *
     * @param item the threat item
     * @param action the action code stored in the report
     * @param recordId the id of the report record to update
     */
    private synchronized void reportThreat(ScanItem item, int action, int recordId)
    {
        // Lowers the status bar count by one for one handled threat. At zero the notification is
        // cancelled. If the count was already zero, it would become -1, neither branch runs, and
        // the stored count stays unchanged.
        int count = StatusNotifier.getThreatCount() - 1;

        if (count > 0)
        {
            StatusNotifier.setThreatCount(count);
            StatusNotifier.showNotification(6, null);
        }

        if (count == 0)
        {
            StatusNotifier.setThreatCount(count);
            StatusNotifier.cancelNotification(6); // no more need for this
        }

        // The record's action becomes 2 for a cleaned threat or 1 for a skipped one, as the
        // callers pass it.
        ReportDatabase.getInstance().updateReport(recordId,
                                                  new ThreatRecord(System.currentTimeMillis(),
                                                                     3, item.getPath(),
                                                                    item.getSourceDir(),
                                                                    action));
    }

    /**
     * Clears the threat notification and records each of the given
     * threats with action code 1, as for a skipped threat.
     *
     * @param items the threat items to remove
     */
    private synchronized void reportRemovedAll(ScanItem items[])
    {
        // The count is zeroed once for the whole batch rather than lowered per item.
        StatusNotifier.setThreatCount(0);
        StatusNotifier.cancelNotification(6);

        for (int i = 0; i < items.length; i++)
        {
            // Only items still pending get their report updated. Each is removed, so a later clean
            // or skip of the same item is a no-op.
            ThreatEntry entry = (ThreatEntry)threats.remove(items[i]);
            if (entry != null) // not expected but to be safe
            {
                ReportDatabase.getInstance().updateReport(entry.alertId,
                                                          new ThreatRecord(System.currentTimeMillis(),
                                                                             3, entry.getPath(),
                                                                            entry.getSourceDir(),
                                                                            1));
            }
        }
    }

    /**
     * Handles a threat to be cleaned: reports it, removes it from the
     * threat list and passes it to the scanner to clean.
     *
     * @param item the threat to be cleaned
     */
    private synchronized void handleCleaned(Object item)
    {
        ThreatEntry entry = (ThreatEntry)threats.remove(item);
        if (entry == null)
            return;

        // A missing entry returns early above, so a threat is never reported or counted twice.
        reportThreat(entry, 2, entry.alertId);

        // Build device 1 removes the entry and updates the threat alert. Other builds discard it
        // without an alert update.
        if (BuildInfo.getBuildDevice() == 1)
        {
            ThreatList.getInstance().remove(entry);
        }
        else
        {
            ThreatList.getInstance().discard(entry);
        }

        // The entry is a ScanItem, so a ScanWorker listener queues it to be cleaned on its worker
        // thread instead of handling it at once.
        listener.buildStopEvent(entry);
    }

    /**
     * Handles a skipped threat.
     *
     * @param item the item to be skipped.
     */
    private synchronized void handleSkipped(Object item)
    {
        ThreatEntry entry = (ThreatEntry)threats.remove(item);
        if (entry == null)
            return;

        reportThreat(entry, 1, entry.alertId);

        // Only build device 1 takes a skipped threat out of the threat list; on other builds it
        // stays listed.
        if (BuildInfo.getBuildDevice() == 1)
        {
            ThreatList.getInstance().remove(entry);
        }
    }

    private void startScan()
    {
        listener.buildStartEvent(scanTask);
    }

    /**
     * Shuts virus protection down once a pending stop has no
     * threats left.
     */
    private synchronized void stopIfIdle()
    {
        // Runs after every handled threat, so a stop deferred by stop() completes once the last
        // pending threat is gone.
        if (stopPending && threats.size() <= 0)
        {
            stopPending = false;
            VirusProtection.getInstance().shutdown();
        }
    }

    /**
     * Handles app, app state and scan manager messages.
     * Returns 2 when the message was handled, 3 otherwise.
     */
    @Override
    public final int handle(int id, Object data)
    {
        switch (id)
        {
            case 24: // queue the app, notifying the user about its scan
            {
                decisions.put(data, new Boolean(true));
                listener.buildStartEvent(data);
                return 2;
            }

            case 26: // queue the app without notifying
            {
                decisions.put(data, new Boolean(false));
                listener.buildStartEvent(data);
                return 2;
            }

            // An app to clean. It is looked up among the pending threats the same way a ScanItem
            // is.
            case 25:
            {
                handleCleaned((AppInfo)data);
                stopIfIdle();
                return 2;
            }

            case 27:
            {
                // Only app states with bit 0x10 set, for example 0x13, queue all installed apps
                // again. Other states return 3 so other handlers can take them.
                long status = ((Long)data).longValue();
                if ((status & 0x10L) != 0)
                {
                    startScan();
                    return 2;
                }

                return 3;
            }

            case 29:
            {
                handleCleaned((ScanItem)data);
                stopIfIdle();
                return 2;
            }

            case 30:
            {
                handleSkipped((ScanItem)data);
                stopIfIdle();
                return 2;
            }

            case 31:
            {
                // The whole array is treated as skipped, with action code 1.
                reportRemovedAll((ScanItem[])data);
                stopIfIdle();
                return 2;
            }

            default:
                return 3;
        }
    }

    /**
     * Sorts a result into one of five cases: failed, clean, skipped, already pending, or new
     * threat. Every case first releases the scanner with buildStopEvent(0).
     */
    final synchronized void onScanResult(ScanResponse result)
    {
        /* if virus protection is turned off, ignore the result !! */
        if (!enabled)
            return;

        ScanItem item = (ScanItem) result.getData();
        // The status takes the current virus protection option before the checks below, so option
        // 4 selects the skip case.
        item.setStatus(ScanSettings.getInstance().getVirusProtectionOption());

        if (result.getState() != 2)
        {
            // not done successfully
            listener.buildStopEvent(new Integer(0));
        }
        else if(result.getTime() != 3L)
        {
            // A time other than 3 is reported as clean. The message is posted only when the user
            // asked to be told about this app's scan.
            listener.buildStopEvent(new Integer(0));

            if(cleanOnDetect)
            {
                StatusNotifier.postDelayedNotification(
                    VirusProtectionMessages.getCleanMessage(item), false);
            }
        }
        else if (item.getStatus() == 4) // skip option
        {
            listener.buildStopEvent(new Integer(0));

            /* alerts on: add to the threat list, otherwise notify in the status bar */
            if (ScanSettings.getInstance().getDisplayAlertMsg())
            {
               // Skipped threats never enter threats, so they never hold up a deferred stop.
               threatList.add(item);
            }
            else
            {
                StatusNotifier.setSecondaryThreatCount(
                                 StatusNotifier.getSecondaryThreatCount() + 1);
                StatusNotifier.showNotification(13,
                                  VirusProtectionMessages.getSkippedMessage(item.getLabel()));
            }
            // The report id is not kept, because a skipped threat has no later update.
            ReportDatabase.getInstance().insertReportAndGetId(
                                        new ThreatRecord(System.currentTimeMillis(),
                                                           3, item.getPath(),
                                                          item.getSourceDir(),
                                                          1));
        }
        else if(threats.containsKey(item))
        {
            // already reported threat
            if(ScanSettings.getInstance().getDisplayAlertMsg())
            {

               // The entry stays in threats. Only the list and the status bar count change, and a
               // count already at zero is left unchanged.
               threatList.add(item);

               int count = StatusNotifier.getThreatCount();
               count--;
               if(count == 0)
               {
                  StatusNotifier.setThreatCount(count);
                  StatusNotifier.cancelNotification(6);
               }
               else if(count > 0)
               {
                  StatusNotifier.setThreatCount(count);
                  StatusNotifier.showNotification(6, null);
               }
            }

            listener.buildStopEvent(new Integer(0));
        }
        else // fresh
        {
            listener.buildStopEvent(new Integer(0));

            // inserting report for newly detected virus irrespective
            // of display alert option
            int alertId = ReportDatabase.getInstance().insertReportAndGetId(
                                        new ThreatRecord(System.currentTimeMillis(), 3,
                                                         item.getPath(), item.getSourceDir(),
                                                         3));

            int alertCount = StatusNotifier.getThreatCount();
            ThreatEntry entry = new ThreatEntry(item, alertId);
            // The entry is both key and value, and getThreats() returns the values.
            threats.put(entry, entry);
            // The threat is listed whether or not alerts are on; the alert setting only decides
            // the status bar notification.
            threatList.add(item);

            /* alerts off: notify in the status bar */
            if(!ScanSettings.getInstance().getDisplayAlertMsg())
            {
               StatusNotifier.setThreatCount(alertCount + 1);
               StatusNotifier.showNotification(6,
                                               ReportBundles.getThreatMessage(item));
            }
        }
    }

    /**
     * Called just before an app is scanned. It takes and removes the app's notify decision, so
     * cleanOnDetect applies to the result that follows. An app with no decision leaves the
     * previous value in place.
     */
    final synchronized void onFileResult(AppInfo item)
    {
        if (enabled && decisions.containsKey(item))
        {
            cleanOnDetect = ((Boolean)decisions.get(item)).booleanValue();
            decisions.remove(item);

            if(!threats.containsKey(item) && cleanOnDetect)
            {
               StatusNotifier.postDelayedNotification(
                              VirusProtectionMessages.getScanningMessage(item), true);
            }
        }
    }

    /**
     * Returns the pending ThreatEntry objects. The array length equals the number of pending
     * threats.
     */
    public final synchronized ScanItem[] getThreats()
    {
        ScanItem items[] = new ScanItem[threats.size()];
        Enumeration keys = threats.keys();

        for (int i = 0; keys.hasMoreElements(); i++)
        {
            items[i] = (ScanItem)threats.get(keys.nextElement());
        }

        return items;
    }

    public final synchronized boolean isStopping()
    {
        // See VirusProtection class.
        return stopPending;
    }

    /**
     * After a deferred stop, it resumes with the existing maps and registrations and only queues a
     * new scan. Otherwise it builds fresh maps and registers with all three sources.
     */
    public final synchronized void start()
    {
        enabled = true;
        if (stopPending)
        {
            stopPending = false;
            // continue scanning
            startScan();
        }
        else
        {
            decisions = new Hashtable();
            threats = new Hashtable();
            threatList = ThreatList.getInstance();

            AppStateBroadcaster.getInstance().register(this, 0);
            BetaListModule.getInstance().register(this, 0);
            ScanManager.getInstance().register(this, 0);

            startScan();

            // Blocked actions are reset only on a fresh start, not when resuming a deferred stop.
            ReportDatabase.getInstance().resetBlockedActions();
        }
    }

    /**
     * enabled is cleared first so new results are dropped at once. With threats still pending,
     * teardown waits for stopIfIdle().
     */
    public final synchronized void stop()
    {
        enabled = false;
        if (threats.size() > 0)
        {
            stopPending = true;
        }
        else
        {
            // reset threat count on teardown
            StatusNotifier.setThreatCount(0);
            StatusNotifier.cancelNotification(6);

            AppStateBroadcaster.getInstance().unregister(this, 0);
            BetaListModule.getInstance().unregister(this, 0);
            ScanManager.getInstance().unregister(this, 0);

            // This clears the shared static list reference for every user of
            // ProtectionController.threatList.
            threatList = null;
            threats = null;
            decisions = null;
        }
    }
}
