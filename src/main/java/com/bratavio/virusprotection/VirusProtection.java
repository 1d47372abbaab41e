/*
 * Singleton that links the scanning parts together. The ScanWorker sends its messages here, and
 * handle() routes file messages to the ScanCoordinator and app messages to the
 * ProtectionController, both of which send their requests to that same worker. init() starts the
 * worker thread, then the two components. shutdown() stops the components and stops the worker
 * only when the controller is not waiting on pending threats.
 */
package com.bratavio.virusprotection;

import com.bratavio.core.FileLogger;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.scan.ondemand.ScanResponse;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.util.AppInfo;

/**
 * Owns the virus protection scanner, scan coordinator and
 * protection controller.
 */

public final class VirusProtection implements MessageHandler
{
    private boolean initialized;

    private ScanWorker scanWorker;
    private ScanCoordinator scanCoordinator;
    private ProtectionController controller;

    /**
     * Created eagerly, and the constructor builds the worker first because the other two take it
     * as their scanner.
     */
    private final static VirusProtection instance = new VirusProtection();

    private VirusProtection()
    {
        scanWorker = new ScanWorker(this);
        scanCoordinator = new ScanCoordinator(scanWorker);
        controller = new ProtectionController(scanWorker);
    }

    public final static VirusProtection getInstance()
    {
        return instance;
    }

    public final static ScanCoordinator getScanCoordinator()
    {
        return instance.scanCoordinator;
    }

    public final static ProtectionController getController()
    {
        return instance.controller;
    }

    /**
     * Handles the messages of the scanner.
     * Returns 2 when the message was handled, 3 otherwise.
     */
    @Override
    public final int handle(int id, Object data)
    {
        switch (id)
        {
            case 1: // file about to be scanned
            {
                // Keeps the path for the id 2 result that follows it, since the worker sends both
                // messages in order from its thread.
                scanCoordinator.setFile((String)data);
                return 2;
            }

            case 2: // file scan result
            {
                scanCoordinator.onScanResult((ScanResponse)data);
                return 2;
            }

            case 3: // app about to be scanned
            {
                // Sets the controller's notify choice for this app before its result comes as id
                // 4.
                controller.onFileResult((AppInfo)data);
                return 2;
            }

            case 4: // app scan result
            {
                controller.onScanResult((ScanResponse)data);
                return 2;
            }

            default:
                return 3;
        }
    }

    public final synchronized void init()
    {
        if (initialized)
            return;

        int tries = 0;
        boolean ok;

        // At most three attempts, since start() returns false only while the base scanner is not
        // complete.
        while (tries++ < 3)
        {
            if (scanWorker.start())
                break;
        }

        // isReady is inherited from ApplicationScanner and is checked instead of start()'s return
        // value.
        if (!scanWorker.isReady())
        {
            ok = false;
            Logger.log("VP", 5, "VirusProtectionScanner.init() failed");
            FileLogger.log("scanner.log", "VirusProtectionScanner.init() failed");
        }
        else
        {
            ok = true;
            // lets the scanner receive settings messages
            ScanSettings.getInstance().addListener(scanWorker);
        }

        if (ok)
        {
            initialized = true;

            // internal components
            scanCoordinator.start();
            controller.start();
        }
    }

    public final void shutdown()
    {
        if (!initialized)
            return;

        // Cleared first, so a repeated call returns at once.
        initialized = false;

        controller.stop();
        scanCoordinator.stop();

        // the controller stops later if threats are still pending
        if (!controller.isStopping())
        {
            ScanSettings.getInstance().removeListener(scanWorker);
            // Reached only after the controller, which had no pending threats, has unregistered
            // from its message sources.
            scanWorker.stop();

            System.gc();
        }
    }
}
