/*
 * Handles taps on the SMS interceptor list. Only the row at position 1 opens the spam protection
 * screen, and taps on any other row do nothing.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

final class InterceptorItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    InterceptorItemClickListener(ScrSMSInterceptor scrsmsinterceptor)
    {
        interceptor = scrsmsinterceptor;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        switch(position)
        {
        case 1:
            interceptor.startActivity(new android.content.Intent(interceptor, ScrSMSSpamProtection.class));
            break;

        default:
            break;
        }
    }

    final ScrSMSInterceptor interceptor;
}
