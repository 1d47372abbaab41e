/*
 * Opens the dealer-locator page in a WebView with JavaScript enabled. Page navigation and
 * downloads go through a BrowserClient created in onCreate. The client is released in onDestroy,
 * pairing with its creation.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.BrowserClient;

public class ScrLocateDealer extends Activity 
{

	private BrowserClient webClient;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only forwards to the superclass; no handling is added for configuration changes.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webClient = new BrowserClient(this);

		setContentView(R.layout.webview_screen_layout);
		setTitle(getString(R.string.title_locate_dealer));

		final WebView webView = (WebView) findViewById(R.id.webview_component);
		webView.getSettings().setJavaScriptEnabled(true);
		// The address is read from a string resource, so it can vary with the resource set in use.
		final String url = getString(R.string.url_locate_dealer);	
		
		webView.setWebViewClient(webClient);
		webView.setDownloadListener(webClient);
		webView.loadUrl(url);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released after super.onDestroy, matching the client created in onCreate.
		webClient.release();
	}
}
