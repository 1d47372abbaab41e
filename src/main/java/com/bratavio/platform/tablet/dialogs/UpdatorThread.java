package com.bratavio.platform.tablet.dialogs;

import com.bratavio.filescan.Logger;

final class UpdatorThread extends Thread
{
	final DlgFrgToolsUpdateProgress dialog;
	
	UpdatorThread(DlgFrgToolsUpdateProgress handler)
	{
		dialog = handler;
	}
	
	@Override
	public final void run()
    {
        // The static updating flag is cleared both after startUpdate() returns and after any Exception
        // it throws.
        try {
        	DlgFrgToolsUpdateProgress.updating = true;
            dialog.updater.startUpdate();
            DlgFrgToolsUpdateProgress.updating = false;
        } catch(Exception exception) {
        	DlgFrgToolsUpdateProgress.updating = false;
            Logger.log("UPDATE", 5, "DlgToolsUpdateProgress.UpdatorThread.run", exception);
        }         
    }	
}
