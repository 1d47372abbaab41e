/*
 * Reads two integer thresholds from app resources when the class first loads, so Main.appContext
 * must already be set, and looks up strings by resource id.
 */
package com.bratavio.platform.scan;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class ScanResources {
    public static final int warning1Days = Main.appContext.getResources().getInteger(R.integer.vdb_warning1_days);
    public static final int warning2Days = Main.appContext.getResources().getInteger(R.integer.vdb_warning2_days);

    public static String getResourceString (int id)
    {
        return Main.appContext.getResources().getString(id);
    }
}
