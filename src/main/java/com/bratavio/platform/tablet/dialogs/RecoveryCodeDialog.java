/*
 * Builds the overlay in show() and then handles edits and clicks as its own listener. The submit
 * button is enabled only while the code field has text, and a submitted code is checked with
 * ActivationUtils.checkSecretCode. A wrong code clears the field, puts the focus back in it and
 * shows a toast. Tapping the URL text opens it in a RecoveryWebDialog, and dismiss() closes that
 * popup if it exists, then closes the overlay.
 */
package com.bratavio.platform.tablet.dialogs;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.util.LinkUrls;

/**
 * Overlay asking for the recovery code. A correct code opens SecretCodeDialog in mode 17, which
 * passes the new code to ChangeSecurityQuestionsDialog.
 */
public final class RecoveryCodeDialog implements TextWatcher, View.OnClickListener, Runnable {
	/**
	 * Assigned only in show(), and every other method uses it, so show() must run first.
	 */
	private BaseDialog overlay;
	/**
	 * Stays null until the URL text is tapped; each tap replaces it with a new popup, and
	 * dismiss() closes only the latest one.
	 */
	private RecoveryWebDialog urlPopup;
	private String recoveryUrl;

	public  void show() {
		overlay = new BaseDialog(Main.appContext);
		overlay.setTheme(R.style.QhTheme_Dialog);
		overlay.setContentView(R.layout.tablet_at_dlg_recovery_code_overlay);
		overlay.create();

		TextView urlView = (TextView) overlay.findView(R.id.tv_recovery_code_url);
		urlView.setOnClickListener(this);
		recoveryUrl = LinkUrls.getRecoveryCodeUrl();
		urlView.setText(recoveryUrl);
		((EditText) overlay.findView(R.id.et_recovery_code)).addTextChangedListener(this);
		((Button) overlay.findView(R.id.btn_submit)).setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Button btnSubmit = (Button) overlay.findView(R.id.btn_submit);
		// Reads the field's own length rather than the Editable passed in; the two agree because
		// only this field has the listener.
		if(((EditText) overlay.findView(R.id.et_recovery_code)).length() > 0) {
			btnSubmit.setEnabled(true);
		} else {
			btnSubmit.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_submit:
			EditText recoveryCodeEditBox = (EditText) overlay.findView(R.id.et_recovery_code);

			if(ActivationUtils.checkSecretCode(recoveryCodeEditBox.getText().toString()))
			{
				overlay.close();
				SecretCodeDialog dialog3 = new SecretCodeDialog(overlay, 17);
				dialog3.show();
			} else {
				recoveryCodeEditBox.setText("");
				recoveryCodeEditBox.requestFocus();
				UiHelper.showCenteredCustomToast(overlay.getString(R.string.msg_AT_recovery_code_wrong), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.tv_recovery_code_url:
			// Wrapping the URL in u tags and then calling toString() drops the markup again, so
			// for a plain URL the result equals recoveryUrl.
			String url = Html.fromHtml("<u>" + recoveryUrl + "</u>").toString();
			urlPopup = new RecoveryWebDialog();
			urlPopup.showUrl(url);
			break;
		default:
			break;
		}

	}

	@Override
	public void run() {
		// Lets whoever holds this Runnable trigger a refresh of the overlay, which requires show()
		// to have run.
		overlay.refresh();		
	}

	public void dismiss() {
		if(null != urlPopup)urlPopup.dismiss();
		overlay.close();
	}



}
