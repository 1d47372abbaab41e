/*
 * Dialog for entering a new code twice, checking the pair on every keystroke and enabling Save
 * only when the pair passes. setMode must be called before the dialog is shown. onCreateDialog
 * reads mode to choose the length limits and labels, and afterTextChanged reads it again to pick
 * password or code wording. Both edit fields report to the same afterTextChanged. It passes the
 * two texts with minLength and maxLength to ActivationUtils.validateCodes and maps the result onto
 * the Save button, the verified icon, the field backgrounds and the status text. Saving and the
 * back key are handled by separate listener objects that are given this fragment.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.components.tablet.activities.helper.CodeCheckResult;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

public class DlgFrgAtChangeSecretCode extends DialogFragment implements
		TextWatcher {

	/**
	 * Selects the variant: 16 and 17 load length limits from UiHelper, 18 relabels the dialog for
	 * a password, and any other value keeps the default limits and the layout's own labels. It is
	 * set through setMode before the dialog is created.
	 */
	int mode;
	private Dialog dialog;
	private EditText secretCodeEdit;
	private EditText confirmCodeEdit;
	
	/**
	 * Length limits passed to validateCodes. Mode 18 and unknown modes keep 6 and 20, while modes
	 * 16 and 17 replace them in onCreateDialog.
	 */
	private int minLength = 6;
	private int maxLength = 20;

	/**
	 * 
	 * @param mode
	 *            16 or 17 for the secret code, 18 for the password variant
	 */
	public final void setMode(final int mode) {
		this.mode = mode;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are read on every change, whichever one fired, so the whole pair is checked
		// again each time. Any exception during the update is logged under the ANTI_THEFT_UI tag
		// at level 5, and the views keep whatever changes were made before it.
		try {
			Editable etv;

			String sc = null;
			String cc = null;

			etv = secretCodeEdit.getText();
			if (etv != null) {
				sc = etv.toString();
			}

			etv = confirmCodeEdit.getText();
			if (etv != null) {
				cc = etv.toString();
			}

			TextView statusTv = (TextView) dialog
					.findViewById(R.id.tvSecretCodeStatus);
			ImageView img = (ImageView) dialog
					.findViewById(R.id.ivCodeVerified);
			CodeCheckResult ccr = ActivationUtils.validateCodes(sc, cc,
					minLength, maxLength);

			// A passing pair is the only case that enables Save; every other result falls through
			// to the disable at the end of the else branch.
			if (ccr == CodeCheckResult.NONE) {
				dialog.findViewById(R.id.btnSave).setEnabled(true);
				img.setVisibility(View.VISIBLE);
				secretCodeEdit
						.setBackgroundResource(R.drawable.tablet_textbox1);
				confirmCodeEdit
						.setBackgroundResource(R.drawable.tablet_textbox1);
				statusTv.setTextColor(Color.WHITE);
				// Mode 18 takes password wording from the activity's resources; every other mode
				// takes code wording from RecoveryStrings.
				if (mode == 18) {
					statusTv.setText(getActivity().getString(
							R.string.lbl_gs_password_verified));
				} else
					statusTv.setText(RecoveryStrings.getString(R.string.lbl_code_verified));
			} else {
				if (ccr == CodeCheckResult.INVALID_LENGTH_CODE) {
					// A first code of the wrong length marks only the first field. If the first
					// field is empty, the dialog returns to its neutral state with a blank status.
					if (sc.length() > 0) {
						img.setVisibility(View.GONE);
						secretCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1_error);
						statusTv.setTextColor(Color.RED);
						if (mode == 18) {
							statusTv.setText(getActivity().getString(
									R.string.lbl_gs_password_length_error));
						} else
							statusTv.setText(RecoveryStrings.getString(
									R.string.lbl_code_invalid_length));
					} else {
						img.setVisibility(View.GONE);
						secretCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1);
						confirmCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1);
						statusTv.setTextColor(Color.BLACK);
						statusTv.setText("");
					}
				} else if (ccr == CodeCheckResult.INVALID_LENGTH_CNF_CODE) {
					// Unlike the first-code case, a bad confirmation length marks both fields as
					// errors.
					if (sc.length() > 0) {
						img.setVisibility(View.GONE);
						secretCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1_error);
						confirmCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1_error);
						statusTv.setTextColor(Color.RED);
						if (mode == 18) {
							statusTv.setText(getActivity().getString(
									R.string.lbl_gs_password_length_error));
						} else
							statusTv.setText(RecoveryStrings.getString(
									R.string.lbl_code_invalid_length));
					} else {
						img.setVisibility(View.GONE);
						secretCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1);
						confirmCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1);
						statusTv.setTextColor(Color.BLACK);
						statusTv.setText("");
					}
				} else if (ccr == CodeCheckResult.FIELD_EMPTY) {
					// Within this result, differing field lengths mark both fields as errors. For
					// example, "abc" with an empty confirmation (3 vs 0) shows the error, while
					// two empty fields (0 vs 0) reset to neutral with no message.
					if (sc.length() != confirmCodeEdit.getText().toString()
							.length()) {
						img.setVisibility(View.GONE);
						secretCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1_error);
						confirmCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1_error);
						statusTv.setTextColor(Color.RED);
						if (mode == 18) {
							statusTv.setText(getActivity().getString(
									R.string.lbl_gs_password_empty_error));
						} else
							statusTv.setText(R.string.lbl_code_invalid);
					} else {
						img.setVisibility(View.GONE);
						secretCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1);
						confirmCodeEdit
								.setBackgroundResource(R.drawable.tablet_textbox1);
						statusTv.setTextColor(Color.BLACK);
						statusTv.setText("");
					}
				} else {
					// Any other result is reported as the two codes not matching, with both fields
					// marked.
					img.setVisibility(View.GONE);
					secretCodeEdit
							.setBackgroundResource(R.drawable.tablet_textbox1_error);
					confirmCodeEdit
							.setBackgroundResource(R.drawable.tablet_textbox1_error);
					statusTv = (TextView) dialog
							.findViewById(R.id.tvSecretCodeStatus);
					statusTv.setTextColor(Color.RED);
					if (mode == 18) {
						statusTv.setText(getActivity().getString(
								R.string.lbl_gs_password_no_match_error));
					} else
						statusTv.setText(RecoveryStrings.getString(R.string.lbl_code_do_not_match));
					statusTv.setVisibility(View.VISIBLE);
				}
				// Reached by every non-passing result, so Save stays disabled until validateCodes
				// returns NONE.
				dialog.findViewById(R.id.btnSave).setEnabled(false);
			}
		} catch (Exception e) {
			Logger.log("ANTI_THEFT_UI", 5,
					"DlgAtChagngeSecretCode.refreshValidationMessage" + e.toString());
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// no implementation
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mode and the length limits across configuration changes
		// instead of rebuilding the fragment.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_dlg_at_change_secrete_code);

		secretCodeEdit = (EditText) dialog
				.findViewById(R.id.edtSecretCode);
		// The same watcher is attached to both fields, so either one triggers afterTextChanged.
		secretCodeEdit.addTextChangedListener(this);

		confirmCodeEdit = (EditText) dialog
				.findViewById(R.id.edtCnfSecretCode);
		confirmCodeEdit.addTextChangedListener(this);

		Button btn = (Button) dialog.findViewById(R.id.btnSave);
		// Saving is handed to SecretCodeSaveListener, which receives this fragment and the dialog.
		btn.setOnClickListener(new SecretCodeSaveListener(this, dialog));

		// The limits must be set here, before any text is typed, because afterTextChanged passes
		// them to validateCodes.
		switch (mode) {
		case 16:
		case 17:
			minLength = UiHelper.getSecretCodeMinLength();
			maxLength = UiHelper.getSecretCodeMaxLength();
			dialog.setTitle(R.string.lbl_AT_change_secret_code);
			break;
		// The password variant relabels both fields, hides the information block and keeps the
		// default limits of 6 and 20.
		case 18:
			TextView tv = (TextView)dialog.findViewById(R.id.tvSecretCode);
			tv.setText(getActivity().getString(R.string.lbl_gs_new_password));
			tv.setHint(getActivity().getString(R.string.lbl_gs_new_password_hint));
			tv = (TextView)dialog.findViewById(R.id.tvCnfSecretCode);
			tv.setText(getActivity().getString(R.string.lbl_gs_confirm_password));
			tv.setHint(getActivity().getString(R.string.lbl_gs_confirm_password_hint));
			dialog.findViewById(R.id.rl_at_info).setVisibility(View.GONE);
			dialog.setTitle(R.string.lbl_gs_change_password);
			break;
		default:
			break;

		}
		
		// The back key is handled by SecretCodeBackListener, which is given this fragment.
		dialog.setOnKeyListener(new SecretCodeBackListener(this));

		return dialog;

	}

	@Override
	public void onDestroyView() {
		// keeps the retained dialog from being dismissed when its view is destroyed
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// no implementation

	}

}
