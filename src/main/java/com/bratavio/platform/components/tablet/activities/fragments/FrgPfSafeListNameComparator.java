package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.performance.AppInfo2;

import java.util.Comparator;

final class FrgPfSafeListNameComparator implements Comparator<Object>
{
	final FrgPfSafeList	list;

	FrgPfSafeListNameComparator(FrgPfSafeList list)
    {
	    this.list = list;
    }

	@Override
	public final int compare(Object lhs, Object rhs)
	{
		// Case-sensitive order: uppercase letters sort before lowercase, and a null name throws.
		return ((AppInfo2) lhs).packageName.compareTo(((AppInfo2) rhs).packageName);
	}
}
