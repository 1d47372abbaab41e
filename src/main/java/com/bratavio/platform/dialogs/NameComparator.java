/*
 * Sorts AppInfo objects by label with String.compareTo, so case matters. Both arguments must be
 * AppInfo objects with non-null labels.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.util.AppInfo;

import java.util.Comparator;

final class NameComparator implements Comparator {
    final ExcludeAppsDialog owner;

    private NameComparator(ExcludeAppsDialog owner) {
        this.owner = owner;
    }

    NameComparator(ExcludeAppsDialog owner, byte unused) {
        this(owner);
    }

    public final int compare(Object left, Object right) {
        AppInfo app1 = (AppInfo) left;
        AppInfo app2 = (AppInfo) right;
        return app1.getLabel().compareTo(app2.getLabel());
    }
}
