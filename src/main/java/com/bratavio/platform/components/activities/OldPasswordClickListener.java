/*
 * Handles the save click on the change-password screen: when passwordField matches the stored
 * password exactly, case included, confirmField becomes the new password and the screen closes;
 * otherwise the verified icon is hidden and an incorrect-code message is shown, leaving the stored
 * password unchanged.
 */
package com.bratavio.platform.components.activities;

import android.view.View;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.market.R;

final class OldPasswordClickListener implements android.view.View.OnClickListener {
     OldPasswordClickListener(ScrGSPassword scrgspassword) {
        super();
        screen = scrgspassword;
    }
     public final void onClick(View v) {
        if (screen.passwordField.getText().toString() != null && screen.confirmField.getText().toString() != null) {
            if (GeneralSettings.getInstance().getPassword().equals(screen.passwordField.getText().toString())) {
                GeneralSettings.getInstance().setPassword(screen.confirmField.getText().toString());
                screen.finish();
            } else {
                screen.verifiedIcon.setVisibility(View.GONE);
                screen.verifiedText.setText(screen.getString(R.string.lbl_incorrect_old_code));
            }
        }
    }
     final ScrGSPassword screen;
}
