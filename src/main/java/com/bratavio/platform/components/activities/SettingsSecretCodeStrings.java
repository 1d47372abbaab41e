/*
 * Resolves the protected-settings title and the password prompt, wrong-password and blank-password
 * labels once at construction, so the object must be made after the screen has its resources and
 * keeps the strings of that moment's locale.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class SettingsSecretCodeStrings {
     public SettingsSecretCodeStrings(ScrGSValidateSecretCode scrgsvalidatesecretcode) {
        super();
        screen = scrgsvalidatesecretcode;
        protectedTitle = screen.getString(R.string.title_settings_are_protected);
        enterPasswordLabel = screen.getString(R.string.lbl_enter_password);
        wrongPasswordLabel = screen.getString(R.string.lbl_wrong_password);
        settingsTitle = screen.getString(R.string.title_scr_settings_password);
        blankPasswordLabel = screen.getString(R.string.lbl_blank_password);
    }
     final ScrGSValidateSecretCode screen;
    String protectedTitle;
    String enterPasswordLabel;
    String wrongPasswordLabel;
    String settingsTitle;
    String blankPasswordLabel;
}
