package com.bratavio.platform.widget;

import android.app.Dialog;
import android.content.Context;

import com.bratavio.platform.market.R;

/**
 * Dialog in the app's dialog theme unless another theme is given.
 */
public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context) {
        this(context, R.style.QhTheme_Dialog);
    }

    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
