/*
 * Runs file, app, clean and task requests from a queue on its own thread. Other threads enqueue
 * work through buildStartEvent, and through buildStopEvent for ScanItems only. run() dispatches
 * each item by its type and tells the listener with id 1 and id 2 around a file scan, and with id
 * 3 and id 4 around an app scan. start() and stop() wait on lock, so each returns only after the
 * thread has begun or has finished its loop.
 */
package com.bratavio.virusprotection;

import com.bratavio.core.DefaultEngine;
import com.bratavio.filescan.BlockingPriorityQueue;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Queue;
import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanResponse;
import com.bratavio.platform.scan.ApplicationScanner;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.scanapi.QHVirusInfo;

/**
 * Scanner that takes its requests from a queue and runs them on its own
 * worker thread: files, apps, threats to clean and other tasks.
 */

public final class ScanWorker extends ApplicationScanner implements MessageHandler, Runnable
{
    private boolean running;
    private MessageHandler listener;
    private Object lock;
    /**
     * Created by start(), replaced on the worker thread by QueueResetTask and set to null by
     * stop().
     */
    Queue scanner;

    public ScanWorker(MessageHandler output)
    {
        listener = output;
        lock = new Object();
    }

    /**
     * Returns 2 when the message was handled, 3 otherwise.
     */
    @Override
    public final int handle(int id, Object data)
    {
        switch (id)
        {
            case 34: // replace the request queue on the worker thread
                buildStartEvent(new QueueResetTask(this));
                return 2;

            default:
                return 3;
        }
    }

    /**
     * Note that this method by itself does not check whether scanner is running.
     */
    @Override
    public final synchronized ScanResponse buildStartEvent(Object request)
    {
        // Needs the queue made by start(), because scanner is null before start() and after
        // stop().
        scanner.put(request);
        return null;
    }

    @Override
    public final synchronized ScanResponse buildStopEvent(Object data)
    {
        ScanResponse response = null;

        // When not running, this returns null and does nothing.
        if (running)
        {
            // Other data, such as the option code from ScanCoordinator, goes to the base scanner
            // on the caller's thread. Its response is returned, while a queued ScanItem returns
            // null.
            if (!(data instanceof ScanItem))
                response = super.buildStopEvent(data);
            else
            {
                // the threat is cleaned on the worker thread
                scanner.put(data);
            }
        }

        return response;
    }

    public final synchronized boolean start()
    {
        if (running)
            return true;

        // Gives up without making a thread while the base scanner is not complete, and
        // VirusProtection.init tries up to three times.
        if (!super.isComplete())
            return false;

        Thread thread = new Thread(this, "VirusProtectionScannerThread");

        // The thread is started while lock is held, so the notify in run() cannot come before this
        // wait() releases the lock.
        synchronized (lock)
        {
            running = true;
            scanner = new BlockingPriorityQueue();
            thread.start();

            try
            {
                // If interrupted, the wait ends early and start() still returns true.
                lock.wait();
            }
            catch (InterruptedException e)
            {
            }
        }

        return true;
    }

    public final boolean stop()
    {
        if (running)
        {
            synchronized (lock)
            {
                running = false;
                // wake the worker thread
                scanner.put(null);
                // The null item matches none of the type checks in run(), so the loop just
                // rechecks running and exits.
                super.flush();

                try
                {
                    // Returns once run() sends its final notify after unregistering from
                    // DefaultEngine, and only then is the queue dropped.
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                }

                scanner = null;
            }
        }

        return true;
    }

    @Override
    public final void run()
    {
        Object item;

        synchronized (lock)
        {
            // Releases start() from its wait.
            lock.notify();
        }

        DefaultEngine.getInstance().register(this, 600);

        while (running)
        {
            item = scanner.take();
            if (item instanceof String)
            {
                String path = (String)item;
                listener.handle(1, path);

                // Rechecked because stop() may have cleared running while the listener handled id
                // 1.
                if (running)
                {
                    ScanResponse response = super.buildStartEvent(path);
                    listener.handle(2, response);
                }
            }
            else if (item instanceof ScanItem)
            {
                // clean the threat
                QHVirusInfo info = (QHVirusInfo)((ScanItem)item).getTag();
                // fileScanner, scanHandle and scanResult are not declared here, so they come from
                // ApplicationScanner.
                fileScanner.GenericClean(scanHandle, info, scanResult);
            }
            else if (item instanceof AppInfo)
            {
                AppInfo app = (AppInfo)item;

                // system apps are skipped unless the scan engine allows them
                if(app.getSourceDir() != null &&
                   (ScanEngine.getInstance().isDecisionOk() || !app.isSystem()))
                {
                    listener.handle(3, app);

                    if (running)
                    {
                        ScanResponse response = super.buildStartEvent(app);
                        // Unlike the file branch, a null app response sends no id 4 message.
                        if (response != null)
                            listener.handle(4, response);
                    }
                }
            }
            else if(item instanceof Runnable)
            {
                // e.g. a QueueResetTask
                ((Runnable)item).run();
            }
        }

        DefaultEngine.getInstance().unregister(this, 600);

        synchronized (lock)
        {
            lock.notify();
        }
    }
}
