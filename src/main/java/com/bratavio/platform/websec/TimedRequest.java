package com.bratavio.platform.websec;

/**
 * A copy of a {@link ScanRequest} that remembers when it was last seen and
 * for how long it stays valid.
 */
class TimedRequest extends ScanRequest {
    
    private long timestamp;
    private long timeoutMillis;
    
    public TimedRequest(ScanRequest req, long lockTime) {
        this(req, lockTime, 1000);
    }
    
    public TimedRequest(ScanRequest req, long lockTime, long timeoutMs) {
        // The copy holds URL, source and component only; its own delta starts at -1.
        super(req);
        this.timestamp = lockTime;
        this.timeoutMillis = timeoutMs;
    }
    
    public void setTimestamp(long timeNow) {
        timestamp = timeNow;
    }
    
    /**
     * Checks for the validity of this request, given the current time.
     * Please note that this also updates the delta of the given request.
     * 
     * @param req Request to be validated.
     * @param timeNow Current milliseconds from Unix time.
     * @return Whether this request is too old to be sent for scanning.
     */
    public boolean isExpired(ScanRequest req, long timeNow) {
        // Example: timestamp 1000 and now 1800 give delta 800, which is valid; now 2100 gives 1100
        // > 1000, which is expired. A negative delta also counts as expired. The delta is written
        // to req in every case.
        long delta = timeNow - timestamp;
        req.setDelta(delta);
        return delta < 0 || delta > timeoutMillis;
    }
    
}
