/*
 * Keeps every agreement link inside the screen's WebView and closes the screen's loading dialog
 * when a page finishes loading.
 */
package com.bratavio.platform.components.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient
    extends WebViewClient
{
    final ScrAgreement agreement;

    AgreementWebViewClient(ScrAgreement scrAgreement)
    {
        super();
        agreement = scrAgreement;
    }

    @Override
    public final void onPageFinished(WebView webView, String url)
    {
        // Both checks are needed: the dialog may never have been created, or it may already be
        // closed by an earlier page finish.
        if (agreement.loadingDialog != null && agreement.loadingDialog.isShowing())
        {
            agreement.loadingDialog.dismiss();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Loading the URL here and returning true stops the system from passing the link to
        // another app.
        view.loadUrl(url);
        return true;
    }
	
}
