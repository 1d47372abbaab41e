package com.bratavio.platform.websec;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.Browser;
import android.util.Log;
import android.widget.Toast;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * The first character of the query selects the action. 0 reopens the newest history URL, 1 opens
 * the current scan request, and 2 whitelists that request and opens it.
 */
public final class WebsecUriTask implements Runnable {
	private String query;

	private int queryType;
	

	public WebsecUriTask(String query) {
		try {
			// '0' to '9' map to 0 to 9. An empty or null query throws here and gives -1, which
			// falls to the default branch.
			queryType = query.charAt(0) - '0';
		} catch (Exception e) {
			queryType = -1;
		}
		this.query = query;
	}


	/**
	 * Walks history rows newest first, limited to visited rows not dated in the future. Each
	 * non-bookmark is scanned with message 33. Status 1 removes the entry and moves on. Any other
	 * status stops the walk, and that row's URL is returned. If the cursor runs out, about:blank
	 * is returned.
	 */
	private static String findLatestUrl(ContentResolver resolver) {
		Cursor bookmarks = resolver.query(Browser.BOOKMARKS_URI, Bookmark.PROJECTION,
				"visits>0 AND date<=" + System.currentTimeMillis(), null,
				"date DESC");
		// Returned when there are no rows, no safe row, or the walk throws.
		String latestUrl = "about:blank";
		if (bookmarks != null) {
			if (bookmarks.moveToFirst()) {
				try {
					Bookmark bookmark = null;
					while (!bookmarks.isAfterLast()) {
						bookmark = new Bookmark(bookmarks);
						if (!bookmark.isBookmark()) {
							ScanRequest scanRequest = new ScanRequest(bookmark.getUrl(), 2);
							scanRequest.resetDelta();
							WebSecurityService scanService = WebSecurityService.getInstance();
							int status = scanService.handle(33, scanRequest);
							if (status == 1) {
								BrowserGuard.removeBookmark(bookmark.getUrl());
							} else {
								break;
							}
						}
						bookmarks.moveToNext();
					}
					if (bookmark != null && !bookmarks.isAfterLast()) {
						latestUrl = bookmark.getUrl();
					}
				} catch (Exception e) {
					// fall back to about:blank
				} finally {
					bookmarks.close();
				}
			} else {
				bookmarks.close();
			}
		}
		return latestUrl;
	}
	

	@Override
	public final void run() {
		// Cases 1 and 2 act on this request. All three cases need the license agreed and feature 8
		// enabled.
		ScanRequest currentRequest = UrlScanManager.getInstance().getCurrentRequest();
		switch (queryType) {
		case 0:
			if (Main.getPreferenceFlag("PREF_LICENSE_AGREED") &&
				LicenseManager.getInstance().isFeatureEnabled(8)) {
				String latestUrl = findLatestUrl(Main.appContext.getContentResolver());
				BrowserGuard.openUrlInBrowser(latestUrl);
			} else {
				UiHelper.showCenteredResToast(R.string.lbl_register_to_access_feature, Toast.LENGTH_SHORT);
				return;
			}
			break;
		case 1:
			if (Main.getPreferenceFlag("PREF_LICENSE_AGREED") &&
				LicenseManager.getInstance().isFeatureEnabled(8)) {			
				UrlScanManager.getInstance().addRecentRequest(currentRequest);
				BrowserGuard.openUrlInBrowser(currentRequest.getRawUrl());
			} else {
				UiHelper.showCenteredResToast(R.string.lbl_register_to_access_feature, Toast.LENGTH_SHORT);
				return;
			}
			break;
		case 2:
			if (Main.getPreferenceFlag("PREF_LICENSE_AGREED") &&
				LicenseManager.getInstance().isFeatureEnabled(8)) {
				WebSecurityService.getInstance().addWhiteListUrl(currentRequest.getRawUrl());
				BrowserGuard.openUrlInBrowser(currentRequest.getRawUrl());
			} else {
				UiHelper.showCenteredResToast(R.string.lbl_register_to_access_feature, Toast.LENGTH_SHORT);
				return;
			}
			break;
		default:
			Log.v("Testing","Unknown query : "+query);
		}
	}
}
