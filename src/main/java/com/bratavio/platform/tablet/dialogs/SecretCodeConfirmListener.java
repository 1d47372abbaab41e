/*
 * Checks the secret code typed into the protected-password dialog against the stored one from
 * AntiTheftSettings. Empty or wrong input clears the field and shows a prompt toast. A match
 * either unlocks settings or has the activity show the protected fragment, depending on antitheft
 * mode, and then closes the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * @see {@link DlgFrgAtSettingsProtectedPassword}
 */

final class SecretCodeConfirmListener implements View.OnClickListener {
	final DlgFrgAtSettingsProtectedPassword	passwordDialog;
	final Dialog							dialog;

	SecretCodeConfirmListener(final DlgFrgAtSettingsProtectedPassword passwordDialog, final Dialog dialog) {
		this.passwordDialog = passwordDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		final AntiTheftSettings secret = new AntiTheftSettings();
		// The field is looked up on the Dialog passed at construction, so that dialog must contain
		// etSecretCode.
		final EditText etSecretCode = (EditText) this.dialog.findViewById(R.id.etSecretCode);
		final String enteredSecretCode = etSecretCode.getText().toString();
		// Empty input gets its own message and is never compared with the stored code.
		if (enteredSecretCode == null || enteredSecretCode.length() == 0) {
			etSecretCode.setText("");
			UiHelper.showCenteredResToast(R.string.lbl_AT_enter_secret_code, Toast.LENGTH_SHORT);
		}
		else if (etSecretCode.getText().toString().equals(secret.getSecretCode())) {
			// Outside antitheft mode a match sets the static settingsUnlocked flag and clears
			// passwordDialogShowing. In antitheft mode the activity shows the fragment for
			// detailsLayoutId instead.
			if (!this.passwordDialog.antitheftMode) {
				AntiTheftSettings.settingsUnlocked = true;
				AntiTheftSettings.passwordDialogShowing = false;
			}
			else {
				((TabletActivity) this.passwordDialog
						.getActivity())
						.showFragment(this.passwordDialog.detailsLayoutId);
			}
			this.passwordDialog
					.getDialog()
					.dismiss();
		}
		else {
			// A wrong code is cleared, so the next attempt starts from an empty field, and the
			// dialog stays open.
			etSecretCode.setText("");
			UiHelper.showCenteredResToast(
					R.string.lbl_AT_enter_correct_secret_code,
					Toast.LENGTH_SHORT);
		}
	}
}
