/*
 * Shows the URL passed in the "URL" extra in a WebView that the activity builds in code and places
 * in a container from its layout. The WebView is created once and kept across configuration
 * changes: onConfigurationChanged detaches it, inflates the layout again and reattaches it, so the
 * page is not reloaded. BrowserClient serves as both web client and download listener and is
 * detached from the activity on destroy. Page state is saved and restored through the WebView.
 */
package com.bratavio.platform.components.tablet.activities;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bratavio.platform.components.tablet.activities.helper.BrowserClient;
import com.bratavio.platform.market.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ScrBrowser extends TabletMenuActivity {

    protected FrameLayout webContainer;
    private String url;
    private BrowserClient clientHelper;
    private WebView webView;

    /**
     * Progress bar of the browser screen.
     */
    public ProgressBar progressBar = null;

    /**
     * Initializes the web view.
     */
    private void getStatusBarHeight() {

        // Views are looked up again on every call because onConfigurationChanged inflates a fresh
        // layout.
        progressBar = (ProgressBar)findViewById(R.id.pb_browser);
        webContainer = (FrameLayout)findViewById(R.id.webViewPlaceholder);
        // Only the first call creates, configures and loads the WebView; later calls just attach
        // the existing one.
        if (webView == null) {
            webView = new WebView(this);
            ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(ll);

            webView.setBackgroundColor(getResources().getColor(R.color.tablet_help_page_background));
            if (clientHelper == null) {
                clientHelper = new BrowserClient(this);
            }
            WebSettings ws = webView.getSettings();
            ws.setSupportZoom(true);
            ws.setBuiltInZoomControls(true);
            ws.setLoadWithOverviewMode(true);
            ws.setUseWideViewPort(true);
            if (Build.VERSION.SDK_INT >= 11) {
                ws.setEnableSmoothTransition(true);
            }
            ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
            ws.setLoadWithOverviewMode(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setJavaScriptEnabled(true);
            webView.setWebViewClient(clientHelper);
            webView.setWebChromeClient(new BrowserChromeClient(this));
            webView.setDownloadListener(clientHelper);
            webView.loadUrl(url);
        }
        // The WebView must have no parent at this point, which is why onConfigurationChanged
        // removes it from the old container first.
        webContainer.addView(webView);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (webView != null) {
            // Removed before the layout is replaced; otherwise the view would still belong to the
            // old container when it is added to the new one.
            webContainer.removeView(webView);
        }
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.tablet_browser);
        getStatusBarHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_browser);
        // getExtras must return non-null, so the starting Intent needs the "URL" extra.
        url = getIntent().getExtras().getString("URL");
        getStatusBarHeight();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached and destroyed before super.onDestroy runs.
            webContainer.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
        clientHelper.detachActivity();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved history into the WebView that onCreate already created and loaded.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }
}
