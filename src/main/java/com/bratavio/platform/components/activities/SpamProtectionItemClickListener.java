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

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Only the row at position 4 opens ScrBlackList and other positions do nothing, so
        // inserting rows above it changes the target.
        switch(i)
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
