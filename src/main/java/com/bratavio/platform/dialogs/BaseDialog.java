/*
 * A full-screen, translucent dialog with no title bar that closes through its host activity. The
 * first dismiss() hands off to the activity's back handling and drops the activity reference, and
 * only a later dismiss() really closes the window. Once closing has begun, show() does nothing and
 * getActivity() returns null.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import com.bratavio.platform.widget.ThemedDialog;

public abstract class BaseDialog extends ThemedDialog {
    private Activity activity;
    private boolean dismissing;

    public BaseDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
    }

    /**
     * The byte argument is ignored, so this behaves like the one-argument constructor.
     */
    public BaseDialog(Activity activity, byte unused) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public void dismiss() {
        if (this.dismissing) {
            super.dismiss();
        } else {
            this.dismissing = true;
            this.activity.onBackPressed();
            this.activity = null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    public void show() {
        if (!this.dismissing)
            super.show();
    }
}
