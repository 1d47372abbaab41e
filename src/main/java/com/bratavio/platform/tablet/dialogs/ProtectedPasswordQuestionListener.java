/*
 * Handles the forgotten-password path of the protected-password dialog. Without push credentials
 * it only shows a long toast. With credentials it swaps the password dialog for the
 * answer-question dialog and updates the shared showing flags.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.ui.UiHelper;

/**
 * @see {@link DlgFrgAtSettingsProtectedPassword}
 * @see {@link DlgFrgAtAnswerQuestion}
 */
final class ProtectedPasswordQuestionListener implements View.OnClickListener {
	final DlgFrgAtSettingsProtectedPassword	passwordDialog;

	ProtectedPasswordQuestionListener(final DlgFrgAtSettingsProtectedPassword passwordDialog) {
		this.passwordDialog = passwordDialog;
	}

	@Override
	public final void onClick(final View v) {
		// Nothing is dismissed or shown when credentials are missing, so the password dialog stays
		// in front.
		if (!PushHelper.getInstance().hasCredentials())
			UiHelper.showCenteredResToast(R.string.msg_at_push_login, Toast.LENGTH_LONG);
		else {
			// The password dialog is dismissed before the next dialog is shown, so only one is
			// visible at a time.
			this.passwordDialog
					.getDialog()
					.dismiss();
			new DlgFrgAtAnswerQuestion()
					.show(this.passwordDialog
							.getActivity()
							.getSupportFragmentManager(),
							"DlgAtAnswerQuestion");
			// The flags are updated after the show call, marking the password dialog as closed and
			// the answer-question dialog as open.
			AntiTheftSettings.passwordDialogShowing = false;
			AntiTheftSettings.answerQuestionDialogShowing = true;
		}
	}
}
