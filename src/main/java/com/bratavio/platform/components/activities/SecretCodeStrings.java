/*
 * Loads the secret code screen's title and its wrong-code and blank-code messages from string
 * resources when constructed. The fields are not final, so they can be reassigned later.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class SecretCodeStrings {
    final ScrAtValidateSecretCode activity;
    String title;
    String incorrectCodeMessage;
    String blankCodeMessage;

    public SecretCodeStrings(ScrAtValidateSecretCode scrAtValidateSecretCode) {
        this.activity = scrAtValidateSecretCode;
        this.title = scrAtValidateSecretCode.getString(R.string.title_antitheft_settings);
        this.incorrectCodeMessage = scrAtValidateSecretCode.getString(R.string.msg_at_please_enter_correct_code);
        this.blankCodeMessage = scrAtValidateSecretCode.getString(R.string.lbl_blank_secret_code);
    }
}
