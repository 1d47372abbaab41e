/*
 * Sorts the blocked-apps fragment's AppData entries by package name, with comma-free names ahead
 * of names holding a comma.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.firewall.AppData;

import java.util.Comparator;

final class BlockedAppComparator implements Comparator
{

    final FrgFwBlockedAppCtrl fragment;
    
    BlockedAppComparator(FrgFwBlockedAppCtrl frgfwblockedappctrl)
    {
     super();
     fragment = frgfwblockedappctrl;
    }
    
    public final int compare(Object o1, Object o2)
    {
        AppData appData1 = (AppData)o1;
        AppData appData2 = (AppData)o2;

		// If both names hold a comma, or neither does, plain case-insensitive order decides:
		// "Beta" against "alpha" gives a positive result.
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
