package com.bratavio.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavio.platform.Main;
import com.bratavio.platform.ui.base.BaseWebDialog;

/**
 * Handle events on web view client to display custom views
 * 
 */
public final class BrowserClient extends WebViewClient implements DownloadListener {
    private Activity activity;
    private BaseWebDialog progressListener;

    /**
     * Create an instance of BrowserClient with the passed parameters.
     * 
     * @param activity Activity
     */
    public BrowserClient(final Activity activity) {
        // With a null activity neither target is set, so the progress callbacks do nothing.
        if (null != activity) {
            this.activity = activity;
            try {
                // Window features may only be requested before content is set; a later call
                // throws, and catching it lets construction complete.
                activity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

	/**
	 * Progress goes to the dialog; activity stays null.
	 */
	public BrowserClient(BaseWebDialog webViewDialog) {
		progressListener=webViewDialog;		
	}
    /**
     * Release previously aquired resources.
     */
    public final void release() {
        // After release, both progress callbacks do nothing.
        this.activity = null;
		progressListener =null;
    }
    /**
     * Called when a resource is loaded into the embedded page, indeterminate
     * progress dialog shown
     */
    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // The activity wins over the dialog; each constructor sets only one of them.
        if(activity!=null){
        activity.setProgressBarIndeterminateVisibility(true);
        }
		else if(progressListener !=null){
			progressListener.setProgressVisible(true);
		}
    }

    /**
     * Called when the page has finished loading, indeterminate progress
     * hidden
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(activity!=null){
        activity.setProgressBarIndeterminateVisibility(false);
        }else if(progressListener !=null){
        	progressListener.setProgressVisible(false);
        }
    }

    /**
     * Load the URL automatically on the same page instead of invoking default
     * browser
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
    }

    /**
     * Necessary to handle links that represent downloads. These links start
     * a view intent for the URL in a new task.
     * 
     */
    @Override
    public final void onDownloadStart(String url,
                    String userAgent,
                    String contentDisposition,
                    String mimetype,
                    long contentLength) {
       	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Needed because the application context, not an activity, starts the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Main.appContext.startActivity(intent);
    }

}
