/*
 * Firewall page kinds; the app list is the only constant.
 */
package com.bratavio.platform.components.activities;

public enum FirewallPageType {

	APP_LIST
}
