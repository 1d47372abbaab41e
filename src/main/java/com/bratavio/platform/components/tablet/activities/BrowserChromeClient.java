/*
 * Drives the browser screen's progress bar from WebView load progress: the bar is shown and
 * updated while a page loads and is hidden once loading reports completion.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
    final ScrBrowser browser;

    BrowserChromeClient(ScrBrowser browser) {
	this.browser = browser;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
	// Example: 45 shows the bar at 45, while 100 hides it rather than drawing a full bar.
	if(newProgress < 100) {
	    browser.progressBar.setVisibility(View.VISIBLE);
	    browser.progressBar.setProgress(newProgress);
	} else {
	    browser.progressBar.setVisibility(View.GONE);
	}
    }
}
