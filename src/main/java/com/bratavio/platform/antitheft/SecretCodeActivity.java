package com.bratavio.platform.antitheft;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.components.tablet.activities.helper.CodeCheckResult;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.ui.base.BaseDialog;

/**
 * Overlay for a new secret code on a blocked phone, typed twice. Saving stores it and unlocks the
 * phone; after a recovery code it opens SecurityQuestionScreen instead, which unlocks the phone
 * once new questions are saved.
 */
public final class SecretCodeActivity extends BaseDialog implements View.OnClickListener, TextWatcher {
    private final boolean afterRecovery;
    private EditText secretCodeInput;
    private EditText confirmCodeInput;
    private Button saveButton;
    private TextView statusText;
    private int minCodeLength;
    private int maxCodeLength;

    public SecretCodeActivity(BaseDialog parent) {
        this(parent, false);
    }

    public SecretCodeActivity(BaseDialog parent, boolean afterRecovery) {
        super(parent, 0);
        this.afterRecovery = afterRecovery;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        minCodeLength = AntitheftSettings.getMinLength();
        maxCodeLength = AntitheftSettings.getMaxLength();

        setContentLayout(R.layout.anti_theft_vital_info_1);
        findView(R.id.twoTextCustomTitle).setVisibility(View.VISIBLE);
        UiHelper.setBoundTextView(this, R.id.tvTitle, RecoveryStrings.getString(R.string.title_reset_secret_code),
                                  R.style.WhiteBodyText);
        findView(R.id.SubHeading).setVisibility(View.GONE);
        ((TextView) findView(R.id.tvSecretCode)).setText(RecoveryStrings.getString(R.string.lbl_new_secret_code));
        findView(R.id.llInfo).setVisibility(View.VISIBLE);
        statusText = (TextView) findView(R.id.tvCodeVerified);

        saveButton = (Button) findView(R.id.btnNext);
        saveButton.setText(RecoveryStrings.getString(afterRecovery ? R.string.btn_next : R.string.btn_save));
        saveButton.setOnClickListener(this);
        UiHelper.disableButton(saveButton);

        secretCodeInput = setupCodeField(R.id.etSecretCode);
        secretCodeInput.setHint("(" + minCodeLength + "-" + maxCodeLength + ") "
                                + RecoveryStrings.getString(R.string.lbl_characters));
        confirmCodeInput = setupCodeField(R.id.etConfirmSecretCode);
    }

    private EditText setupCodeField(int viewId) {
        EditText field = (EditText) findView(viewId);
        ViewStyler.styleEditText(field);
        UiHelper.setMaxLength(field, maxCodeLength);
        UiHelper.addWhitespaceFilter(field);
        field.addTextChangedListener(this);
        return field;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Save is enabled only while both codes are in range and equal.
        CodeCheckResult result = ActivationUtils.validateCodes(secretCodeInput.getText().toString(),
                confirmCodeInput.getText().toString(), minCodeLength, maxCodeLength);
        String status = "";
        if (result == CodeCheckResult.NONE) {
            UiHelper.enableButton(saveButton);
            status = RecoveryStrings.getString(R.string.lbl_code_verified);
        } else {
            UiHelper.disableButton(saveButton);
            if (result == CodeCheckResult.NO_MATCH) {
                status = RecoveryStrings.getString(R.string.lbl_code_do_not_match);
            } else if (result != CodeCheckResult.FIELD_EMPTY) {
                status = RecoveryStrings.getString(R.string.lbl_code_invalid_length);
            }
        }
        findView(R.id.ivCodeVerified).setVisibility(result == CodeCheckResult.NONE ? View.VISIBLE : View.GONE);
        statusText.setText(status);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View view) {
        AntitheftSettings.getInstance().setSecretCode(secretCodeInput.getText().toString());
        if (afterRecovery) {
            new SecurityQuestionScreen(this);
        } else {
            String reason = RecoveryStrings.getString(R.string.msg_at_report_reason_user_reset_code_unblock);
            AntitheftReportStore.getInstance();
            AntitheftReportStore.saveReport(new AntiTheftReport(System.currentTimeMillis(),
                    AntiTheftReport.DEVICE_UNBLOCKED, reason));
            UiHelper.onPhoneUnlocked();
            BlockScreenUtils.getInstance().setCallback(null);
        }
        finishScreen();
    }
}
