/*
 * Deletes the blocked SMS entries the user selected in BlockedSMSTab off the UI thread, then
 * resets the tab and reloads it. onPreExecute shows progress. doInBackground walks smsList
 * alongside selectionFlags and removes each flagged entry through BlockedSmsStore. onPostExecute
 * hides the progress, menu and delete layouts before startLoading refills the list.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

final class BlockedSmsDeleteTask extends AsyncTask
{
	final BlockedSMSTab tab;
	
	private BlockedSmsDeleteTask(BlockedSMSTab caller) { this.tab = caller; }

	/**
	 * The byte argument is ignored; it only gives package callers a way to reach the private
	 * constructor.
	 */
	BlockedSmsDeleteTask(BlockedSMSTab caller, byte ignored)
	{
		this(caller);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if(this.tab.smsList != null && this.tab.selectionFlags != null) {
			int selectedItemIndex = 0;
			
			for(int i = 0; i < this.tab.smsList.size(); i++) {
				// selectionFlags is read at the same position as smsList, so it needs at least
				// smsList.size() items; for example, flags [1,0,1] delete items 0 and 2.
				if(((Integer) this.tab.selectionFlags.get(selectedItemIndex)) == 1) {
					BlockedSmsStore.deleteSms(((AntiSpamLabels) this.tab.smsList.get(i)).getCategory());
				}
				
				selectedItemIndex++;
			}
			
			BlockedSMSTab.onSmsDeleted(this.tab);
			this.tab.smsList = new ArrayList<AntiSpamLabels>();
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		this.tab.hideProgress();
		
		if(this.tab.actionMenu.isVisible())
			this.tab.hideMenu();
		
		this.tab.hideDeleteLayouts();
		this.tab.findViewById(R.id.custom_items_list).setVisibility(View.INVISIBLE);
		this.tab.startLoading();
	}
	
	@Override
	protected final void onPreExecute()
	{
		this.tab.showProgress();
	}	
}
