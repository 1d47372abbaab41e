/*
 * Asks the user for the stored password before letting them into protected settings, and reports
 * the outcome to the caller through the activity result. onCreate builds the styled screen and
 * routes the Go button and the forgot-code row to this class's onClick. A matching entry returns
 * RESULT_OK. A blank or wrong entry shows the error label and a toast, then clears the field. The
 * forgot-code row cancels this screen and hands over to ScrAtRecoveryCode.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

public class ScrGSValidateSecretCode extends Activity implements View.OnClickListener {
    /**
     * Shared settings singleton fetched in onCreate; its getPassword() value is what the typed
     * code is compared against.
     */
    private GeneralSettings protectionSettings;
    private EditText passwordInput;
    private SettingsSecretCodeStrings secretCodeStrings;
    Button goButton;

    @Override
    public void onClick(final View elementView) {
        switch (elementView.getId()) {
        // Forgot-code path: the result is set and finish() is called first, but finish() only
        // schedules the close, so the rest of this case still runs and starts the recovery screen.
        case R.id.layoutForgotCode:
            setResult(RESULT_CANCELED);
            finish();
            
            // Set Flag to LaunchTarget.ATSETTINGS
            BlockScreenUtils.getInstance().setCallback(LaunchTarget.ATSETTINGS);
            // Clears the typed code so it is not left in the field if this screen is shown again.
            passwordInput.setText("");
            final Intent intent = new Intent(this, ScrAtRecoveryCode.class);
            intent.putExtra("FLOW", "FORGOT_PASSWORD_FLOW");
            // Passes the caller's "LoadScreen" extra through unchanged; if the caller sent none,
            // getStringExtra yields null and null is put.
            intent.putExtra("LoadScreen", this.getIntent().getStringExtra("LoadScreen"));
            
            startActivity(intent);
            break;
        case R.id.btnGo:
            // Empty input counts as a failed attempt, with its own blank-password message instead
            // of the wrong-password one.
            if (passwordInput.getText().toString().length() == 0) {
                findViewById(R.id.tvWrongPassword).setVisibility(View.VISIBLE);
                UiHelper.showCenteredText(secretCodeStrings.blankPasswordLabel, Toast.LENGTH_SHORT);
                passwordInput.setText("");
            } else {
                // Plain string equality against the stored password; this is the only place the
                // screen sets RESULT_OK, so callers can rely on it to mean a correct entry.
                if (passwordInput.getText().toString().equals(protectionSettings.getPassword())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    findViewById(R.id.tvWrongPassword).setVisibility(View.VISIBLE);
                    UiHelper.showCenteredText(secretCodeStrings.wrongPasswordLabel, Toast.LENGTH_SHORT);
                    passwordInput.setText("");
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        secretCodeStrings = new SettingsSecretCodeStrings(this);
        this.protectionSettings = GeneralSettings.getInstance();
        setTitle(this.secretCodeStrings.settingsTitle);
        setContentView(R.layout.settings_entry_code);

        // Keeps the soft keyboard hidden when the screen first opens; the user must tap the field
        // to type.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        goButton = (Button) this.findViewById(R.id.btnGo);
        goButton.setOnClickListener(this);
        ViewStyler.styleButton(goButton);

        UiHelper.setTextViewStyle(this, R.id.tvSecretCode, this.secretCodeStrings.enterPasswordLabel, R.style.EditTextHeading);
        UiHelper.setTextViewStyle(this, R.id.tvSettingsProtected, this.secretCodeStrings.protectedTitle, R.style.Subtitle);
        final TextView forgotCodeText = (TextView) this.findViewById(R.id.tvForgotCode);
        forgotCodeText.setTextAppearance(this, R.style.QuestionText);

        passwordInput = (EditText) this.findViewById(R.id.etPassword_generalSettings);
        ViewStyler.styleEditText(passwordInput);
        // Pressing Go on the keyboard is routed to SettingsSecretCodeEditorActionListener rather than the
        // Go button.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordInput.setOnEditorActionListener(new SettingsSecretCodeEditorActionListener(this));

        final View forgotLayout = findViewById(R.id.layoutForgotCode);
        ViewStyler.styleView(forgotLayout);
        forgotLayout.setOnClickListener(this);

    }

}
