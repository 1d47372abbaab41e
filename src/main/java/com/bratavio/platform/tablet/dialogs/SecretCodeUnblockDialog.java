/*
 * Runs the secret code unlock flow on a BaseDialog built on the application context. show must
 * come first: it creates the dialog and wires the Go button, the code field's editor action and
 * the two link texts to this object. A matching code records an unblock report, stops the block
 * screen and closes the dialog. The links open the recovery-code or security-question dialog only
 * when push credentials exist, and dismiss also closes any child dialog opened from here.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.view.inputmethod.EditorInfo;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.Main;
import com.bratavio.platform.UninstallWatcher;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.util.DeviceAdminHelper;

/**
 * Shows the secret code entry dialog that unlocks the device, with links to the forgot-code and
 * recovery-code dialogs.
 */
public final class SecretCodeUnblockDialog implements View.OnClickListener, TextView.OnEditorActionListener, Runnable {

	private AntiTheftSettings settings;

	private BaseDialog dialog;
	private Button goButton;

	private RecoveryCodeDialog recoveryDialog = null;

	private SecurityQuestionsDialog forgotDialog = null;

	public SecretCodeUnblockDialog() {
	}

	public final void show() {
		dialog = new BaseDialog(Main.appContext);
		dialog.setTheme(R.style.QhTheme_Dialog);
		dialog.setLayout(R.layout.tablet_at_dlg_secret_code_overlay);
		dialog.show();
		goButton = ((Button) dialog.findView(R.id.btnGo));
		goButton.setOnClickListener(this);
		((EditText) dialog.findView(R.id.etSecretCode)).setOnEditorActionListener(this);
		((TextView) dialog.findView(R.id.tv_forgot_code)).setOnClickListener(this);
		((TextView) dialog.findView(R.id.tv_recovery_code)).setOnClickListener(this);
	}

	public final void dismiss() {
		if (forgotDialog != null) {
			forgotDialog.dismiss();
		}
		if (recoveryDialog != null) {
			recoveryDialog.dismiss();
		}
		dialog.dismiss();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnGo:
			// A new AntiTheftSettings is made on each attempt, and the typed text is compared with
			// its secret code exactly, without trimming.
			settings = new AntiTheftSettings();
			final EditText secretCodeEditText = (EditText) dialog.findView(R.id.etSecretCode);
			final String secretCode = secretCodeEditText.getText().toString();
			if (secretCode.equals(settings.getSecretCode())) {
				// Record the unblock in the anti-theft report
				final AntiTheftReport sessionReporterSPC = new AntiTheftReport(
						System.currentTimeMillis(), AntiTheftReport.DEVICE_UNBLOCKED,
						RecoveryStrings.getString(
								R.string.msg_at_report_reason_user_unblock));

				AntitheftReportStore.getInstance();
				AntitheftReportStore.saveReport(sessionReporterSPC);
				BlockScreenController.getInstance().stop();

				// Device admin is turned off only when admin is supported and active, a block was
				// requested and the block screen does not report itself active; active is read
				// here, before it is forced false below.
				if (DeviceAdminHelper.isSupported()) {
					DeviceAdminHelper.getInstance();
					if ((DeviceAdminHelper.isAdminActive()) &&
							(AntitheftSettings.getInstance().isBlockRequested()) &&
							(!BlockScreenController.active)) {
						DeviceAdminHelper.getInstance();
						DeviceAdminHelper.disableAdmin();
					}
				}
				BlockScreenController.active = false;

				// Show a popup
				UiHelper.showCenteredCustomToast(RecoveryStrings
						.getString(R.string.lbl_phone_unlocked), Toast.LENGTH_SHORT);

				// After a successful unlock, the device id is refreshed,
				// UninstallWatcher.factoryResetHandled is set and the keyboard is hidden from the
				// code field before the dialog closes.
				UiHelper.updateDeviceId();

				UninstallWatcher.factoryResetHandled = true;
				InputMethodManager imm = (InputMethodManager) Main.appContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(secretCodeEditText.getWindowToken(), 0);

				dialog.close();
			} else if (secretCode.length() == 0) {
				UiHelper.showCenteredCustomToast(RecoveryStrings
						.getString(R.string.lbl_enter_secret_code), Toast.LENGTH_SHORT);
			} else {
				UiHelper.showCenteredCustomToast(RecoveryStrings
						.getString(R.string.lbl_wrong_pin_entered), Toast.LENGTH_SHORT);
				secretCodeEditText.setText("");
			}
			break;
		case R.id.tv_recovery_code:
			if (!PushHelper.getInstance().hasCredentials()) {
				UiHelper.showCenteredToast(R.string.msg_at_push_login, Toast.LENGTH_LONG);
			} else {
				// This dialog is dismissed before the recovery-code dialog opens, while the
				// forgot-code dialog below opens over it.
				dismiss();
				recoveryDialog = new RecoveryCodeDialog();
				recoveryDialog.show();
			}
			break;
		case R.id.tv_forgot_code:
			if (!PushHelper.getInstance().hasCredentials()) {
				UiHelper.showCenteredToast(R.string.msg_at_push_login, Toast.LENGTH_LONG);
			} else {
				forgotDialog = new SecurityQuestionsDialog();
				forgotDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// IME Done arrives with a null event, so it clicks Go directly; a hardware Enter clicks
		// only on key-down, and both down and up return true so neither reaches other handlers.
		if ((actionId == EditorInfo.IME_ACTION_DONE) ||
				((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				goButton.performClick();
			}
			return true;
		}
		return false;
	}

	@Override
	public final void run() {
		dialog.close();
	}
}
