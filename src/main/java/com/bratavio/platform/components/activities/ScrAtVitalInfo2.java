/*
 * Runs the screen for editing the message shown on a blocked device. Whether service 2 is enabled
 * in SettingsStore picks the title, the button label and whether the saved default flag restores
 * the checkbox. updateNextButton enables the button when the message has a non-whitespace
 * character or when the default checkbox is ticked. onClick then writes the message and the
 * default flag to AntitheftSettings and finishes. Ticking the checkbox replaces the field text
 * with the default message.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.ui.ViewStyler;

public class ScrAtVitalInfo2 extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	EditText messageInput;
	Button nextButton;
	CheckBox useDefaultCheckBox;
	private boolean blockedDeviceMode;
	private AntitheftSettings antiTheftSettings;

	boolean canProceed;

	/**
	 * Resolved during construction, before onCreate runs.
	 */
	String defaultBlockMessage = RecoveryStrings.getString(R.string.msg_at_default_block_screen_message);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		antiTheftSettings = AntitheftSettings.getInstance();

		// When service 2 is enabled the screen saves and closes, and the button reads Save instead
		// of Next.
		blockedDeviceMode = SettingsStore.getInstance().isServiceEnabled(2);
		if (blockedDeviceMode)
			setTitle(RecoveryStrings.getString(R.string.title_msg_on_blocked_dev));
		else
			setTitle(RecoveryStrings.getString(R.string.title_antitheft_vital_info));

		setContentView(R.layout.anti_theft_vital_info_2);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		nextButton = (Button) findViewById(R.id.btnNext);
		if (blockedDeviceMode) {
			nextButton.setText(RecoveryStrings.getString(R.string.btn_save));
		} else {
			nextButton.setText(RecoveryStrings.getString(R.string.btn_next));
		}
		
		// Disabled at start; only updateNextButton enables it.
		UiHelper.disableButton(nextButton);
		
		nextButton.setOnClickListener(this);

		useDefaultCheckBox = (CheckBox) findViewById(R.id.checkBox);
		ViewStyler.applyStyle(useDefaultCheckBox);
		useDefaultCheckBox.setOnCheckedChangeListener(this);
		useDefaultCheckBox.setEnabled(true);
		
		TextView tv=(TextView)findViewById(R.id.tvUseDefaultMessage);
		tv.setTextAppearance(this, R.style.WhiteHeadingText);

		messageInput = (EditText) findViewById(R.id.etMessageOnBlockedDev);
		ViewStyler.applyStyle(messageInput);
		String default_msg = antiTheftSettings.getBlockMessage();
		messageInput.setTextAppearance(this, R.style.EditFieldText);
		// The watcher is attached before setText, so the prefilled message also triggers it.
		messageInput.addTextChangedListener(new VitalInfo2TextWatcher(this));
		messageInput.setText(default_msg);
		// Puts the cursor after the prefilled text.
		messageInput.setSelection(default_msg.length());
		int maxLen = antiTheftSettings.getMaxMessageLength();
		UiHelper.setMaxLength(messageInput, maxLen);
		messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		messageInput.setOnEditorActionListener(new VitalInfo2EditorActionListener(this));
		// In blocked mode, setChecked(true) fires onCheckedChanged, which replaces the text with
		// the default message. The button is disabled afterwards, undoing any enable caused by the
		// watcher during these changes.
		if (blockedDeviceMode) {
			messageInput.setText(antiTheftSettings.getBlockMessage());
			messageInput.setSelection(antiTheftSettings.getBlockMessage().length());
			if (antiTheftSettings.isUseDefaultMessage()) useDefaultCheckBox.setChecked(true);
			nextButton.setEnabled(false);
			UiHelper.disableButton(nextButton);
		}
		UiHelper.linkFocusToButton(messageInput, nextButton);
	}

	// Enables the button only when the message contains non-whitespace text.
	static void updateNextButton(ScrAtVitalInfo2 activity) {
		// Starts as true. A failed check clears it, and a ticked checkbox sets it back to true.
		activity.canProceed = true;
		String message = activity.messageInput.getText().toString();
		InputValidator.getInstance();
		ValidationResult result;
		// Examples: "" gives INVALID_LENGTH, "   " gives INVALID_INPUT, and " a" gives NONE
		// because the loop stops at the first non-whitespace character.
		if (message != null && message.length() != 0) {
			boolean hasText = false;
			for (int i = 0; i < message.length(); i++) {
				if (!Character.isWhitespace(message.charAt(i))) {
					hasText = true;
					break;
				}
			}
			result = hasText ? ValidationResult.NONE : ValidationResult.INVALID_INPUT;
		} else {
			result = ValidationResult.INVALID_LENGTH;
		}
		if (!result.equals(ValidationResult.NONE)) {
			activity.canProceed = false;
		}
		// A ticked default checkbox enables the button even when the field is empty or blank.
		if (activity.useDefaultCheckBox.isChecked()) {
			activity.canProceed = true;
		}
		if (activity.canProceed) {
			UiHelper.enableButton(activity.nextButton);
		} else {
			UiHelper.disableButton(activity.nextButton);
		}
	}

	@Override
	public void onClick(View view) {
		switch (((Button) view).getId()) {
		case R.id.btnNext:
			// The text is trimmed, so " Call me " is saved as "Call me". When the checkbox is
			// ticked the default message is saved instead, whatever the field holds.
			String blockMessage = messageInput.getText().toString().trim();
			if (useDefaultCheckBox.isChecked()) {
				blockMessage = defaultBlockMessage;
				antiTheftSettings.setUseDefaultMessage(true);
			} else {
				antiTheftSettings.setUseDefaultMessage(false);
			}
			antiTheftSettings.setBlockMessage(blockMessage);
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unticking leaves the current text in place; only ticking rewrites it.
		if (isChecked) {
			messageInput.setText(defaultBlockMessage);
			messageInput.setSelection(defaultBlockMessage.length());
		}
	}
}
