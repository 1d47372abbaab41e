/*
 * Shows the PIN prompt on the blocked screen and unblocks the device when the stored secret code
 * is entered. show() builds a BaseDialog on the application context and wires the Go button, the
 * PIN field's Go key and the two option rows to onClick. A correct PIN saves an unblock report,
 * stops the block screen and dismisses the dialog. The forgot-code and recovery-code rows need
 * push credentials and open a security-answer or recovery-code screen instead. cancelForgotRequest
 * and cancelRecoveryRequest close those screens, and run() dismisses the dialog.
 */
package com.bratavio.platform.dialogs;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.Main;
import com.bratavio.platform.UnlockState;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.RecoveryCodeScreen;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.antitheft.SecurityAnswerScreen;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.util.DeviceAdminHelper;

/**
 * Displays a dialog to unlock phone by PIN
 */
public final class PinUnblockDialog implements View.OnClickListener, Runnable {
	/**
	 * Package-visible so PinEditorActionListener can click it from the keyboard.
	 */
	Button goButton;
	private BaseDialog pinDialog;
	private EditText pinEdit;
	private AntitheftSettings settings;
	/**
	 * Set only when the forgot-code row opens a screen. It is null until then, which the cancel
	 * method checks.
	 */
	private SecurityAnswerScreen forgotRequest;
	private RecoveryCodeScreen recoveryRequest;

	/**
	 * Displays the unblock dialog of the device
	 */
	public final void show() {
		// Built on the application context rather than an activity. show() must run before
		// dismiss(), run() or onClick, because they use the dialog and views it creates.
		pinDialog = new BaseDialog(Main.appContext);
		pinDialog.setContentView(R.layout.dlg_enter_pin);
		pinDialog.show();

		String dialogheadingtext = RecoveryStrings
				.getString(R.string.lbl_unblock_phone);
		UiHelper.setBoundTextViewStyle(pinDialog, pinDialog,
				R.id.ListPopupHeading, dialogheadingtext,
				R.style.DialogHeadingText);

		String black16text = RecoveryStrings
				.getString(R.string.lbl_enter_secret_code);
		UiHelper.setBoundTextViewStyle(pinDialog, pinDialog,
				R.id.tvSecretCode, black16text, R.style.Black16Text);

		String forgotCodeTitle = RecoveryStrings.getString(R.string.lbl_forgot_code);
		UiHelper.setBoundTextViewStyle(pinDialog, pinDialog,
				R.id.tvForgotCode, forgotCodeTitle, R.style.MenuTitle);

		String recoveryCodeTitle = RecoveryStrings
				.getString(R.string.lbl_unlock_using_recovery_code);
		UiHelper.setBoundTextViewStyle(pinDialog, pinDialog,
				R.id.tvRecoveryCode, recoveryCodeTitle, R.style.MenuTitle);

		goButton = (Button) pinDialog.findViewById(R.id.btnGo);
		goButton.setTextAppearance(pinDialog, R.style.ButtonText);
		ViewStyler.styleActionButton(goButton);
		goButton.setOnClickListener(this);

		pinEdit = (EditText) pinDialog.findViewById(R.id.etSecretCode);
		ViewStyler.styleEditText(pinEdit);
		pinEdit.setTextAppearance(pinDialog, R.style.EditFieldText);
		// Makes the keyboard show a Go key, which PinEditorActionListener maps to the Go button.
		pinEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
		pinEdit.setOnEditorActionListener(new PinEditorActionListener(this));

		View forgotView = pinDialog.findViewById(R.id.layoutForgotCode);
		forgotView.setOnClickListener(this);
		ViewStyler.styleClickableView(forgotView);

		View recoveryView = pinDialog.findViewById(R.id.layoutRecoveryCode);
		recoveryView.setOnClickListener(this);
		ViewStyler.styleClickableView(recoveryView);
	}

	public final void dismiss() {
		pinDialog.dismiss();
	}

	/**
	 * Closes the forgot code screen if it is active
	 */
	public final void cancelForgotRequest() {
		if (forgotRequest != null && forgotRequest.isActive()) {
			forgotRequest.close();
		}
	}

