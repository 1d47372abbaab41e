package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

/**
 * Saves the code of {@link DlgFrgAtChangeSecretCode} (Save is enabled only for a valid pair):
 * mode 18 sets the general-settings password, 16 and 17 the anti-theft secret code. After the
 * recovery code (17) the security questions are set anew as well.
 */
final class SecretCodeSaveListener implements View.OnClickListener {
	final DlgFrgAtChangeSecretCode changeCodeDialog;
	final Dialog dialog;

	SecretCodeSaveListener(final DlgFrgAtChangeSecretCode changeCodeDialog, final Dialog dialog) {
		this.changeCodeDialog = changeCodeDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		final String code = ((EditText) dialog.findViewById(R.id.edtSecretCode)).getText().toString().trim();
		dialog.dismiss();
		if (changeCodeDialog.mode == 18) {
			new SettingsAccessor().setKey(code);
			return;
		}
		new AntiTheftSettings().setSecretCode(code);
		AntiTheftSettings.secretCodeChanged = true;
		if (changeCodeDialog.mode == 17) {
			new DlgFrgAtChangeSecurityQuestion().show(
					changeCodeDialog.getActivity().getSupportFragmentManager(), "DlgAtSecurityQuestion");
		}
	}
}
