/*
 * Orders AppData entries by package name for the all-apps fragment, putting names that contain a
 * comma after those that do not.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.firewall.AppData;

import java.util.Comparator;

final class AppComparator implements Comparator
{

	final FrgFwAllAppCtrl fragment;
    
	AppComparator(FrgFwAllAppCtrl frgfwallappctrl)
    {
     super();
     fragment = frgfwallappctrl;
    }
    
    public final int compare(Object o1, Object o2)
    {
        AppData appData1 = (AppData)o1;
        AppData appData2 = (AppData)o2;
        // The comma rule decides only when exactly one name has a comma: for "x,y" against "com.a"
        // compare returns 1, so "x,y" sorts last.
        if(!appData1.packageName.contains(",") || !appData2.packageName.contains(","))
        {
            if(appData1.packageName.contains(","))
                return 1;
            if(appData2.packageName.contains(","))
                return -1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(appData1.packageName, appData2.packageName);
    }
}
