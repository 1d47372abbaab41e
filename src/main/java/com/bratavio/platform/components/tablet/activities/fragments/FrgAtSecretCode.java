package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.components.tablet.activities.helper.CodeCheckResult;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * Sets the anti-theft secret code (settings row, and step 1 of the setup wizard): the code is
 * typed twice, and Save is enabled only while ActivationUtils.validateCodes accepts the pair.
 */
public class FrgAtSecretCode extends Fragment implements TextWatcher, View.OnClickListener {
	private View rootView;
	private EditText secretCodeEdit;
	private EditText confirmCodeEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(R.layout.tablet_dlg_at_change_secrete_code, container, false);
		secretCodeEdit = (EditText) rootView.findViewById(R.id.edtSecretCode);
		secretCodeEdit.addTextChangedListener(this);
		confirmCodeEdit = (EditText) rootView.findViewById(R.id.edtCnfSecretCode);
		confirmCodeEdit.addTextChangedListener(this);
		rootView.findViewById(R.id.btnSave).setOnClickListener(this);
		rootView.findViewById(R.id.btnSave).setEnabled(false);
		return rootView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		CodeCheckResult result = ActivationUtils.validateCodes(secretCodeEdit.getText().toString(),
				confirmCodeEdit.getText().toString(), UiHelper.getSecretCodeMinLength(),
				UiHelper.getSecretCodeMaxLength());
		boolean valid = result == CodeCheckResult.NONE;
		rootView.findViewById(R.id.btnSave).setEnabled(valid);
		rootView.findViewById(R.id.ivCodeVerified).setVisibility(valid ? View.VISIBLE : View.GONE);
		TextView status = (TextView) rootView.findViewById(R.id.tvSecretCodeStatus);
		if (valid) {
			status.setText(R.string.lbl_code_verified);
		} else if (result == CodeCheckResult.NO_MATCH) {
			status.setText(R.string.lbl_code_do_not_match);
		} else if (result == CodeCheckResult.FIELD_EMPTY) {
			status.setText("");
		} else {
			status.setText(R.string.lbl_code_invalid_length);
		}
	}

	@Override
	public void onClick(View v) {
		new AntiTheftSettings().setSecretCode(secretCodeEdit.getText().toString().trim());
		UiHelper.showCenteredResToast(R.string.msg_at_secret_code_changed, Toast.LENGTH_SHORT);
		FrgAtSetupTitles.completeStep(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
