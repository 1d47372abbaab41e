/*
 * Copies the updater's progress into the dialog's progress bar, raising any value below 10 to 10
 * so the bar shows some progress from the start.
 */
package com.bratavio.platform.tablet.dialogs;

final class UpdateProgressTicker implements Runnable
{
	final DlgFrgToolsUpdateProgress dialog;
	
	UpdateProgressTicker(DlgFrgToolsUpdateProgress handler)
	{
		dialog = handler;
	}
	
	@Override
	public final void run()
    {        
        int i = dialog.updater.getProgress();
        // Example: a reported 3 is shown as 10, while 42 stays 42.
        if(i < 10)
            i = 10;
        dialog.progressBar.setProgress(i);
    }
}
