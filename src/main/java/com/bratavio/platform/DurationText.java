/*
 * Formats a day-count message. It picks the plural form of the day resource for iDays, then
 * formats the given string with iDays and that word.
 */
package com.bratavio.platform;

import android.content.res.Resources;

import com.bratavio.platform.market.R;

public final class DurationText
{

    public static
    final String formatDaysMessage ( int iStringResId, int iDays )
    {
        String          sDays;
        Resources       res;

        res = Main.appContext.getResources ();

        sDays = res.getQuantityString( R.plurals.day, iDays );

        return String.format ( Main.appContext.getString ( iStringResId ), iDays, sDays );
    }
}
