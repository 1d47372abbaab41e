package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.BrowserClient;
import com.bratavio.platform.util.LinkUrls;

public class DlgFrgAtWebView extends DialogFragment {
	private String url;
	/**
	 * Static, so one request ID is shared by all instances of this dialog.
	 */
	static int requestId=-1;
	private static BrowserClient recoveryClient;
	
	public DlgFrgAtWebView()
	{
		recoveryClient=new BrowserClient(getActivity());
	}
	
	/**
	 * #setRequestId Set request ID of the dialog
	 * @param requestId Request ID of the dialog
	 */
	public static void setRequestId(int requestId) {
		DlgFrgAtWebView.requestId = requestId;
	}

	/**
	 * #setUrl
	 * @param url URL to be loaded in web view
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Unlike the other dialogs here, this one does not call setRetainInstance, so the clearing in
	 * onDestroyView runs only when retention is on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /**
     * onCreateDialog Create a dialog with custom layout, load the required web page and set listener on the dialog
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context ctx = getActivity();
		final TabletDialog customDialog = new TabletDialog(ctx);
		customDialog.setContentView(R.layout.tablet_at_dlg_web_view);

		customDialog.setTitle(R.string.lbl_AT_recovery_code_title);
		WebView webView = (WebView)customDialog.findViewById(R.id.wv_recover_code);
		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(recoveryClient);
		// A null URL falls back to the recovery code page. That default is stored in url, so later
		// recreations load the same page.
		if(url==null)
			url=LinkUrls.getRecoveryCodeUrl();

		webView.loadUrl(url);

		customDialog.setOnKeyListener(new WebViewBackListener(this));
		

		return customDialog;
	}

	/**
	 * onDestroyView Clear the dismiss message and listener of the retained dialog
	 */
	@Override
	public void onDestroyView() {
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}
}
