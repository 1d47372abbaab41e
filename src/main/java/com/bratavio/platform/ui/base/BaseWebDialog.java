package com.bratavio.platform.ui.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Overlay screen that shows a web page (the WebView comes from its layout) with a spinning
 * indicator while the page loads.
 */
public class BaseWebDialog extends BaseDialog {
    private ProgressBar progress;

    public BaseWebDialog(Context context) {
        super(context);
    }

    public BaseWebDialog(BaseDialog parent, int requestCode) {
        super(parent, requestCode);
    }

    /**
     * Shows or hides the indicator in the middle of the window, above the page.
     */
    public final void setProgressVisible(boolean visible) {
        if (progress == null) {
            progress = new ProgressBar(this);
            progress.setIndeterminate(true);
        }
        if (progress.getParent() == null) {
            getRoot().addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progress.bringToFront();
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
