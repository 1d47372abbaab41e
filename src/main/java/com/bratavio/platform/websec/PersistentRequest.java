package com.bratavio.platform.websec;

/**
 * A {@link TimedRequest} valid for 15 seconds whose timestamp is never
 * refreshed.
 */
final class PersistentRequest extends TimedRequest {
    
    private boolean reported;
    
    public PersistentRequest(ScanRequest req, long timeNow) {
        super(req, timeNow, 15000);
    }
    
    @Override
    public final void setTimestamp(long timeNow) {
        // the timestamp of creation is kept
    }
    
    @Override
    public final boolean isExpired(ScanRequest req, long timeNow) {
        boolean expired = super.isExpired(req, timeNow);
        // Example: an entry made at 0 resets a request at 5 s to delta 0, which counts as recent.
        // At 20 s the entry is expired, but the first source 8 request still gets a reset once.
        // reported then stays true, so later requests keep their real delta.
        boolean expiredFirst = !reported;
        /*
         * Reset the delta of the request while this entry is still valid,
         * or the first time a request with source type 8 is seen.
         */
        if(!reported) {
            reported = (req.getSourceType() == 8);
            expiredFirst = reported;
        }
        if(!expired || expiredFirst) {
            req.resetDelta();
        }
        return expired;
    }
    
}
