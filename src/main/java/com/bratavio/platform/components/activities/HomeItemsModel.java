/*
 * Holds the labels, switch states and list item style for the SMS interceptor home screen of
 * ScrAsHome. The constructor loads the strings once from the activity and reads two service flags
 * from SettingsStore. refresh reads only those flags and the style that depends on them again, and
 * keeps the texts as first loaded.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class HomeItemsModel {
    final ScrAsHome activity;
    /**
     * Follows smsScanEnabled: DOUBLE_TEXT when SMS scanning is on and DOUBLE_TEXT_DISABLED when it
     * is off.
     */
    ListItemType listItemStyle;
    String titleText;
    String helpText;
    String smsScanLabel;
    String antiSpamLabel;
    String antiSpamSettingsLabel;
    String antiSpamSettingsSubheading;
    String antiSpamSubheading;
    String footerText;
    boolean smsScanEnabled;
    boolean antiSpamEnabled;

    public HomeItemsModel(ScrAsHome activity) {
        this.activity = activity;
        this.listItemStyle = this.smsScanEnabled ? ListItemType.DOUBLE_TEXT : ListItemType.DOUBLE_TEXT_DISABLED;
        this.titleText = activity.getString(R.string.title_sms_interceptor);
        this.smsScanLabel = activity.getString(R.string.list_enable_sms_scan);
        this.antiSpamLabel = activity.getString(R.string.list_enable_antispam);
        this.antiSpamSettingsLabel = activity.getString(R.string.list_anti_spam_settings);
        this.antiSpamSettingsSubheading = activity.getString(R.string.list_anti_spam_settings_subheading);
        this.smsScanEnabled = com.bratavio.core.SettingsStore.getInstance().isServiceEnabled(3);
        this.antiSpamEnabled = com.bratavio.core.SettingsStore.getInstance().isServiceEnabled(5);
        // Set after both flags are read, so the style matches the stored SMS scan setting.
        this.listItemStyle = this.smsScanEnabled ? ListItemType.DOUBLE_TEXT : ListItemType.DOUBLE_TEXT_DISABLED;
    }

    public final void refresh() {
        this.smsScanEnabled = com.bratavio.core.SettingsStore.getInstance().isServiceEnabled(3);
        this.antiSpamEnabled = com.bratavio.core.SettingsStore.getInstance().isServiceEnabled(5);
        this.listItemStyle = this.smsScanEnabled ? ListItemType.DOUBLE_TEXT : ListItemType.DOUBLE_TEXT_DISABLED;
    }
}
