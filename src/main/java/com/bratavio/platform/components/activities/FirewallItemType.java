/*
 * Firewall settings row kinds: three toggles and one app-list entry.
 */
package com.bratavio.platform.components.activities;

public enum FirewallItemType {
    FW_ENABLE_TOGGLE, BLOCK_ALL_TOGGLE, SHOW_NOTIFICATION_TOGGLE, APP_LIST
}
