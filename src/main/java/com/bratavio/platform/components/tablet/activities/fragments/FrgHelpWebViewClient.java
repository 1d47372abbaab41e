package com.bratavio.platform.components.tablet.activities.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FrgHelpWebViewClient extends WebViewClient
{
	final FrgHelpHelp	help;

	FrgHelpWebViewClient(final FrgHelpHelp help)
	{
		this.help = help;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// The null and isShowing checks let later page loads finish without a dialog being
		// present.
		if (help.loadingDialog != null && help.loadingDialog.isShowing())
		{
			help.loadingDialog.dismiss();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true after loading the URL here means the system does not hand the link to
		// another app.
		view.loadUrl(url);
		return true;
	}
}
