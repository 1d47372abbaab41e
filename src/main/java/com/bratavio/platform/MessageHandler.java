/*
 * A Handler bound to the given looper. For message 1 it takes a PhoneStateMonitor from msg.obj and
 * calls its start() on that looper's thread. Main creates it on the main looper as uiHandler.
 * Other message codes are ignored.
 */
package com.bratavio.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bratavio.platform.antitheft.PhoneStateMonitor;

public final class MessageHandler extends Handler
{
    public MessageHandler ( Looper looper )
    {
        super ( looper );
    }


    @Override
    public final
    void handleMessage ( Message msgObj )
    {
        int             iEventId;
        PhoneStateMonitor vantiTheftManager;

        iEventId = msgObj.what;

        switch ( iEventId )
        {
            case 1:
                vantiTheftManager = (PhoneStateMonitor)msgObj.obj;

                vantiTheftManager.start ();

                break;

            default: break;

        }
    }
}
