package com.bratavio.platform.tablet.dialogs;

import com.bratavio.platform.util.AppInfo;

import java.util.Comparator;

/**
 * Orders apps by label using String.compareTo, which is case-sensitive. Labels must be non-null.
 */
final class AppNameComparator implements Comparator {

	final DlgFrgAVExcludeApps dialog;

	private AppNameComparator(DlgFrgAVExcludeApps dlg) {
		dialog = dlg;
	}

	/**
	 * The byte argument is ignored.
	 */
	AppNameComparator(DlgFrgAVExcludeApps dlg, byte paramByte) {
		this(dlg);
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		AppInfo info1 = ((AppInfo) obj1);
		AppInfo info2 = ((AppInfo) obj2);
		return info1.getLabel().compareTo(info2.getLabel());
	}
}
