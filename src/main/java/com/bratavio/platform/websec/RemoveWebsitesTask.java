/*
 * Removes the given URLs from the exclusion or the restricted website list on a background thread,
 * then tells the observer through onDetach with the REMOVE code.
 */
package com.bratavio.platform.websec;

import android.os.AsyncTask;

import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

final class RemoveWebsitesTask extends AsyncTask<Void, Void, Boolean> {
	private String[] urls;

	private Observer observer;
	private boolean excluded;

	private ScanResult result;
	

	public RemoveWebsitesTask(WebSecurityPrefs prefs, String[] urls, Observer observer, boolean excluded) {
		this.urls = urls;
		this.observer = observer;
		this.excluded = excluded;
		result = new ScanResult();
	}

	
	@Override
	protected final Boolean doInBackground(Void ...params) {
		boolean deleted;
		if (excluded) {
			for (int i = 0; i < urls.length; i++) {
				WebsiteExclusionList.getInstance().removeEntry(urls[i]);
			}
		} else {
			for (int i = 0; i < urls.length; i++) {
				RestrictedWebsites.getInstance().removeWebsiteEntry(urls[i]);
			}
		}
		// Per-entry outcomes are not checked, so true is reported whenever the loop completes,
		// even for an empty array.
		deleted = true;
		return deleted;
	}

	@Override
	protected final void onPostExecute(Boolean deleted) {
		result.setCode(SiteAction.REMOVE.ordinal());
		result.setEnabled(deleted);
		observer.onDetach(result);
	}
}
