/*
 * Handler that refreshes the data-backup fragment's last-backup info when a backup-complete
 * message arrives.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Handler;
import android.os.Message;

import com.bratavio.filescan.Logger;

final class DataBackupHandler extends Handler{

	final FrgBkupDataBackup fragment;
	
	DataBackupHandler(FrgBkupDataBackup frgbkupdatabackup)
    {
     super();
     fragment = frgbkupdatabackup;
    }
	
	    /* (non-Javadoc)
	     * @see android.os.Handler#handleMessage(android.os.Message)
	     */
	    public final void handleMessage(Message msg)
	    {
	        try
	        {
	            // Only what 101 is acted on and other messages are ignored; any exception is
	            // logged instead of escaping handleMessage.
	            switch(msg.what)
	            {
	            case 101: // 'e'
	                Logger.log("BACKUP", 3, " Auto Backup Task Complete from DataBackup ");
	                fragment.showLastBackupInfo();
	                break;
	            }
	        }
	        catch(Exception e)
	        {
	            Logger.log("BACKUP", 5, e.getMessage(), e);
	        }
	    }

}
