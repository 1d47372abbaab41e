/*
 * Loads ten boolean arrays from resources, one per license state, each sized by
 * Features.getFeatureCount(). The fields are set when the class is first used and read
 * Main.appContext. The class must therefore not be touched before Main.onCreate() assigns it.
 */
package com.bratavio.platform;

import android.content.res.TypedArray;

import com.bratavio.core.Features;
import com.bratavio.platform.market.R;

public final class LicenseFlags
{
    public static final boolean[] piratedFlags = loadBooleanArray ( R.array.lc_pirated );

    public static final boolean[] expiredFlags = loadBooleanArray ( R.array.lc_expired );

    public static final boolean[] trialExpiredFlags = loadBooleanArray ( R.array.lc_trial_expired );

    public static final boolean[] notActivatedFlags = loadBooleanArray ( R.array.lc_not_activated );

    public static final boolean[] basicFlags = loadBooleanArray ( R.array.lc_basic );

    public static final boolean[] basicTrialFlags = loadBooleanArray ( R.array.lc_basic_trial );

    public static final boolean[] advancedFlags = loadBooleanArray ( R.array.lc_advanced );

    public static final boolean[] advancedTrialFlags = loadBooleanArray ( R.array.lc_advanced_trial );

    public static final boolean[] enterpriseFlags = loadBooleanArray ( R.array.lc_enterprise );

    public static final boolean[] enterpriseTrialFlags = loadBooleanArray ( R.array.lc_enterprise_trial );


    private static
    final boolean[] loadBooleanArray ( int iArrayResId )
    {
        int             i;
        int             iFeaturesCount;
        TypedArray      arr;
        boolean[]       flags;

        arr = Main.appContext.getResources ().obtainTypedArray ( iArrayResId );

        iFeaturesCount = Features.getFeatureCount ();

        flags = new boolean [iFeaturesCount];

        // The count is reused as the resource array's length, so entries past it stay false. For
        // example, with 5 features and 3 resource entries, indices 3 and 4 are false.
        iFeaturesCount = arr.length ();

        for ( i = 0; i < iFeaturesCount; i++ )
        {
            flags [ i ] = arr.getBoolean ( i, false );
        }

        return flags;
    }
}
