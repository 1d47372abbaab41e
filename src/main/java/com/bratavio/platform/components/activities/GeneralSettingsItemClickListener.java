/*
 * Handles taps in the general settings list by mapping the tapped row to an action, then calling
 * showCurrentScreen so the screen redraws or moves to the chosen sub-screen. Rows either toggle a
 * stored setting in GeneralSettings or SettingsAccessor, or set screen.currentScreen to a
 * SettingsScreen value.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.util.SettingsAccessor;

final class GeneralSettingsItemClickListener implements android.widget.AdapterView.OnItemClickListener {
     GeneralSettingsItemClickListener(ScrGeneralSettings scrgeneralsettings) {
        super();
        screen = scrgeneralsettings;
    }
     public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // enabled is read once and used both for the row remap and inside case 1, so both see the
        // password state from before this tap.
        boolean enabled = GeneralSettings.getInstance().hasPassword();
        int newPosition = position;
        // Without a password the first row is hidden, so positions shift by one.
        if (!enabled) {
            // Example: with no password, a tap on row 2 becomes case 3 and opens report_settings;
            // position 5 is left as is, so rows 4 and 5 both reach case 5.
            if (newPosition == 0) {
                newPosition = 1;
            } else if (newPosition == 1) {
                newPosition = 2;
            } else if (newPosition == 2) {
                newPosition = 3;
            } else if (newPosition == 3) {
                newPosition = 4;
            } else if (newPosition == 4) {
                newPosition = 5;
            }
        }
         switch (newPosition) {
             case 0: {
                 // With a password set, this row only flips the protection flag; with none,
                 // protection is turned on and the password setup screen is chosen.
                 if (GeneralSettings.getInstance().hasPassword()) {
                     if (GeneralSettings.getInstance().isPwdProtectionEnabled()) {
                         GeneralSettings.getInstance().setPwdProtectionEnabled(false);
                     } else {
                         GeneralSettings.getInstance().setPwdProtectionEnabled(true);
                     }
                 } else {
                     GeneralSettings.getInstance().setPwdProtectionEnabled(true);
                     screen.currentScreen = SettingsScreen.configure_password;
                 }
                 break;
             }
             case 1: {
                 // With protection on, an existing password leads to change_password and a missing
                 // one to configure_password; with protection off and a password present, the
                 // screen stays the same.
                 if (GeneralSettings.getInstance().isPwdProtectionEnabled()) {
                     if (enabled) {
                         screen.currentScreen = SettingsScreen.change_password;
                     } else {
                         screen.currentScreen = SettingsScreen.configure_password;
                     }
                 } else if (!enabled) {
                     screen.currentScreen = SettingsScreen.configure_password;
                 }
                 screen.listView.clearFocus();
                 break;
             }
             case 2: {
                 screen.currentScreen = SettingsScreen.internet_settings;
                 screen.listView.clearFocus();
                 break;
             }
             case 3: {
                 screen.currentScreen = SettingsScreen.report_settings;
                 screen.listView.clearFocus();
                 break;
             }
             case 4: {
                 // The status icon toggle is ignored unless AppStateBroadcaster reports flag 1L.
                 if (AppStateBroadcaster.hasFlag(1L)) {
                     if (GeneralSettings.getInstance().isShowStatusIcon()) {
                         GeneralSettings.getInstance().setShowStatusIcon(false);
                     } else {
                         GeneralSettings.getInstance().setShowStatusIcon(true);
                     }
                 }
                 break;
             }
             case 5: {
                 if (ScrGeneralSettings.canUseMessenger()) {
                    SettingsAccessor x = new SettingsAccessor();
                    // Paused is set to the opposite of the registration state, and nothing changes
                    // when canUseMessenger is false.
                    if (x.isRegistered()) {
                        x.setPaused(false);
                    } else {
                        x.setPaused(true);
                    }
                 }
                 break;
             }
        }
        screen.showCurrentScreen();
    }

     final ScrGeneralSettings screen;
}
