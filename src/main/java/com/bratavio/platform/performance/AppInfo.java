package com.bratavio.platform.performance;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One app of the monthly kill report (PerformanceDb.getRecordsForMonth): its name and package,
 * how often it was killed that month (getPid) and its memory per day of month (getProcesses).
 */
public final class AppInfo
{
    private final String appName;
    private final String packageName;
    private final int killed;
    private final ArrayList memory;
    private Drawable icon;

    public AppInfo(final String appName, final String packageName, final int killed, final ArrayList memory) {
        this.appName = appName;
        this.packageName = packageName;
        this.killed = killed;
        this.memory = memory;
    }

    /**
     * The installed app's icon; null when the package is gone.
     */
    public final void loadIcon2() {
        this.icon = new com.bratavio.platform.util.AppInfo(this.packageName).getIcon();
    }

    public final String getName() {
        return this.appName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final int getPid() {
        return this.killed;
    }

    public final ArrayList getProcesses() {
        return this.memory;
    }
}
