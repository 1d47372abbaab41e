package com.bratavio.platform.ui.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's toasts; the caller places and shows them.
 */
public final class ToastFactory {

    private ToastFactory() {
    }

    public static Toast makeToast(Context context, int stringResId, int duration) {
        return Toast.makeText(context, stringResId, duration);
    }

    public static Toast makeToast(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
