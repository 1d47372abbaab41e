package com.bratavio.platform.dialogs;

import com.bratavio.platform.util.AppInfo;

import java.util.Comparator;

final class NameComparator implements Comparator {
    final ExcludeAppsDialog owner;

    private NameComparator(ExcludeAppsDialog paramExcludeAppsDialog) {
        this.owner = paramExcludeAppsDialog;
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    NameComparator(ExcludeAppsDialog paramExcludeAppsDialog, byte paramByte) {
        this(paramExcludeAppsDialog);
    }

    /**
     * Orders apps by label using String.compareTo, so the order is case-sensitive and a null label
     * on the first app throws.
     */
    public final int compare(Object paramObject1, Object paramObject2) {
        AppInfo app1 = (AppInfo) paramObject1;
        AppInfo app2 = (AppInfo) paramObject2;
        return app1.getLabel().compareTo(app2.getLabel());
    }
}
