/*
 * Keeps process-wide flag bits and reports the changed bits to its Notifier handlers from a
 * background thread. requestUpdate starts that thread when none is running; the thread waits a
 * second, then keeps reporting until a pass sees no change.
 */
package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class AppStateBroadcaster extends Notifier implements Runnable
{
    private static final AppStateBroadcaster instance = new AppStateBroadcaster();
    /**
     * Bits as last reported; it starts at zero, so the first pass reports every set bit.
     */
    private long lastFlags;
    private Thread updateThread;
    private boolean threadStarted;
    private static long stateFlags;
    
    private AppStateBroadcaster()
    {
    }
    
    public static final Notifier getInstance()
    {
        return instance;
    }
    
    public static final boolean hasFlag(long flag)
    {
        // True only when every bit of flag is set; a zero flag always passes.
        return (stateFlags & flag) == flag;
    }
    
    public static final void requestUpdate()
    {
        instance.startThread();
    }
    
    public static final void setFlag(long flag)
    {
        stateFlags |= flag;
    }
    
    private synchronized void startThread()
    {
        // A second request while the thread runs starts nothing; the running thread picks up the
        // new bits on its next pass.
        if (!threadStarted)
        {
            threadStarted = true;
            updateThread = new Thread(this, "ApplicationStateUpdateThread");
            updateThread.start();
        }
    }
    
    public static final void clearFlag(long flag)
    {
        stateFlags &= ~flag;
    }
    
    public static final void toggleFlag(long flag)
    {
        stateFlags ^= flag;
    }
    
    // reports the changed flag bits until no further change is seen
    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(1000L);
        }
        catch (Exception e)
        {
        }
        while (true)
        {
            long changed;
            synchronized (this)
            {
                // Example: last 0b0101 and now 0b0110 give 0b0011, the bits that flipped either
                // way.
                changed = stateFlags ^ lastFlags;
                if (changed == 0L)
                {
                    // Clearing these under the same lock as startThread lets the next request
                    // start a fresh thread.
                    updateThread = null;
                    threadStarted = false;
                    break;
                }
                lastFlags = stateFlags;
            }
            Long param = new Long(changed);
            handle(27, param);
        }
    }
}
