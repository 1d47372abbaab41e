package com.bratavio.platform.websec;

import android.content.ComponentName;

import java.net.URL;

/**
 * A URL scan request with its source, the browser component and the time
 * delta to a previous request for the same URL.
 */
public class ScanRequest {
    
    /**
     * Raw URL as accessed by the user.
     */
    private String rawUrl;
    /**
     * Processed URL including only host and file paths, used for equality
     * and hashing.
     */
    private String processedUrl;
    private int sourceType;
    private ComponentName component;
    /**
     * Time difference in milliseconds to the previous request for the same
     * URL, or -1 if not known.
     */
    private long delta;
    
    /**
     * A copy constructor for ScanRequest.
     * 
     * @param request ScanRequest to be copied to a new instance.
     */
    public ScanRequest(ScanRequest request) {
        // The delta is not copied, so the copy starts at -1.
        this(request.rawUrl, request.sourceType, request.component);
    }
    
    public ScanRequest(String url, int type) {
        this(url, type, (ComponentName)null);
    }
    
    public ScanRequest(String url, int type, ComponentName component) {
        this.rawUrl = url;
        this.sourceType = type;
        this.component = component;
        this.delta = -1;
        // fall back to the raw string if it cannot be parsed as a URL
        try {
            URL temp = new URL(url);
            processedUrl = temp.getHost() + temp.getFile();
        } catch (Exception e) {
            // Text that is not a URL is kept as is. A null url leaves processedUrl null, and
            // equals and hashCode need it non-null.
            processedUrl = url;
        }
        if(null != processedUrl && processedUrl.endsWith("/")) {
            // remove the trailing slash for consistency of instances
            processedUrl = processedUrl.substring(0, processedUrl.length() - 1);
        }
    }
    
    public ScanRequest(String url, int type, String tag) {
        this(url, type, toComponentName(tag));
    }
    
    /**
     * Constructs a ComponentName value from a "package/class" string, where
     * a class starting with a dot is relative to the package.
     */
    private static ComponentName toComponentName(String tag) {
        ComponentName cn = null;
        if(null != tag && tag.length() > 0) {
            // The tag must contain "/". Example: "com.android.browser/.BrowserActivity" gives
            // class "com.android.browser.BrowserActivity".
            int n = tag.indexOf("/");
            String pkg = tag.substring(0, n);
            String cls = tag.substring(n+1);
            if(cls.startsWith(".")) {
                cls = pkg + cls;
            }
            cn = new ComponentName(pkg, cls);
        }
        return cn;
    }
    
    /**
     * Returns raw URL string.
     */
    public final String getRawUrl() {
        return rawUrl;
    }
    
    /**
     * Returns a value representing the source from which the URL was
     * detected.
     */
    public final int getSourceType() {
        return sourceType;
    }
    
    /**
     * Sets the time elapsed since the previous request for the same URL.
     */
    final void setDelta(long ms) {
        delta = ms;
    }
    
    public final ComponentName getComponent() {
        return component;
    }
    
    /**
     * @return Whether the previous request for the same URL was less than
     *         a second ago.
     */
    public final boolean isRecent() {
        // The unknown value -1 is never recent; the reset value 0 is.
        return delta >= 0 && delta < 1000;
    }
    
    public final boolean isRecentlyScanned() {
        return delta >= 0 && delta < 10000;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Equality ignores the raw URL, source, component and delta.
        if (obj instanceof ScanRequest) {
            ScanRequest ucr = (ScanRequest)obj;
            return this.processedUrl.equals(ucr.processedUrl);
        } else {
            // other objects are compared by their string form
            if(this.processedUrl.equals(obj.toString())) {
                return true;
            } else {
                return super.equals(obj);
            }
        }
    }
    
    /**
     * Resets the delta to zero.
     * @see TimedRequest
     */
    public final void resetDelta() {
        delta = 0;
    }
    
    /**
     * Hashes the processed URL.
     */
    @Override
    public int hashCode() {
        return processedUrl.hashCode();
    }
    
    /**
     * Returns a string representation of this request.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("QhUrlScanRequest { ");
        buf.append("rawUrl:");
        buf.append(rawUrl);
        buf.append(", procUrl:");
        buf.append(processedUrl);
        buf.append(", source:");
        buf.append(sourceType);
        if(component != null) {
            buf.append(", component:");
            buf.append(component.flattenToShortString());
        }
        buf.append(", delta:").append(delta);
        buf.append(" }");
        return buf.toString();
    }
    
}
