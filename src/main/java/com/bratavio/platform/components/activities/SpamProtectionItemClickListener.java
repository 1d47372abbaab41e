/*
 * Handles taps on the spam protection list. Only the row at position 4 opens the black list
 * screen, and every other row does nothing.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

final class SpamProtectionItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    SpamProtectionItemClickListener(ScrSMSSpamProtection scrsmsspamprotection)
    {
        protection = scrsmsspamprotection;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        switch(position)
        {
        case 4:
            protection.startActivity(new android.content.Intent(protection, ScrBlackList.class));
            break;

        default:
            break;
        }
    }

    final ScrSMSSpamProtection protection;
}
