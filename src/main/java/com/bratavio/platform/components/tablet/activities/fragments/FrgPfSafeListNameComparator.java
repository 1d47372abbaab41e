/*
 * Sorts safe list apps alphabetically by package name.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.performance.SafeListApp;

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
		// String.compareTo is case-sensitive, so uppercase letters sort before lowercase ones; a
		// null package name throws.
		return ((SafeListApp) lhs).packageName.compareTo(((SafeListApp) rhs).packageName);
	}
}
