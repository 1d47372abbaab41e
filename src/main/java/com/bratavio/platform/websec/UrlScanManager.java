package com.bratavio.platform.websec;

import com.bratavio.core.GammaListModule;
import com.bratavio.filescan.BaseQueue;
import com.bratavio.filescan.Queue;
import com.bratavio.platform.BackgroundHandler;

import java.util.Hashtable;

/**
 * Receives URL scan requests from the browser monitors, filters repeated
 * requests and sends them for scanning on worker threads.
 */
public final class UrlScanManager implements Runnable {
    
    /**
     * There is one instance for the whole process; stopScanning clears its request cache so a
     * restart begins empty.
     */
    private static final UrlScanManager instance = new UrlScanManager();
    
    private Runnable cacheClearTask;
    /**
     * Queue of pending scan requests processed by the web security 
     * worker thread.
     */
    private Queue scanQueue;
    private ScanQueueWorker duplicateHandler;
    private ScanRequest currentRequest;
    
    private UrlMonitor urlMonitor;
    
    /**
     * Keys compare by processed URL, so the scheme, the fragment and a trailing slash don't split
     * entries. Values are TimedRequest or PersistentRequest. Package access lets CacheClearTask
     * clear it.
     */
    Hashtable recentRequests;
    
    private UrlScanManager() {
        this.cacheClearTask = new CacheClearTask(this);
        recentRequests = new Hashtable();
    }
    
    public static final UrlScanManager getInstance() {
        return instance;
    }
    /**
     * Records the request with the time it was seen and queues it. Requests
     * repeated within a second go to the duplicate handler, others to the
     * scan queue.
     * 
     * @param request Request to submit.
     */
    public synchronized void submitRequest(ScanRequest request) {
        long now = System.currentTimeMillis();
        
        // retrieve the URL's state for the current moment and check validity
        TimedRequest tr = (TimedRequest) recentRequests.get(request);
        // isExpired writes the delta into the request. Example: the same URL at 0 and 400 ms gives
        // delta 400, so the second goes to the duplicate handler. At 1500 ms the delta is 1100, so
        // the request is expired and scanned again.
        if(tr == null) {
            tr = new TimedRequest(request, now);
        } else {
            if(tr.isExpired(request, now)) {
                tr = new TimedRequest(request, now);
            } else {
                // Refreshing lets a URL repeated every 500 ms stay recent; PersistentRequest
                // ignores the refresh.
                tr.setTimestamp(now);
            }
        }
        // Relies on the delta set by the lookup above, and requires startScanning to have run.
        if(request.isRecent()) {
            duplicateHandler.enqueue(request);
        } else {
            scanQueue.put(request);
        }
        recentRequests.put(request, tr);
        
        // delete the removal task from the queue
        BackgroundHandler.getHandler().removeCallbacks(cacheClearTask);
        // set an interval of one minute for clearing the recent requests
        BackgroundHandler.getHandler().postDelayed(cacheClearTask, 60000L);
    }
    
    /**
     * Starts the scan worker thread, the duplicate request handler thread and
     * the URL monitor.
     */
    public final void startScanning() {
        scanQueue = new BaseQueue();
        (new Thread(this, "QhUrlScanManagerThread")).start();
        // requests repeated within a second are handled by a separate worker
        duplicateHandler = new ScanQueueWorker();
        (new Thread(duplicateHandler, "QhUrlDuplicateHandler")).start();
        urlMonitor = new UrlMonitor();
        urlMonitor.startMonitoring();
    }
    
    /**
     * Keeps the URL for 15 s without refresh, so repeats in that window get a reset delta and go
     * to the duplicate handler.
     */
    public final void addRecentRequest(ScanRequest req) {
        if(req!=null)
            recentRequests.put(req, new PersistentRequest(req, System.currentTimeMillis()));
    }
    
    /**
     * Stops the web security service and disposes all instances. Clears 
     * reference to any requests that were cached, for a consistent state 
     * after stopping and starting service again.
     */
    public final void stopScanning() {
        try {
            // The monitor stops first so no new requests arrive. Any exception skips the remaining
            // steps.
            urlMonitor.stopMonitoring();
            urlMonitor = null;
            duplicateHandler.stop();
            // A null element ends the run loop.
            scanQueue.put(null);
            scanQueue = null;
            // clear all cached requests
            recentRequests.clear();
            currentRequest = null;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final ScanRequest getCurrentRequest() {
        return currentRequest;
    }
    
    /**
     * Thread handler to process the requests that are already queued for scanning.
     */
    @Override
    public final void run() {
        // Only requests that checkValidProduct answers with 1 become currentRequest.
        Queue queue = scanQueue;
        while(true) {
            // wait until a request is received
            ScanRequest ucr = (ScanRequest) queue.take();
            if(ucr == null) {
                // stop signal sent from caller
                break;
            } else {
                GammaListModule gm = GammaListModule.getInstance();
                int gmResultType = gm.handle(33, ucr);
                if (gmResultType == 1) {            
                    currentRequest = ucr;
                }
            }
        }
    }
    
}
