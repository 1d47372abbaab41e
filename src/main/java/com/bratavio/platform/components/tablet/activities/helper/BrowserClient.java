/*
 * Keeps WebView navigation inside the same view and hands downloads to whichever app handles the
 * URL, through a VIEW intent. The page lifecycle callbacks only forward to the base class. The
 * activity reference is set at construction and dropped by detachActivity; nothing here reads it.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;

public final class BrowserClient extends WebViewClient implements DownloadListener {
    private TabletMenuActivity activity;

    public BrowserClient(TabletMenuActivity activity) {
        if (activity != null) {
            this.activity = activity;
        }
    }

    /**
     * Clears the stored activity reference so this client no longer refers to it.
     */
    public final void detachActivity() {
        this.activity = null;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Context appContext = Main.appContext;
        // Downloads are handed to another app. FLAG_ACTIVITY_NEW_TASK
        // is required when starting an activity from the application context.
        appContext.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Pass-through overrides; the behavior is the base WebViewClient's.
     */
    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Loads every link in the same WebView and returns true, so the system does not open the link
     * in another app.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
