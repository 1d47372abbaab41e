/*
 * Abstract listener whose update flushes pending work and then reports whether it is complete; the
 * same flush also runs when the object is finalized.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.platform.scan.ScanEngine;

public abstract class ScanListener
{

    public ScanListener()
    {
        ScanEngine.getInstance();
    }

    public abstract ScanResponse buildStartEvent(Object obj);

    public abstract ScanResponse buildStopEvent(Object obj);

    public abstract boolean flush();

    public boolean update()
    {
        // The result of flush is ignored; update returns only isComplete.
        flush();
        boolean result = isComplete();
        return result;
    }

    @Override
    protected void finalize()
    {
        flush();
    }

    public abstract boolean isComplete();
}
