/*
 * Runs the dialog's performUpdate and logs any exception instead of throwing it, so a failed
 * update does not end the thread or handler that runs this.
 */
package com.bratavio.platform.tablet.dialogs;

import com.bratavio.filescan.Logger;

final class UpdateProgressRunnable implements Runnable
{
	final DlgFrgToolsUpdateProgress dialog;
	
	UpdateProgressRunnable(DlgFrgToolsUpdateProgress handler)
	{
		dialog = handler;
	}
	
	@Override
	public final void run()
    {
        try
        {
        	dialog.performUpdate();
        }
        catch(Exception exception)
        {
            Logger.log("QH_DATABASE", 5, "DlgToolsUpdateProgress.run", exception);
        }
    }
}
