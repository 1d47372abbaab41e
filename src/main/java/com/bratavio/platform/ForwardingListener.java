/*
 * Adds each path sent to it to the owning ActiveCountMonitor and returns 2. obj must be a String,
 * or the cast throws ClassCastException.
 */
package com.bratavio.platform;

import com.bratavio.filescan.MessageHandler;

final class ForwardingListener implements MessageHandler
{
    final
    ActiveCountMonitor owner;

    ForwardingListener ( ActiveCountMonitor owner )
    {
        this.owner = owner;
    }

    @Override
    public final
    int handle ( int iEventId, Object obj )
    {
        String          sPath;

        sPath = (String)obj;

        owner.add ( sPath );

        return 2;
    }
}
