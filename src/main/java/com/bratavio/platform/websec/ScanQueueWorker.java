package com.bratavio.platform.websec;

import com.bratavio.core.GammaListModule;
import com.bratavio.filescan.BaseQueue;
import com.bratavio.filescan.Queue;

/**
 * Sends queued requests for scanning on its own thread.
 */
final class ScanQueueWorker implements Runnable {
    
    private Queue queue;
    
    public ScanQueueWorker() {
        this.queue = new BaseQueue();
    }
    
    /**
     * A null element ends the run loop.
     */
    public final void stop() {
        queue.put(null);
    }
    
    public final void enqueue(ScanRequest req) {
        queue.put(req);
    }
    
    @Override
    public final void run() {
        while(true) {
            // wait until a request is received
            ScanRequest req = (ScanRequest) queue.take();
            if(req == null) {
                // stop signal sent from caller
                break;
            } else {
                // The result is ignored; duplicate requests are checked but never become
                // currentRequest.
                GammaListModule.getInstance().handle(33, req);
            }
        }
    }
    
}
