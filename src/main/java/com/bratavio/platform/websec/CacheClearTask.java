/*
 * Empties the manager's recent-request table; UrlScanManager reposts it one minute after each
 * submitted request.
 */
package com.bratavio.platform.websec;

final class CacheClearTask implements Runnable {
    final UrlScanManager manager;
    
    CacheClearTask(UrlScanManager mgr) {
        this.manager = mgr;
    }
    
    @Override
    public final void run() {
        manager.recentRequests.clear();
    }
}
