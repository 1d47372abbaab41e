/*
 * Handles page events for the agreement screen's WebView. A finished load dismisses its wait
 * dialog, and links are opened in an outside viewer.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient extends WebViewClient
{
	final ScrAgreement agreement;

	AgreementWebViewClient(ScrAgreement scragreement)
	{
		super();
		agreement = scragreement;
	}

	@Override
	public final void onPageFinished(WebView webview, String s)
	{
		try
		{
			agreement.waitDialog.dismiss();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s)
	{
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
		agreement.startActivity(intent);
		// Returning true stops the WebView from loading the link itself.
		return true;
	}
}
