/*
 * Lets a span in a piece of text pass its clicks to an ordinary View.OnClickListener, handing on
 * the clicked widget as it is; the listener is called directly, so it must be set.
 */
package com.bratavio.platform.components.activities;

import android.text.style.ClickableSpan;
import android.view.View;

final class ListenerClickableSpan extends ClickableSpan {
    View.OnClickListener listener;

    public ListenerClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    public final void onClick(View widget) {
        this.listener.onClick(widget);
    }
}
