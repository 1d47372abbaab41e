/*
 * Shows the license purchase page, whose address comes from a string resource, in a WebView with
 * JavaScript enabled. One BrowserClient serves as both the page client and the download listener,
 * and it is released when the activity is destroyed.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.BrowserClient;

public class ScrBuyNewLicense extends Activity {
    private BrowserClient browserClient;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        browserClient = new BrowserClient(this);

        setContentView(R.layout.webview_screen_layout);
        setTitle(getString(R.string.title_buy_new_license));

        final WebView webView = (WebView) findViewById(R.id.webview_component);
        webView.getSettings().setJavaScriptEnabled(true);
        final String url = getString(R.string.url_buy_new_license);

        // The same client object handles both navigation and download requests.
        webView.setWebViewClient(this.browserClient);
        webView.setDownloadListener(this.browserClient);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the client created in onCreate.
        browserClient.release();
    }
}
