/*
 * Dialog that shows the recovery-code web page. onCreate sets the layout and localized title,
 * enables JavaScript on the WebView, uses one BrowserClient as both page client and download
 * listener, and loads the URL from LinkUrls; onClose releases that client.
 */
package com.bratavio.platform.antitheft;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.BrowserClient;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.ui.base.BaseWebDialog;
import com.bratavio.platform.util.LinkUrls;

public final class RecoveryCodeActivity extends BaseWebDialog {

	//浏览器相关对象
	private BrowserClient webHelper;

	public RecoveryCodeActivity(BaseDialog callback) {
		super(callback, 0);
	}

	@Override
	protected final void onClose() {
		// webHelper is only assigned in onCreate, so onClose relies on onCreate having run first.
		super.onClose();
		
		//浏览器相关对象
		webHelper.release();
	}

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.webview_screen_layout);

		//恢复码
		String title = RecoveryStrings.getString(R.string.title_recovery_code);
		
		((TextView)findViewById(R.id.title)).setText(title);

		//浏览器相关
		webHelper = new BrowserClient(this);
		
		WebView webView = (WebView)findViewById(R.id.webview_component);
		webView.getSettings().setJavaScriptEnabled(true);
		
		//链接
		String url = LinkUrls.getRecoveryCodeUrl();
		webView.setWebViewClient(webHelper);
		webView.setDownloadListener(webHelper);
		webView.loadUrl(url);
	}
}
