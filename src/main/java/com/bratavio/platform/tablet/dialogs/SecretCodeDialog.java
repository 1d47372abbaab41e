/*
 * Builds the overlay in show() and attaches this object as the TextWatcher of both code fields.
 * Each edit re-validates the fields through ActivationUtils.validateCodes, using length bounds
 * taken from UiHelper. The result sets the status label's text and color, the field backgrounds
 * and whether Save is enabled, and only a NONE result enables Save. Save reads the first field and
 * passes the trimmed code on according to the mode given to the constructor.
 */
package com.bratavio.platform.tablet.dialogs;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.components.tablet.activities.helper.CodeCheckResult;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.base.BaseDialog;

/**
 * Overlay for entering and confirming a new secret code. Mode 16 stops the block screen and stores
 * the code as a pending command. Any other mode passes the code on to ChangeSecurityQuestionsDialog.
 */
public final class SecretCodeDialog implements TextWatcher,  View.OnClickListener, Runnable  {

	private BaseDialog overlay;
	/**
	 * The overlay that opened this one; it is closed as well when mode is 16.
	 */
	private BaseDialog prevOverlay;
	/**
	 * Decides what Save does: SecurityQuestionsDialog passes 16 and RecoveryCodeDialog passes 17.
	 */
	private int mode;
	private EditText secretCodeEdit;
	private EditText confirmCodeEdit;
	/**
	 * Both bounds are read once in show() and reused on every edit, so a change to the UiHelper
	 * values takes effect only on the next show().
	 */
	private int minLength;
	private int maxLength;

	public SecretCodeDialog(BaseDialog overlay, int mode) {
		super();
		this.prevOverlay = overlay;
		this.mode = mode;
	}
	
	public  void show() {
		overlay = new BaseDialog(Main.appContext);
		overlay.setTheme(R.style.QhTheme_Dialog);
		overlay.setContentView(R.layout.tablet_dlg_at_change_secret_code_overlay);
		overlay.create();

		AntiTheftSettings settings = new AntiTheftSettings();

		secretCodeEdit = (EditText) overlay.findView(R.id.edtSecretCode);
		secretCodeEdit.addTextChangedListener(this);

		confirmCodeEdit = (EditText) overlay.findView(R.id.edtCnfSecretCode);
		confirmCodeEdit.addTextChangedListener(this);
		
		minLength = UiHelper.getSecretCodeMinLength();
		maxLength = UiHelper.getSecretCodeMaxLength();
		
		// INVISIBLE hides tvInfo3 but keeps its space in the layout; this happens only when
		// SettingsStore reports no SIM support.
		if(!SettingsStore.getInstance().isSimSupported()) {
			((TextView)overlay.findView(R.id.tvInfo3)).setVisibility(View.INVISIBLE);
		}
		Button save = (Button) overlay.findView(R.id.btnSave);
		save.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		case R.id.btnSave:
			// Only the first field is read here, and trimming happens after validation, so spaces
			// that counted toward the length bounds are dropped from the saved code.
			String secretCode = ((EditText)overlay.findView(R.id.edtSecretCode)).getText().toString();
			AntiTheftSettings settings = new AntiTheftSettings();

			if(mode == 16) {
				overlay.close();
				prevOverlay.close();
				BlockScreenController.getInstance().stop();
				settings.setSecretCode(secretCode.trim());
			}
			else {
				overlay.close();
				// ChangeSecurityQuestionsDialog receives this dialog's own overlay, which was closed
				// just above.
				ChangeSecurityQuestionsDialog changeQuestionsDialog = new ChangeSecurityQuestionsDialog(overlay, secretCode.trim());
				changeQuestionsDialog.show();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		overlay.refresh();		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try{
			// Both start as null, so a missing Editable reaches validateCodes as null rather than
			// as an empty string.
			String code = null, cnfCode = null;
			Editable sCode = secretCodeEdit.getText();
			if(sCode != null) {
				code = sCode.toString();
			}
			Editable sCnfCode = confirmCodeEdit.getText();
			if(sCnfCode != null) {
				cnfCode = sCnfCode.toString();
			}
			CodeCheckResult val = ActivationUtils.validateCodes(code, cnfCode, minLength, maxLength);
			// NONE is the only result that enables Save; every other branch ends at the shared
			// disable below.
			if(val == CodeCheckResult.NONE) {
				overlay.findView(R.id.btnSave).setEnabled(true);
				TextView label = (TextView) overlay.findView(R.id.tvSecretCodeStatus);
				label.setText(RecoveryStrings.getString(R.string.lbl_code_verified));
				secretCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
				confirmCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
				label.setTextColor(Color.WHITE);
			}else {
				// A length problem is shown in red only when the first field has text; when that
				// field is empty, the branch resets both backgrounds and clears the label, so a
				// fresh form shows no error.
				if(val == CodeCheckResult.INVALID_LENGTH_CODE)
				{
					TextView label = (TextView) overlay.findView(R.id.tvSecretCodeStatus);
					if(code.length()>0)
					{
						label.setText(RecoveryStrings.getString(R.string.lbl_code_invalid_length));
						secretCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1_error);						
						label.setTextColor(Color.RED);
					}
					else {
						secretCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
						confirmCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
						label.setText("");
					}
				}
				else if(val == CodeCheckResult.INVALID_LENGTH_CNF_CODE)
				{
					// For a confirmation-length result both fields are marked in error, but the
					// label shows the same length message used for the first field.
					TextView label = (TextView) overlay.findView(R.id.tvSecretCodeStatus);
					if(code.length()>0)
					{
						secretCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1_error);
						confirmCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1_error);
						label.setText(RecoveryStrings.getString(R.string.lbl_code_invalid_length));
						label.setTextColor(Color.RED);
					}
					else {
						secretCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
						confirmCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
						label.setText("");
					}
				}
				else if(val == CodeCheckResult.FIELD_EMPTY)
				{
					// An empty-field result clears the error marks and shows no message.
					secretCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
					confirmCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1);
					((TextView) overlay.findView(R.id.tvSecretCodeStatus)).setText("");
				}
				else {
					// Any remaining result is reported as the two codes not matching.
					secretCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1_error);
					confirmCodeEdit.setBackgroundResource(R.drawable.tablet_textbox1_error);
					TextView label = (TextView) overlay.findView(R.id.tvSecretCodeStatus);
					label.setText(RecoveryStrings.getString(R.string.lbl_code_do_not_match));
					label.setTextColor(Color.RED);
				}
				// Every non-NONE branch reaches this line, so Save stays disabled until the codes
				// validate again.
				overlay.findView(R.id.btnSave).setEnabled(false);
			}
		}
		catch(Exception ex)
		{
			// Any exception is logged under the ANTI_THEFT_UI tag, and the label and button keep
			// their previous state.
			Logger.log("ANTI_THEFT_UI", 5, "FrgAtSecretCode.refreshValidationMessage"+ex.toString());
		}

	}
}
