/*
 * Orders AppInfo entries by label for the firewall app list, comparing case-insensitively and
 * grouping any label with a comma at the end.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.firewall.AppInfo;

import java.util.Comparator;

final class AppLabelComparator implements Comparator {

	final ScrFirewallAppList list;

	AppLabelComparator(ScrFirewallAppList list) {
		super();
		this.list = list;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		AppInfo first = (AppInfo) o1;
		AppInfo second = (AppInfo) o2;
		// Labels containing a comma are sorted after the others
		if (first.label.contains(",") && second.label.contains(",")) {
			return String.CASE_INSENSITIVE_ORDER.compare(first.label, second.label);
		} else if (first.label.contains(",")) {
			return 1;
		} else {
			// Example: "Maps" against "a,b" gives -1, while two comma-free labels such as "apps"
			// and "Apps" compare equal (0).
			return second.label.contains(",") ? -1 : String.CASE_INSENSITIVE_ORDER.compare(first.label, second.label);
		}
	}
}
