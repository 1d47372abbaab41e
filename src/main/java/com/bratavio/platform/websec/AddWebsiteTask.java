/*
 * Adds one URL to either the excluded or the restricted website list on a background thread,
 * refusing it when it cannot be formatted or is already on the other list. onPreExecute picks the
 * three message ids before doInBackground uses them; each refusal is published as progress and
 * reaches the observer's onAttach with the message as its label, and onPostExecute always calls
 * onDetach with the outcome and the formatted URL.
 */
package com.bratavio.platform.websec;

import android.os.AsyncTask;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

final class AddWebsiteTask extends AsyncTask<Void, String, Boolean> {
	private String rawUrl;

	private Observer observer;
	/**
	 * True targets WebsiteExclusionList and checks RestrictedWebsites for a clash; false does the
	 * reverse.
	 */
	private boolean excluded;
	
	private String formattedUrl;
	private String message;
	/**
	 * One ScanResult is reused for progress and for the final report, so a label set for a
	 * progress message is still set when onDetach runs.
	 */
	private ScanResult result;
	
	private int cantAddMessageId;
	private int otherListMessageId;
	private int thisListMessageId;
	

	public AddWebsiteTask(WebSecurityPrefs prefs, String url, Observer observer,
			boolean excluded) {
		rawUrl = url;
		this.observer = observer;
		this.excluded = excluded;
		result = new ScanResult();
	}

	
	@Override
	protected final Boolean doInBackground(Void ...params) {
		boolean added;
		WebSecurityService service = WebSecurityService.getInstance();
		formattedUrl = service.formatUrl(rawUrl);
		// A null from formatUrl means the URL could not be normalised; nothing is added, and the
		// payload passed on later is null.
		if (formattedUrl == null) {
			message = Main.appContext.getString(cantAddMessageId);
			this.publishProgress(message);
			added = false;
		} else {
			if (excluded) {
				RestrictedWebsites restrictedWebsites = RestrictedWebsites.getInstance();
				if (restrictedWebsites.containsWebsite(formattedUrl)) {
					message = Main.appContext.getString(otherListMessageId);
					this.publishProgress(message);
					added = false;
				} else {
					WebsiteExclusionList excludedWebsites = WebsiteExclusionList.getInstance();
					// A false return is reported with the message for an entry already on this
					// list.
					if (excludedWebsites.addOrUpdateWebsite(0, "", formattedUrl)) {
						added = true;
					} else {
						message = Main.appContext.getString(thisListMessageId);
						this.publishProgress(message);
						added = false;
					}
				}
			} else {
				WebsiteExclusionList excludedWebsites = WebsiteExclusionList.getInstance();
				if (excludedWebsites.containsWebsite(formattedUrl)) {
					message = Main.appContext.getString(otherListMessageId);
					this.publishProgress(message);
					added = false;
				} else {
					RestrictedWebsites restrictedWebsites = RestrictedWebsites.getInstance();
					if (restrictedWebsites.addOrUpdateWebsite(0, "", formattedUrl)) {
						added = true;
					} else {
						message = Main.appContext.getString(thisListMessageId);
						this.publishProgress(message);
						added = false;
					}
				}
			}
		}
		return added;
	}

	@Override
	protected final void onPostExecute(Boolean added) {
		result.setCode(SiteAction.ADD.ordinal());
		result.setEnabled(added);
		result.setPayload(formattedUrl);
		observer.onDetach(result);
	}


	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (excluded) {
			// With excluded true the other list is the restricted one and this list is the
			// excluded one; the ids swap when it is false.
			cantAddMessageId = R.string.msg_ws_cant_add_to_excluded_websites_list;
			otherListMessageId = R.string.msg_ws_dlg_add_exists_restricted_websites_list;
			thisListMessageId = R.string.msg_ws_dlg_add_exists_excluded_websites_list;
		} else {
			cantAddMessageId = R.string.msg_ws_cant_add_to_restricted_websites_list;
			otherListMessageId = R.string.msg_ws_dlg_add_exists_excluded_websites_list;
			thisListMessageId = R.string.msg_ws_dlg_add_exists_restricted_websites_list;
		}
	}

	@Override
	protected final void onProgressUpdate(String... messages) {
		result.setCode(SiteAction.ADD.ordinal());
		result.setLabel(messages[0]);
		observer.onAttach(result);
	}
}
