/*
 * Orders app usage items by data usage, largest first, so the heaviest users head the list.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.netusage.AppUsageItem;

import java.util.Comparator;

final class FrgNmSummaryUsageComparator implements Comparator<Object>
{
	final FrgNmSummary	summary;

	FrgNmSummaryUsageComparator(FrgNmSummary summary)
    {
	    this.summary = summary;
    }

	@Override
	public final int compare(Object lhs, Object rhs)
	{
		// The result is -1 when the left item uses more, so 500 sorts before 200. Equal usage
		// gives 0, and both items must be AppUsageItem.
		return (((AppUsageItem) lhs).dataUsage == ((AppUsageItem) rhs).dataUsage ? 0 : (((AppUsageItem) lhs).dataUsage > ((AppUsageItem) rhs)
				.dataUsage ? -1 : 1));
	}
}
