/*
 * Orders AppInfo entries by label using case-sensitive String.compareTo, so "Zoo" sorts before
 * "app"; the kept dialog reference plays no part in comparing.
 */
package com.bratavio.platform.tablet.dialogs;

import java.util.Comparator;

import com.bratavio.platform.util.AppInfo;

final class SafeAppNameComparator
	implements Comparator
{

	private SafeAppNameComparator(DlgFrgPfAddAppsToSafeList dialogFragment)
	{
		owner = dialogFragment;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	SafeAppNameComparator(DlgFrgPfAddAppsToSafeList dialogFragment, byte unused)
	{
		this(dialogFragment);
	}

	@Override
	public final int compare(Object left, Object right)
	{
		AppInfo app1 = (AppInfo)left;
		AppInfo app2 = (AppInfo)right;
		return app1.getLabel().compareTo(app2.getLabel());
	}

	final DlgFrgPfAddAppsToSafeList owner;
}
