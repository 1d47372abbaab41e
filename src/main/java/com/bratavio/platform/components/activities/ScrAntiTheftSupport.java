/*
 * Shows the recovery-code web page in a WebView, on a screen built on the anti-theft block flow
 * activity. onCreate creates one BrowserClient that handles both page navigation and downloads,
 * then loads the URL from LinkUrls. onDestroy releases that client after the superclass teardown.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.BrowserClient;
import com.bratavio.platform.util.LinkUrls;

/**
 * Recovery services for antitheft.
 */
public class ScrAntiTheftSupport extends ScrAtBlockFlowActivity {
  private BrowserClient webHandler;

  /**
   * Helper method to set content.
   * 
   * @param savedInstanceState   Activity's bundle
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    webHandler = new BrowserClient(this);
    setContentView(R.layout.webview_screen_layout);
    setTitle(RecoveryStrings.getString(R.string.title_recovery_code));

    WebView webView = (WebView) findViewById(R.id.webview_component);
    webView.getSettings().setJavaScriptEnabled(true);

    String url = LinkUrls.getRecoveryCodeUrl();
    webView.setWebViewClient(webHandler);
    webView.setDownloadListener(webHandler);
    webView.loadUrl(url);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // webHandler is only assigned in onCreate, so this release relies on onCreate having run.
    webHandler.release();
  }
}
