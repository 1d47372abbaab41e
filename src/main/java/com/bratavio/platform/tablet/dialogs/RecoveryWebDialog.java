/*
 * Opens a web page in a dialog built on the application context. showUrl creates and shows the
 * dialog with its title bar hidden, then attaches a BrowserClient and loads the URL with
 * JavaScript enabled. dismiss and run act on that dialog, so showUrl must be called first.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.BrowserClient;
import com.bratavio.platform.ui.base.BaseWebDialog;

/**
 * Shows the recovery code web page in a dialog.
 */
public final class RecoveryWebDialog implements Runnable {

	private BaseWebDialog dialog;
	private BrowserClient client;
	private String url;

	public RecoveryWebDialog() {
	}

	public final void dismiss() {
		dialog.dismiss();
	}

	public final void showUrl(String inUrl) {
		url = inUrl;
		// Each call builds a new dialog and replaces the earlier reference.
		dialog = new BaseWebDialog(Main.appContext);
		dialog.setTheme(R.style.QhTheme_Dialog);
		dialog.setLayout(R.layout.tablet_at_dlg_web_view_overlay);
		dialog.findView(R.id.title_container).setVisibility(View.GONE);
		dialog.show();

		client = new BrowserClient(dialog);
		final WebView wv = ((WebView) dialog.findView(R.id.wv_recover_code));
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		wv.setWebViewClient(client);
		wv.loadUrl(url);
	}

	@Override
	public final void run() {
		dialog.close();
	}
}
