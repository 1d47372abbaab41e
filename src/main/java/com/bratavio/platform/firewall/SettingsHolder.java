/*
 * Keeps a reference to the FirewallSettings singleton, taken when the holder is built.
 */
package com.bratavio.platform.firewall;

public final class SettingsHolder {
    FirewallSettings settings;

    public SettingsHolder() {
        this.settings = FirewallSettings.getInstance();
    }
}
