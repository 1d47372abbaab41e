/*
 * Lists the screens ScrGeneralSettings can show, held in its currentScreen field.
 */
package com.bratavio.platform.components.activities;

enum SettingsScreen {
    general_settings,
    configure_password,
    change_password,
    report_settings,
    internet_settings,
    enable_notification_toggle;

    private SettingsScreen() {
    }
}
