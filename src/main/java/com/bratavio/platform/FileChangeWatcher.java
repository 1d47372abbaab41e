/*
 * Watches one root path for file events and turns them into events for a ServiceGroup listener.
 * Between startMonitoring() and stopMonitoring() it also listens to DefaultEngine under 650.
 * Engine events about its own root path stop the watch. Event 15 additionally sends 32 to the
 * listener, arms the watcher and starts watching again. Only while armed are 4096 file events
 * passed on as 23, so startMonitoring() clears the flag.
 */
package com.bratavio.platform;

import com.bratavio.core.DefaultEngine;
import com.bratavio.core.ServiceGroup;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.util.FileWatcher;

import java.io.File;

public final class FileChangeWatcher extends FileWatcher implements MessageHandler {

    private
    boolean armed;

    private
    ServiceGroup listener;

    public FileChangeWatcher ( ServiceGroup listener, String sPath )
    {
        super ( sPath );

        this.listener = listener;
    }


    @Override
    public final
    int handle ( int iEventId, Object obj )
    {
        int         iStatus;
        // 3 is returned for events that are not about this root path; 2 when the event was
        // handled.
        iStatus = 3;
        switch (iEventId) {
            case 15:
                if (getRootPath().equals(obj)) {
                    super.stopWatching();
                    this.listener.handle(32, null);
                    this.armed = true;
                    startWatching();
                    iStatus = 2;
                }
                break;
            case 34:
                if (getRootPath ().equals ( obj ) )
                {
                    super.stopWatching();
                    iStatus = 2;
                }
                break;
            default: break;
        }

        return iStatus;
    }


    public
    final void startMonitoring()
    {
        armed = false;

        startWatching ();

        DefaultEngine.getInstance ().register ( this, 650 );
    }


    @Override
    public
    final void onPathEvent ( int iEventId, String sParent, String sName )
    {
        int         iEvent;
        String      sFilePath;
        File        fp;

        sFilePath = joinPath ( sParent, sName );

        fp = new File ( sFilePath );

        // Directories and paths that no longer exist are skipped, because isFile() is false for
        // them.
        if ( fp.isFile () )
        {
            // Keeps the low 13 bits so higher flag bits do not hide the event type; for example
            // 0x40000008 & 0x1fff = 8, which is reported as 18.
            iEvent = iEventId & 0x1fff;

            switch ( iEvent )
            {
                case 8:
                    listener.handle( 18, sFilePath );
                    break;

                case 32:
                    listener.handle( 17, sFilePath );
                    break;

                case 128:
                    listener.handle( 18, sFilePath );
                    break;

                case 4096:
                    if (armed) {
                        listener.handle(23, sFilePath);
                    }
                    break;

                default: break;
            }
        }
    }


    public
    final void stopMonitoring()
    {
        super.stopWatching ();

        DefaultEngine.getInstance ().unregister ( this, 650 );
    }

    @Override
    public final void stopWatching()
    {
        super.stopWatching ();
    }
}
