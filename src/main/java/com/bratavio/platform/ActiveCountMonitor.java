/*
 * Keeps a ServiceGroup, seeded from SystemInfo.getMountPathVector(), that also collects paths
 * reported by DefaultEngine while anyone is registered. A registration counter decides when to
 * hook in. The first register call subscribes a ForwardingListener to DefaultEngine under 650, and
 * that listener adds each reported path to this group. The unregister call that brings the count
 * back to zero removes the listener. Counter updates run under the instance lock; the inherited
 * registration calls run outside it.
 */
package com.bratavio.platform;

import com.bratavio.core.DefaultEngine;
import com.bratavio.core.ServiceGroup;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.util.SystemInfo;

public final class ActiveCountMonitor extends ServiceGroup
{
    /**
     * One ForwardingListener is created per monitor, so the object unregistered from DefaultEngine
     * is the same one that was registered.
     */
    private
    MessageHandler listener;

    private
    int registrationCount;

    public ActiveCountMonitor()
    {
        super ( SystemInfo.getMountPathVector () );
        listener = new ForwardingListener ( this );
        registrationCount = 0;
    }


    @Override
    public
    final void register ( MessageHandler objListener, int iEventId )
    {

        synchronized ( this )
        {
            // Listen for new paths only while at least one listener is registered
            if ( registrationCount == 0 )
            {
                DefaultEngine                   pseudoFilter;

                pseudoFilter = DefaultEngine.getInstance ();

                pseudoFilter.register ( listener, 650 );
            }

            registrationCount++;
        }

        super.register ( objListener, iEventId );
    }


    @Override
    public
    final void unregister ( MessageHandler objListener, int iEventId )
    {
        synchronized ( this )
        {
            registrationCount--;

            if ( registrationCount == 0 )
            {
                DefaultEngine                   pseudoFilter;

                pseudoFilter = DefaultEngine.getInstance ();

                pseudoFilter.unregister ( listener, 650 );
            }
        }

        super.unregister ( objListener, iEventId );
    }
};
