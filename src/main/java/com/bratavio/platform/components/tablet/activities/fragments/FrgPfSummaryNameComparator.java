/*
 * Sorts summary apps by label, using case-sensitive String order.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.util.AppInfo;

import java.util.Comparator;

final class FrgPfSummaryNameComparator implements Comparator<Object>
{
	final FrgPfSummary	summary;

	FrgPfSummaryNameComparator(FrgPfSummary summary)
    {
	    this.summary = summary;
    }

	@Override
	public final int compare(Object lhs, Object rhs)
	{
		return ((AppInfo) lhs).getLabel().compareTo(((AppInfo) rhs).getLabel());
	}
}
