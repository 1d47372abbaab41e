/*
 * Shows a screen for setting or changing a stored password and for switching protection on or off,
 * backed by a SettingsAccessor. onCreateView inflates the layout and calls setupViews, which reads
 * the stored state, chooses between set mode and change mode, clears the three fields and
 * reattaches their text watchers. Each watcher calls validateInput, which runs validateField to
 * recolour the fields, show a status message and enable or disable the save button. A click on
 * save checks the old password in change mode, stores the confirmed password with setKey, and
 * calls setupViews again to reset the form.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.InputValidator;
import com.bratavio.platform.util.SettingsAccessor;
import com.bratavio.platform.util.ValidationResult;

public class FrgGSPasswordProtection extends Fragment implements android.view.View.OnClickListener, TextView.OnEditorActionListener {
    EditText newPasswordField;
    EditText oldPasswordField;
    EditText confirmPasswordField;
    /**
     * Stored state read in setupViews; validateField reports errors only while this is true.
     */
    boolean protectionEnabled;
    /**
     * Chooses the mode in setupViews: false gives set mode with the old-password row hidden, true
     * gives change mode.
     */
    boolean passwordSet;
    private Context context;
    private CheckBox protectionCheckBox;
    /**
     * Checkbox choice made before any password is stored; it lives only in this instance, which
     * setRetainInstance keeps across activity re-creation.
     */
    private boolean pendingProtection;
    private SettingsAccessor settings;
    private Button saveButton;
    private View rootView = null;
    /**
     * Both bounds are passed to InputValidator.validateLength for every field, after the text is
     * trimmed; for example "  abc123  " is checked as "abc123", which has length 6.
     */
    private int minPasswordLength = 6;
    private int maxPasswordLength = 20;
    /**
     * The watchers are kept as fields so that setupViews can detach the previous ones before
     * attaching new ones, and repeated calls do not stack listeners.
     */
    private TextWatcher oldPasswordWatcher = null;
    private TextWatcher newPasswordWatcher = null;
    private TextWatcher confirmPasswordWatcher = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment returns no view and nothing is set up, so
        // setupViews and onPause depend on this path not being taken.
        if(container==null)
            return null;
        // onPause uses this context to reach the input method service.
        context = Main.appContext;
        rootView = inflater.inflate(R.layout.tablet_gs_password_protection,container,false);
         settings = new SettingsAccessor();
        setRetainInstance(true);
        setupViews();
        return rootView;
    }
    /**
     * Called from onCreateView, after the checkbox is clicked and after a successful save; each
     * call rereads settings, relabels the form and resets its contents.
     */
    private void setupViews() {
        protectionEnabled = settings.isEnabledState();
        passwordSet = settings.isReady();

        protectionCheckBox = (CheckBox) rootView.findViewById(R.id.cb_password_protection_onOff);
        protectionCheckBox.setOnClickListener(this);

        TextView changePassword = (TextView) rootView
                .findViewById(R.id.tv_change_password);
        TextView newPassword = (TextView) rootView
                .findViewById(R.id.tv_new_password);
        newPasswordField = (EditText) rootView
                .findViewById(R.id.et_new_password);
        oldPasswordField = (EditText) rootView
                .findViewById(R.id.et_old_password);
        confirmPasswordField = (EditText) rootView
                .findViewById(R.id.et_confirm_password);
        newPasswordField.setOnEditorActionListener(this);
        confirmPasswordField
                .setOnEditorActionListener(this);
        saveButton = (Button) rootView.findViewById(R.id.btn_save_password);

        View oldPasswordContainer = rootView.findViewById(R.id.rl_old_password);

        if (!passwordSet) {
            changePassword.setText(getString(R.string.lbl_gs_set_password));
            newPassword.setText(getString(R.string.lbl_gs_password));
            newPasswordField.setHint(getString(R.string.lbl_gs_password_hint));
            confirmPasswordField
                    .setHint(getString(R.string.lbl_gs_confirm_password_hint));
            newPasswordField.requestFocus();
            saveButton.setText(getString(R.string.btn_save));
            oldPasswordContainer.setVisibility(View.GONE);
        } else {
            changePassword.setText(getString(R.string.lbl_gs_change_password));
            newPassword.setText(getString(R.string.lbl_gs_new_password));
            newPasswordField
                    .setHint(getString(R.string.lbl_gs_new_password_hint));
            confirmPasswordField
                    .setHint(getString(R.string.lbl_gs_confirm_new_password_hint));
            oldPasswordField.requestFocus();
            saveButton.setText(getString(R.string.lbl_gs_change_password));
            oldPasswordContainer.setVisibility(View.VISIBLE);
        }

        // When a password is stored, the field set follows protectionEnabled; otherwise it follows
        // pendingProtection. In both cases save starts disabled until validateField enables it.
        if (settings.isReady()) {
            protectionCheckBox.setChecked(protectionEnabled);

            // Password fields follow the stored protection state.
            UiHelper.setChildrenEnabled(
                    (ViewGroup) rootView
                            .findViewById(R.id.ll_passwordFieldSet),
                    protectionEnabled);
            saveButton.setEnabled(false);

        } else {
            protectionCheckBox.setChecked(pendingProtection);

            // No password stored yet: fields follow the checkbox choice.
            UiHelper.setChildrenEnabled(
                    (ViewGroup) rootView
                            .findViewById(R.id.ll_passwordFieldSet),
                    pendingProtection);
            saveButton.setEnabled(false);
        }

        // The watchers are removed before the fields are cleared, so the three setText("") calls
        // trigger no validation and a blank form does not show a length error.
        if(oldPasswordWatcher != null) {
            oldPasswordField.removeTextChangedListener(oldPasswordWatcher);
            oldPasswordWatcher = null;
        }
        if(newPasswordWatcher != null) {
            newPasswordField.removeTextChangedListener(newPasswordWatcher);
            newPasswordWatcher = null;
        }
        if(confirmPasswordWatcher != null) {
            confirmPasswordField.removeTextChangedListener(confirmPasswordWatcher);
            confirmPasswordWatcher = null;
        }

        oldPasswordField.setText("");
        confirmPasswordField.setText("");
        newPasswordField.setText("");
        oldPasswordWatcher = new OldPasswordWatcher(this);
        oldPasswordField.addTextChangedListener(oldPasswordWatcher);
        newPasswordWatcher = new NewPasswordWatcher(this);
        newPasswordField.addTextChangedListener(newPasswordWatcher);
        confirmPasswordWatcher = new ConfirmPasswordWatcher(this);
        confirmPasswordField.addTextChangedListener(confirmPasswordWatcher);;
        // Clears the status text and hides the verified icon left over from the previous state.
        showValidationError(ValidationResult.NONE);
    }

    /**
     * Validate the password entered by user with regard to validation rules
     *
     */

    private void validateField(EditText passwordField) {
        ValidationResult result = ValidationResult.NONE;

        TextView textStatus = (TextView) rootView.findViewById(R.id.tv_error_status);
        textStatus.setTextColor(Color.RED);

        ImageView ivCodeVerified = (ImageView) rootView
                .findViewById(R.id.ivCodeVerified);

        // Resetting all backgrounds first means that only the field failing in this run stays
        // marked with the error background.
        ivCodeVerified.setVisibility(View.GONE);
        oldPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
       newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
        confirmPasswordField
                .setBackgroundResource(R.drawable.tablet_textbox1);
        final int id = passwordField.getId();
        switch (id) {
            case R.id.et_old_password:
                result = InputValidator.validateLength(oldPasswordField
                        .getText().toString().trim(), minPasswordLength,
                        maxPasswordLength);
                // When protection is off, a short or long old password still reaches the pass
                // branch below.
                if (protectionEnabled && result != ValidationResult.NONE) {
                    showValidationError(result);
                    oldPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1_error);
                    oldPasswordField.requestFocus();
                    saveButton.setEnabled(false);
                } else {
                    textStatus.setText("");
                    oldPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1);
                    // The match check runs only once new or confirm has text; for example, old
                    // "secret1" with both others empty only clears the status, and the save state
                    // stays unchanged.
                    if (newPasswordField.getText().toString().trim().length() > 0
                            || confirmPasswordField.getText().toString().trim()
                            .length() > 0) {
                        result = InputValidator.validateMatch(newPasswordField
                                        .getText().toString().trim(),
                                confirmPasswordField.getText().toString().trim());
                        if (protectionEnabled && result != ValidationResult.NONE) {
                            showValidationError(result);
                            newPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1_error);
                            confirmPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1_error);
                            saveButton.setEnabled(false);
                        } else {

                            textStatus.setText(getString(R.string.lbl_gs_password_verified));
                            ivCodeVerified.setVisibility(View.VISIBLE);
                            textStatus.setTextColor(Color.BLACK);

                            newPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1);
                            confirmPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1);
                            saveButton.setEnabled(true);
                            // The save button gets its click listener only in these pass branches,
                            // so onClick's save case is reached only after some validation has
                            // succeeded.
                            saveButton.setOnClickListener(this);
                        }
                    }
                }
                break;
            case R.id.et_new_password:
                result = InputValidator.validateLength(newPasswordField
                        .getText().toString().trim(), minPasswordLength,
                        maxPasswordLength);
                if (protectionEnabled && result != ValidationResult.NONE) {
                    showValidationError(result);
                    newPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1_error);
                    newPasswordField.requestFocus();
                    saveButton.setEnabled(false);
                } else {
                    textStatus.setText("");
                    newPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1);
                    // While confirm is empty, typing in the new field checks only its length and
                    // does not compare the two fields.
                    if (confirmPasswordField.getText().toString().trim()
                            .length() > 0) {
                        result = InputValidator.validateMatch(newPasswordField
                                        .getText().toString().trim(),
                                confirmPasswordField.getText().toString().trim());
                        if (protectionEnabled && result != ValidationResult.NONE) {
                            showValidationError(result);
                            newPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1_error);
                            confirmPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1_error);
                            saveButton.setEnabled(false);
                        } else {
                            textStatus.setText(getString(R.string.lbl_gs_password_verified));
                            ivCodeVerified.setVisibility(View.VISIBLE);
                            textStatus.setTextColor(Color.BLACK);

                            newPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1);
                            confirmPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1);
                            saveButton.setEnabled(true);
                            saveButton.setOnClickListener(this);

                        }
                    }
                }
                break;
            case R.id.et_confirm_password:
                result = InputValidator.validateLength(
                        confirmPasswordField.getText().toString().trim(),
                        minPasswordLength, maxPasswordLength);
                // The length error is suppressed while confirm is empty, but the match check below
                // still runs against the new field.
                final int confirmPasswordLength = confirmPasswordField
                        .getText().toString().trim().length();
                if (protectionEnabled && result != ValidationResult.NONE
                        && confirmPasswordLength > 0) {
                    showValidationError(result);
                    confirmPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1_error);
                    confirmPasswordField.requestFocus();
                    saveButton.setEnabled(false);
                } else {
                    result = InputValidator.validateMatch(newPasswordField
                            .getText().toString().trim(), confirmPasswordField
                            .getText().toString().trim());
                    if (protectionEnabled && result != ValidationResult.NONE) {
                        showValidationError(result);
                        newPasswordField
                                .setBackgroundResource(R.drawable.tablet_textbox1_error);
                        confirmPasswordField
                                .setBackgroundResource(R.drawable.tablet_textbox1_error);
                        saveButton.setEnabled(false);
                    } else {
                        // An empty confirm field that passes the match check shows no verified
                        // text and leaves save as it was.
                        if (confirmPasswordLength > 0) {
                            textStatus.setText(getString(R.string.lbl_gs_password_verified));
                            ivCodeVerified.setVisibility(View.VISIBLE);
                            textStatus.setTextColor(Color.BLACK);

                            newPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1);
                            confirmPasswordField
                                    .setBackgroundResource(R.drawable.tablet_textbox1);
                            saveButton.setEnabled(true);
                            saveButton.setOnClickListener(this);
                        }
                    }
                }
                break;

        }

    }

    // Lets the password text watchers trigger validation of their field.
    static void validateInput(FrgGSPasswordProtection fragment, EditText passwordField) {
        fragment.validateField(passwordField);
    }

    /**
     * Show the validation error.
     */
    private void showValidationError(ValidationResult result) {
        TextView textStatus = (TextView) rootView.findViewById(R.id.tv_error_status);
        if (result == ValidationResult.NONE) {
            textStatus.setText("");

            ImageView ivCodeVerified = (ImageView) rootView
                    .findViewById(R.id.ivCodeVerified);
            ivCodeVerified.setVisibility(View.GONE);
        } else if (result == ValidationResult.INVALID_LENGTH) {
            textStatus.setText(getString(R.string.lbl_gs_password_length_error));
        } else if (result == ValidationResult.NO_MATCH) {
            textStatus.setText(getString(R.string.lbl_gs_password_no_match_error));
        }
    }

    @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_password_protection_onOff:
                    // With a stored password the new value is the inverse of protectionEnabled as
                    // last read; without one, the checkbox state is recorded in pendingProtection
                    // and passed on.
                    if (settings.isReady()) {
                        settings.setVerbose(!protectionEnabled);
                    } else {
                        if(protectionCheckBox.isChecked())
                            pendingProtection = true;
                        else {
                            pendingProtection = false;
                        }
                        settings.setVerbose(pendingProtection);
                    }
                    oldPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1);
                    newPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1);
                    confirmPasswordField
                            .setBackgroundResource(R.drawable.tablet_textbox1);
                    // Rereading the state here makes the checkbox and the field enablement follow
                    // the new value, and clears all typed input.
                    setupViews();
                    break;
                case R.id.btn_save_password:
                    boolean isPasswordSavable = true;

                    // The confirm text is stored; after a passing match check it equals the new
                    // password.
                    String password = ((EditText)rootView.findViewById(R.id.et_confirm_password)).getText().toString().trim();
                    // In change mode the two validateField calls refresh the messages and disable
                    // save on a failing check; the old-password check must also pass. They run first
                    // so that the incorrect-old-password message overwrites their text.
                    if (passwordSet) {
                        isPasswordSavable = true;
                        validateField(confirmPasswordField);
                        validateField(newPasswordField);
                        EditText etOldPassword = (EditText) rootView.findViewById(R.id.et_old_password);
                        String oldPassword = etOldPassword.getText().toString()
                                .trim();
                        // The trimmed old password is compared against the stored one with
                        // matchesKey.
                        if (!settings.matchesKey(oldPassword)) {
                            TextView textStatus = (TextView) rootView.findViewById(R.id.tv_error_status);
                            textStatus.setText(getString(R.string.lbl_gs_old_password_incorrect_error));
                            textStatus.setTextColor(Color.RED);
                            isPasswordSavable = false;
                        }
                        if (!isPasswordSavable) {
                            EditText passwordField = (EditText) rootView.findViewById(R.id.et_old_password);
                            oldPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                            ImageView ivAnibox = (ImageView) rootView .findViewById(R.id.ivCodeVerified);
                            ivAnibox.setVisibility(View.GONE);
                            passwordField.requestFocus();
                        }
                        // validateField disables save on any failing check, so the button's
                        // enabled state carries the result of the two calls above.
                        if (!saveButton.isEnabled()) {
                            isPasswordSavable = false;
                        }
                    }
                    // In set mode nothing is checked here; the save relies on the button having
                    // been enabled and given its listener by validateField.
                    if (isPasswordSavable) {
                        settings.setKey(password);
                        UiHelper.showCenteredText(getString(R.string.lbl_gs_password_saved_successfully), 0);
                        setupViews();
                    }
                    break;
            }
        }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_new_password:
            case R.id.et_confirm_password:
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (saveButton.isEnabled()) {
                        saveButton.performClick();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newPasswordField.getWindowToken(), 0);
    }
}
