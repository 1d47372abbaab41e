package com.bratavio.virusprotection;

import com.bratavio.core.ServiceGroup;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.scan.ondemand.ScanListener;
import com.bratavio.scan.ondemand.ScanResponse;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.ActiveCountMonitor;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.virusprotection.ReportBundles;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;

import java.util.Hashtable;

/**
 * Queues files reported by the monitor for scanning and reports
 * the threats found in them.
 */

public final class ScanCoordinator implements MessageHandler
{
    private ServiceGroup monitor;
    /**
     * Maps a path to itself after message 17 or 23, or to the Long time of the last message 18.
     */
    private Hashtable recentlyHandled;
    /**
     * One-shot: the next event for an allowed path is swallowed and the path removed.
     */
    private Hashtable allowed;
    /**
     * Excluded paths are never scanned until unexclude() removes them.
     */
    private Hashtable excluded;
    private ScanListener scanner;
    /**
     * The virus protection option in force at the last detection.
     */
    private int scanType;
    private String currentFile;
    private boolean started;

    ScanCoordinator(ScanListener layer)
    {
        scanner = layer;
        recentlyHandled = new Hashtable();
        excluded = new Hashtable();
        allowed = new Hashtable();
        monitor = new ActiveCountMonitor();
        started = false;
    }

    /**
     * Maps the virus protection option and the result of the
     * action taken to the action code of the report.
     */
    private static int toResultCode(int op, ScanResponse response)
    {
        // Worked codes: option 1 gives 3 if the action state is 2, else 5. Option 2 gives 2 if the
        // state is 2, else 4. Option 4 gives 1. Any other option gives 0, which ThreatInfo turns
        // into no action text.
        switch (op)
        {
            case 1: // repaired or repair failed
                return response.getState() == 2 ? 3 : 5;

            case 2: // deleted or delete failed
                return response.getState() != 2 ? 4 : 2;

            case 4: // skipped
                return 1;
        }

        return 0;
    }

    /**
     * Returns 2 when the message was handled, 3 otherwise.
     */
    @Override
    public final int handle(int id, Object data)
    {
        long now = System.currentTimeMillis();

        switch (id)
        {
            case 17:
            case 23:
            {
                int option = ScanSettings.getInstance().getVirusProtectionOption();
                // When the last detection used option 4 and the option has changed since, all
                // tracked paths are forgotten and get scanned again.
                if (scanType == 4 && scanType != option)
                    recentlyHandled.clear(); // reset

                // if file is in excluded list then do not call scan method
                if(allowed.containsKey(data))
                    allowed.remove(data);
                else if(!excluded.containsKey(data) && !recentlyHandled.containsKey(data))
                {
                    // A path reported by 17 or 23 is scanned once, until reset, a change from
                    // option 4, or message 18.
                    recentlyHandled.put(data, data);
                    scanner.buildStartEvent(data);
                }
                break;
            }

            case 18:
            {
                // if file is in allowed list then remove the file else scan
                if(allowed.containsKey(data))
                    allowed.remove(data);
                else if(!excluded.containsKey(data))
                {
                    boolean handled = false;
                    int option = ScanSettings.getInstance().getVirusProtectionOption();
                    if (option == 4)
                    {
                        Object last = recentlyHandled.get(data);
                        // With option 4, an event within 1000 ms of the previous one is ignored
                        // but still refreshes the time. Writes at 0, 800 and 1500 ms scan only at
                        // 0; one at 3000 ms scans again. A path stored by 17 or 23 holds no Long,
                        // so it is always scanned.
                        if (last != null && last instanceof Long && now - ((Long)last).longValue() <= 1000L)
                        {
                            // this file has been modified very recently, so ignore further modifications
                            handled = true;
                            recentlyHandled.put(data, new Long(now));
                        }
                    }

                    if (!handled)
                    {
                        recentlyHandled.put(data, new Long(now));
                        scanner.buildStartEvent(data);
                    }
                }
                break;
            }


            case 32:
                reset();
                break;

            default:
                return 3;
        }

        return 2;
    }

    /**
     * Clears the tracked, excluded and allowed paths.
     */
    public final void reset()
    {
        recentlyHandled.clear();
        excluded.clear();
        allowed.clear();
    }

    final void onScanResult(ScanResponse result)
    {
        // A failed result, or one whose time is not 3, releases the scanner with 0. A detection
        // passes the option as the action to take.
        if (result.getState() != 2 || result.getTime() != 3L)
            scanner.buildStopEvent(new Integer(0));
        else
        {
            scanType = ScanSettings.getInstance().getVirusProtectionOption();
            // The state of this action result decides the code, for example a failed delete.
            ScanResponse actionResult = scanner.buildStopEvent(new Integer(scanType));

            // if display alerts option is set
            if (ScanSettings.getInstance().getDisplayAlertMsg())
            {
                // add the threat to the threat list
                ThreatInfo entry = new ThreatInfo();
                entry.setAction((toResultCode(scanType, actionResult)));
                entry.setPath(currentFile);
                entry.setName((String)result.getData());
                // The result must carry an Integer "virus_type" property.
                entry.setActionCode(((Integer) result.getProperty("virus_type")).intValue());

                ThreatList.getInstance().add(entry);
            }
            else
            {
                // to show virus count in status bar
                StatusNotifier.setVirusCount(StatusNotifier.getVirusCount() + 1);
                StatusNotifier.showNotification(4,
                                                ReportBundles.formatVirusMessage(currentFile));
            }

            // log the report for scanned items irrespective of user's choice to display status and alert
            ReportDatabase.getInstance().insertReport(new ThreatRecord(System.currentTimeMillis(), 2,
                                                                      (String)result.getData(),
                                                                      currentFile,
                                                                      toResultCode(scanType, actionResult)));
            // clear the file name until the next scan starts
            currentFile = null;
        }
    }

    final void setFile(String file)
    {
        currentFile = file;
    }

    public final void start()
    {
        if (!started)
        {
            started = true;
            monitor.register(this, 0);
        }
    }

    public final void allow(String path)
    {
        allowed.put(path, path);
    }

    /**
     * Unregisters from the monitor and clears all tracked paths.
     */
    public final void stop()
    {
        if (started)
        {
            started = false;
            monitor.unregister(this, 0);
            // Stopping forgets every tracked, excluded and allowed path.
            reset();
        }
    }

    public final void exclude(String path)
    {
        excluded.put(path, path);
    }

    public final void unexclude(String path)
    {
        excluded.remove(path);
    }
}
