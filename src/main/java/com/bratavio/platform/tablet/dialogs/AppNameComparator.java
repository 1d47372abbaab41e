/*
 * Orders AppInfo objects by label with String.compareTo, which is case-sensitive, so for ASCII
 * letters an uppercase label sorts before a lowercase one.
 */
package com.bratavio.platform.tablet.dialogs;

import com.bratavio.platform.util.AppInfo;

import java.util.Comparator;

final class AppNameComparator implements Comparator {

	final DlgFrgAVExcludeApps dialog;

	private AppNameComparator(DlgFrgAVExcludeApps dlg) {
		dialog = dlg;
	}

	/**
	 * The byte argument is ignored.
	 */
	AppNameComparator(DlgFrgAVExcludeApps dlg, byte unused) {
		this(dlg);
	}

	@Override
	public final int compare(Object left, Object right) {
		AppInfo info1 = ((AppInfo) left);
		AppInfo info2 = ((AppInfo) right);
		return info1.getLabel().compareTo(info2.getLabel());
	}
}
