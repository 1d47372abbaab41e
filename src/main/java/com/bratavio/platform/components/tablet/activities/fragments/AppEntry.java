/*
 * Plain data holder for one app row in the all-apps fragment, with a back-reference to that
 * fragment.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.graphics.drawable.Drawable;

public final class AppEntry {
    public Drawable icon;
    final FrgFwAllAppCtrl fragment;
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

    public AppEntry(FrgFwAllAppCtrl frgfwallappctrl)
    {
     super();
     fragment = frgfwallappctrl;
     label = "";
     packageName = "";
     processName = "";
     // Every string field starts empty instead of null, and uid starts as the text "0";
     // versionCode keeps the int default 0.
     uid = "0";
     versionName = "";
     info = "";
    }
}