	/**
	 * Closes the recovery code screen if it is active
	 */
	public final void cancelRecoveryRequest() {
		if (recoveryRequest != null && recoveryRequest.isActive()) {
			recoveryRequest.close();
		}
	}

	/**
	 * Handles the Go button and the forgot / recovery code options
	 */
	@Override
	public final void onClick(View v) {
		int i = v.getId();

		switch (i) {
		default:
			break;

		case R.id.layoutForgotCode:
			/* check for user credential */
			if (!PushHelper.getInstance().hasCredentials()) {
				UiHelper.showCenteredToast(R.string.msg_at_push_login, 1);
				break;
			}
			BlockScreenUtils.getInstance().setCallback(LaunchTarget.UNBLOCK);
			// The PIN field is cleared before the security-answer screen opens.
			pinEdit.setText("");
			forgotRequest = new SecurityAnswerScreen(Main.appContext);
			// Registers this object with the dialog as its listener. As a Runnable, its run()
			// dismisses the dialog.
			pinDialog.setListener(this);
			break;

		case R.id.btnGo: {
			settings = AntitheftSettings.getInstance();
			String enteredPin = pinEdit.getText().toString();
			// The typed text must equal the stored secret code exactly. This match is checked
			// before the blank and wrong-PIN cases below.
			if (enteredPin.equals(settings.getSecretCode())) {
				String reason = RecoveryStrings
						.getString(R.string.msg_at_report_reason_user_unblock);
				// The unblock is recorded with the current time before the block screen is
				// stopped.
				AntiTheftReport report = new AntiTheftReport(
						System.currentTimeMillis(),
						AntiTheftReport.DEVICE_UNBLOCKED, reason);
				AntitheftReportStore.getInstance();
				AntitheftReportStore.saveReport(report);
				BlockScreenController.getInstance().stop();
				if (DeviceAdminHelper.isSupported()) {
					DeviceAdminHelper.getInstance();
					// The admin policy is applied again only when device admin is active,
					// uninstall hardening is on, and the unblock was not already done remotely.
					if (DeviceAdminHelper.isAdminActive()
							&& AntitheftSettings.getInstance()
									.isUninstallHardened()
							&& !BlockScreenController.unlockedRemotely) {
						DeviceAdminHelper.getInstance();
						DeviceAdminHelper.applyAdminPolicy();
					}
				}
				// Cleared after the check so the next unblock starts out as local.
				BlockScreenController.unlockedRemotely = false;
				UiHelper.showCenteredText(
						RecoveryStrings.getString(R.string.lbl_phone_unlocked), 0);
				BlockScreenController.getInstance().stop();
				UnlockState.unlocked = true;
				((InputMethodManager) Main.appContext
						.getSystemService("input_method"))
						.hideSoftInputFromWindow(pinEdit.getWindowToken(), 0);
				pinDialog.dismiss();
				break;
			}
			// A blank entry gets its own toast, and any other mismatch shows the wrong-PIN text.
			// The field is cleared in both cases.
			if (enteredPin.length() == 0) {
				UiHelper.showCenteredToast(R.string.lbl_blank_secret_code, 0);
				pinEdit.setText("");
				break;
			}
			UiHelper.showCenteredText(
					RecoveryStrings.getString(R.string.lbl_wrong_pin_entered), 0);
			pinEdit.setText("");
			break;
		}

		case R.id.layoutRecoveryCode:
			/* check for user credential */
			if (!PushHelper.getInstance().hasCredentials()) {
				UiHelper.showCenteredToast(R.string.msg_at_push_login, 1);
				break;
			}
			BlockScreenUtils.getInstance().setCallback(LaunchTarget.UNBLOCK);
			// Same as the forgot-code branch, but it opens the recovery-code screen and leaves the
			// PIN field unchanged.
			recoveryRequest = new RecoveryCodeScreen(Main.appContext);
			pinDialog.setListener(this);
			break;
		}

	}

	/**
	 * Dismisses the dialog
	 */
	@Override
	public final void run() {
		// Lets the dialog be closed through the Runnable registered with setListener.
		pinDialog.dismiss();
	}
}
