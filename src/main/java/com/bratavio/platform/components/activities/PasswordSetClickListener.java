/*
 * Saves a new password when the two entry fields match, turns protection on, closes the screen and
 * may open a follow-up screen. The optional LoadScreen extra, compared ignoring case, picks which
 * activity starts next; without it, or with an unmatched value, nothing further opens. Fields that
 * differ do nothing at all.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratavio.filescan.GeneralSettings;

final class PasswordSetClickListener implements android.view.View.OnClickListener {
     PasswordSetClickListener(ScrGSPassword scrgspassword) {
        super();
        screen = scrgspassword;
    }
     public final void onClick(View v) {
        // equals compares exact text, so a difference in case or a trailing space counts as a
        // mismatch.
        if (screen.passwordField.getText().toString() != null && screen.confirmField.getText().toString() != null && screen.passwordField.getText().toString().equals(screen.confirmField.getText().toString())) {
            GeneralSettings.getInstance().setPassword(screen.confirmField.getText().toString());
            GeneralSettings.getInstance().setPwdProtectionEnabled(true);
            // finish only marks the activity as finishing, so the startActivity calls below still
            // run from it.
            screen.finish();
            // A null extra skips the whole chain, because each else binds to the inner if.
            // Example: "Settings" matches "settings" and opens ScrSettings.
            if (screen.getIntent().getStringExtra("LoadScreen") != null) if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("callblock")) {
                screen.launchIntent = new Intent(screen.getApplicationContext(), ScrCbHome.class);
                screen.startActivity(screen.launchIntent);
            } else
            if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("smsblock")) {
                screen.launchIntent = new Intent(screen.getApplicationContext(), ScrAsHome.class);
                screen.startActivity(screen.launchIntent);
            } else
            if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("websecurity")) {
                screen.launchIntent = new Intent(screen.getApplicationContext(), ScrWebsecuritySettings.class);
                screen.startActivity(screen.launchIntent);
            } else
            if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("backuprestore")) {
                screen.launchIntent = new Intent(screen.getApplicationContext(), ScrBackup.class);
                screen.startActivity(screen.launchIntent);
            } else
            if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("deactivate")) {
                // Set before startActivity so the flag is already in place when the deactivation
                // screen starts.
                ScrDeactivation1.skipNextCheck = true;
                screen.launchIntent = new Intent(screen.getApplicationContext(), ScrDeactivation1.class);
                screen.startActivity(screen.launchIntent);
            } else
            if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("settings")) {
                screen.launchIntent = new Intent(screen.getApplicationContext(), ScrSettings.class);
                screen.startActivity(screen.launchIntent);
            } else
            if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("virusprotection")) {
                screen.launchIntent = new Intent(screen.getApplicationContext(), ScrScanSettingsMainList.class);
                screen.startActivity(screen.launchIntent);
            } else
            if (screen.getIntent().getStringExtra("LoadScreen").equalsIgnoreCase("uninstall")) {
                // The uninstall value opens the system delete action with a package URI for this
                // app's own package, which brings up the standard uninstall prompt.
                Intent intent = new Intent("android.intent.action.DELETE");
                Uri packageUri = Uri.fromParts("package", screen.getPackageName(), null);
                intent.setData(packageUri);
                screen.startActivity(intent);
            }
        }
    }
     final ScrGSPassword screen;
}
