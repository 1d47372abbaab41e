/*
 * Shows the bundled help page qhhelp.html from the app's assets in a WebView with JavaScript
 * enabled. Page navigation and downloads go through a BrowserClient, which is created in onCreate
 * and released in onDestroy.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.BrowserClient;

public class ScrHelp extends Activity{
	private BrowserClient webClient;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webClient = new BrowserClient(this);

		setContentView(R.layout.webview_screen_layout);
		setTitle(getString(R.string.title_help));

		final WebView webView = (WebView) findViewById(R.id.webview_component);
		webView.getSettings().setJavaScriptEnabled(true);
		// Opaque grey background (ARGB 0xFF666666) shown behind the page while it loads.
		webView.setBackgroundColor(0xFF666666);	
		webView.setWebViewClient(webClient);
		webView.setDownloadListener(webClient);
		webView.loadUrl("file:///android_asset/" + "qhhelp.html");		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webClient.release();
	}
	
}
