/*
 * Holds one installed app's row data for the firewall app list: package, label, version, icon,
 * flag bits and category. Strings start empty and the icon stays null until filled.
 */
package com.bratavio.platform.components.activities;

import android.graphics.drawable.Drawable;

public final class FirewallAppEntry {
     public FirewallAppEntry(ScrFirewallAppList scrfirewallapplist) {
        super();
        list = scrfirewallapplist;
        packageName = "";
        label = "";
        version = "";
        flags = 0;
        category = "";
    }
     final ScrFirewallAppList list;
    public String packageName;
    public String label;
    public String version;
    public Drawable icon;
    public int flags;
    public String category;
}
