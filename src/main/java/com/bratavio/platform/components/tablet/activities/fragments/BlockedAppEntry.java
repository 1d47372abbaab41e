/*
 * Data holder for one row of the blocked-apps fragment, keeping a reference to the fragment that
 * created it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.graphics.drawable.Drawable;

public final class  BlockedAppEntry{
	
	final FrgFwBlockedAppCtrl fragment;
	
    public Drawable icon;
    /**
     * Application label
     */
    public String label;

    /**
     * Package name
     */
    public String packageName;

    /**
     * Process name
     */
    public String processName;
    
    public String uid;

    public String versionName;

    public int versionCode;
    
    public String info;

    public BlockedAppEntry(FrgFwBlockedAppCtrl frgfwblockedappctrl)
    {
     super();
     fragment = frgfwblockedappctrl;
     label = "";
     packageName = "";
     processName = "";
     // Strings begin as empty text rather than null, with uid as "0"; versionCode stays 0 until it
     // is set.
     uid = "0";
     versionName = "";
     info = "";
    }

}
