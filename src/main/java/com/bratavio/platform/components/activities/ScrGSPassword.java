/*
 * Sets a first password or changes an existing one in the general settings. onCreate picks the
 * mode from whether password protection is on. Change mode uses three fields (old, new and
 * re-entered), while configure mode uses a password and its confirmation. Each field gets a
 * PasswordTextWatcher and an editor action listener. validateFields checks the pair with
 * InputValidator, updates the verified icon, the message and the save button, and sets each
 * field's keyboard action. Saving goes to OldPasswordClickListener in change mode or to
 * PasswordSetClickListener in configure mode.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ResourceLookup;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.ui.ViewStyler;

public class ScrGSPassword extends Activity
{
    /**
     * In change mode these hold the old, new and re-entered passwords. In configure mode
     * passwordField and confirmField hold the password and its confirmation, and reenterField is
     * not assigned.
     */
    EditText passwordField;
    EditText confirmField;
    EditText reenterField;
    /**
     * Bounds passed to the validator and shown in the hints as "(6-20)".
     */
    int minLength = 6;
    int maxLength = 20;
    /**
     * True when setting a password and false when changing one. It decides which fields
     * validateFields reads.
     */
    boolean configureMode;
    /**
     * The protection flag saved before a LoadScreen launch switches it off. The configure branch
     * writes it back.
     */
    private boolean savedChangeState;
    private TextView subtitleView;
    private TextView oldPasswordLabel;
    private TextView newPasswordLabel;
    private TextView confirmLabel;
    Button saveButton;
    ValidationResult validationResult;
    TextView verifiedText;
    ImageView verifiedIcon;
    Intent launchIntent;

    private void addValidator(EditText editText)
    {
        editText.addTextChangedListener(new PasswordTextWatcher(this));
    }

    private void addEditorActionListener(EditText editText)
    {
        editText.setOnEditorActionListener(new PasswordEditorActionListener(this));
    }

    /**
     * Checks the entered passwords, updates the verification views and the save button,
     * and sets the keyboard action of each field.
     */
    void validateFields()
    {
        if (configureMode)
        {
            String password = passwordField.getText().toString();
            String confirmation = confirmField.getText().toString();
            InputValidator.getInstance();
            // Checks the password against its confirmation within minLength and maxLength.
            validationResult = InputValidator.validatePair(password, confirmation, minLength, maxLength);
            verifiedIcon = (ImageView) findViewById(R.id.ivCodeVerified);
            if (validationResult == ValidationResult.NONE)
            {
                verifiedIcon.setVisibility(View.VISIBLE);
                UiHelper.enableButton(saveButton);
                verifiedText.setText(getString(R.string.lbl_password_verified));
            }
            else if (validationResult == ValidationResult.INVALID_LENGTH)
            {
                UiHelper.disableButton(saveButton);
                verifiedIcon.setVisibility(View.INVISIBLE);
                // The length message appears only once both fields have text; if either is empty,
                // the message is cleared.
                if (password.length() > 0 && confirmation.length() > 0)
                {
                    verifiedText.setText(getString(R.string.lbl_password_invalid_length));
                }
                else
                {
                    verifiedText.setText("");
                }
            }
            else if (validationResult == ValidationResult.FIELD_EMPTY)
            {
                verifiedText.setText("");
            }
            else
            {
                verifiedIcon.setVisibility(View.INVISIBLE);
                UiHelper.disableButton(saveButton);
                if (password.length() > 0 && confirmation.length() > 0)
                {
                    verifiedText.setText(getString(R.string.lbl_password_do_not_match));
                }
            }
            // Each field's keyboard action is Done when the other field has text, and Next
            // otherwise. With a password typed, for example, the confirmation field finishes with
            // Done.
            if (!password.equals(""))
            {
                confirmField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else
            {
                confirmField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            if (!confirmation.equals(""))
            {
                passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else
            {
                passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
        else
        {
            // Only the new and re-entered passwords are validated here; the old password affects
            // only the keyboard actions.
            String oldPassword = passwordField.getText().toString();
            String newPassword = confirmField.getText().toString();
            String reentered = reenterField.getText().toString();
            InputValidator.getInstance();
            validationResult = InputValidator.validatePair(newPassword, reentered, minLength, maxLength);
            verifiedIcon = (ImageView) findViewById(R.id.ivCodeVerified);
            if (validationResult == ValidationResult.NONE)
            {
                verifiedIcon.setVisibility(View.VISIBLE);
                UiHelper.enableButton(saveButton);
                verifiedText.setText(getString(R.string.lbl_password_verified));
            }
            else if (validationResult == ValidationResult.INVALID_LENGTH)
            {
                UiHelper.disableButton(saveButton);
                verifiedIcon.setVisibility(View.INVISIBLE);
                if (newPassword.length() > 0 && reentered.length() > 0)
                {
                    verifiedText.setText(getString(R.string.lbl_password_invalid_length));
                }
                else
                {
                    verifiedText.setText("");
                }
            }
            else if (validationResult == ValidationResult.FIELD_EMPTY)
            {
                verifiedIcon.setVisibility(View.INVISIBLE);
                UiHelper.disableButton(saveButton);
                verifiedText.setText("");
            }
            else
            {
                verifiedIcon.setVisibility(View.INVISIBLE);
                UiHelper.disableButton(saveButton);
                if (newPassword.length() > 0 && reentered.length() > 0)
                {
                    verifiedText.setText(ResourceLookup.getString(R.string.lbl_password_do_not_match));
                }
            }
            // Each field's action is Done once the other two fields have text, and Next otherwise.
            if (!newPassword.equals("") && !oldPassword.equals(""))
            {
                reenterField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else
            {
                reenterField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            if (!newPassword.equals("") && !reentered.equals(""))
            {
                passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else
            {
                passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            if (!reentered.equals("") && !oldPassword.equals(""))
            {
                confirmField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else
            {
                confirmField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.config_password_general_settings);
        verifiedText = (TextView) findViewById(R.id.tvCodeVerified);
        verifiedText.setTextAppearance(this, R.style.ValidationSuccessText);
        
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // With the LoadScreen extra, the current flag is saved and protection is switched off. The
        // check below then takes the configure branch, which restores the flag and titles the
        // screen as a password change.
        if (getIntent().getStringExtra("LoadScreen") != null)
        {
            savedChangeState = GeneralSettings.getInstance().isPwdProtectionEnabled();
            GeneralSettings.getInstance().setPwdProtectionEnabled(false);
        }
        if (GeneralSettings.getInstance().isPwdProtectionEnabled())
        {
            //Change password
            configureMode = false;
            
            findViewById(R.id.password_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.report_main_layout).setVisibility(View.GONE);
            setTitle(R.string.title_change_password);
            
            subtitleView = (TextView) findViewById(R.id.tvSubHeading);
            subtitleView.setText(getString(R.string.lbl_enter_new_password));
            subtitleView.setTextAppearance(this, R.style.Subtitle);
            
            oldPasswordLabel = (TextView) findViewById(R.id.password_tv);
            oldPasswordLabel.setText(getString(R.string.lbl_old_password));
            
            newPasswordLabel = (TextView) findViewById(R.id.confirm_password_tv);
            newPasswordLabel.setText(getString(R.string.lbl_new_password));
            
            confirmLabel = (TextView) findViewById(R.id.password_reenter_tv);
            confirmLabel.setVisibility(View.VISIBLE);
            confirmLabel.setText(getString(R.string.lbl_confirm_password));
            
            passwordField = (EditText) findViewById(R.id.password_edit_text);
            ViewStyler.applyStyle(passwordField);
            addValidator(passwordField);
            
            confirmField = (EditText) findViewById(R.id.confirm_password_edit_text);
            ViewStyler.applyStyle(confirmField);
            // The new and re-entered fields get the length cap and the whitespace filter; the old
            // password field gets neither.
            UiHelper.setMaxLength(confirmField, maxLength);
            UiHelper.addWhitespaceFilter(confirmField);
            confirmField.setHint("(" + minLength + "-" + maxLength + ") " + getString(R.string.lbl_characters));
            addValidator(confirmField);
            
            reenterField = (EditText) findViewById(R.id.password_reenter_edit_text);
            ViewStyler.applyStyle(reenterField);
            UiHelper.setMaxLength(reenterField, maxLength);
            UiHelper.addWhitespaceFilter(reenterField);
            reenterField.setVisibility(View.VISIBLE);
            addValidator(reenterField);
            
            addEditorActionListener(passwordField);
            addEditorActionListener(confirmField);
            addEditorActionListener(reenterField);
            
            saveButton = (Button) findViewById(R.id.btn_save);
            UiHelper.linkFocusToButton(passwordField, saveButton);
            // Save stays disabled until validateFields finds a valid pair.
            UiHelper.disableButton(saveButton);
            saveButton.setOnClickListener(new OldPasswordClickListener(this));
        }
        else
        {
            //Password set 
            configureMode = true;
            
            findViewById(R.id.password_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.report_main_layout).setVisibility(View.GONE);
        if (getIntent().getStringExtra("LoadScreen") != null)
        {
            // The saved flag is restored here, after the mode was already chosen from the
            // switched-off value.
            GeneralSettings.getInstance().setPwdProtectionEnabled(savedChangeState);
            setTitle(getString(R.string.title_change_password));
            
            subtitleView = (TextView) findViewById(R.id.tvSubHeading);
            subtitleView.setText(getString(R.string.lbl_enter_new_password));
        }
        else
        {
            setTitle(getString(R.string.title_configure_password));

            subtitleView = (TextView) findViewById(R.id.tvSubHeading);
            subtitleView.setText(getString(R.string.lbl_set_password_to_change));
        }
        subtitleView.setTextAppearance(this, R.style.Subtitle);

        passwordField = (EditText) findViewById(R.id.password_edit_text);
        ViewStyler.applyStyle(passwordField);
        // In this mode the first field holds the new password, so it gets the cap and the length
        // hint.
        UiHelper.setMaxLength(passwordField, maxLength);
        UiHelper.addWhitespaceFilter(passwordField);
        passwordField.setHint("(" + minLength + "-" + maxLength + ") " + getString(R.string.lbl_characters));
        addValidator(passwordField);
        
            UiHelper.addWhitespaceFilter(passwordField);
            
            confirmField = (EditText) findViewById(R.id.confirm_password_edit_text);
            ViewStyler.applyStyle(confirmField);
            UiHelper.setMaxLength(confirmField, maxLength);
            UiHelper.addWhitespaceFilter(confirmField);
            addValidator(confirmField);
            
            addEditorActionListener(passwordField);
            addEditorActionListener(confirmField);
            
            saveButton = (Button) findViewById(R.id.btn_save);
            UiHelper.linkFocusToButton(passwordField, saveButton);
            UiHelper.disableButton(saveButton);
            saveButton.setOnClickListener(new PasswordSetClickListener(this));
        }
    }
}
