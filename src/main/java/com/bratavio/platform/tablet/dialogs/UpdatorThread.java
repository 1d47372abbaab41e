package com.bratavio.platform.tablet.dialogs;

import com.bratavio.filescan.Logger;

final class UpdatorThread extends Thread
{
	final DeleteHandler dialog;
	
	UpdatorThread(DeleteHandler handler)
	{
		dialog = handler;
	}
	
	@Override
	public final void run()
    {
        // The static updating flag is cleared both after update() returns and after any Exception
        // it throws.
        try {
        	DeleteHandler.updating = true;
            dialog.updater.update();
            DeleteHandler.updating = false;
        } catch(Exception exception) {
        	DeleteHandler.updating = false;
            Logger.log("UPDATE", 5, "DlgToolsUpdateProgress.UpdatorThread.run", exception);
        }         
    }	
}
