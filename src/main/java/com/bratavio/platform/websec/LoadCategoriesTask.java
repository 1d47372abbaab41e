/*
 * Fetches the website categories from WebSecurityService on a background thread, converts them to
 * ProtectionItems and hands them to the observer's onDetach with the LOAD code.
 */
package com.bratavio.platform.websec;

import android.os.AsyncTask;

import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.websec.WSCategory;

public final class LoadCategoriesTask extends AsyncTask<Void, Void, ProtectionItem[]> {
	private WSCategory categories[];
	
	private Observer observer;
	private ProtectionItem[] protectionItems;
	private ScanResult result;
	

	public LoadCategoriesTask(WebSecurityPrefs prefs, Observer observer) {
		this.observer = observer;
		result = new ScanResult();
	}

	
	@Override
	protected final ProtectionItem[] doInBackground(Void... unused) {		

		// The two branches differ only in the static loadAllCategories flag, which follows the
		// reset setting; getCategories is called again until it returns non-null, so the task does
		// not finish before the service supplies an array.
		if(WebSecurityPrefs.isResetCategories()){
			WebSecurityPrefs.loadAllCategories = true;
			while(categories == null){
				categories = WebSecurityService.getInstance().getCategories(WebSecurityPrefs.loadAllCategories);
			}
		} else {	
			WebSecurityPrefs.loadAllCategories = false;
			while (categories == null) {
				categories = WebSecurityService.getInstance().getCategories(WebSecurityPrefs.loadAllCategories);
			}
		}
		protectionItems = WebSecurityPrefs.toProtectionItems(categories);
		return protectionItems;
	}

	@Override
	protected final void onPostExecute(ProtectionItem[] items) {
		result.setCode(SiteAction.LOAD.ordinal());
		result.setPayload(items);
		observer.onDetach(result);
	}
}
