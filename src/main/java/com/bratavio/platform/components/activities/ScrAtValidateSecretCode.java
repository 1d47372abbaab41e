/*
 * An activity that gates entry to the anti-theft settings behind the stored secret code. Pressing
 * Go compares the typed text with the AntitheftSettings secret code. A match closes this screen
 * and opens ScrAtSettings; a blank or wrong entry shows a message and clears the field. The
 * forgot-code row works only when PushHelper reports credentials, and then it sets the settings
 * launch target on BlockScreenUtils and opens ScrAtSecurityAnswers.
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

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

/**
 * ScrAtValidateSecretCode
 * Asks the user for the secret code that protects the
 * Anti-Theft Settings.
 */
public class ScrAtValidateSecretCode extends Activity 
	implements android.view.View.OnClickListener{
	Button goButton;
	private EditText secretCodeField;
	private AntitheftSettings secretStore;
	
	/**
	 * Title and message texts, built once in onCreate from this activity.
	 */
	private SecretCodeStrings labels;

	/**
	* onCreate
	* Calls when this activity instance is created.
	* @param savedInstanceState Bundle object.
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		labels = new SecretCodeStrings(this);
		secretStore = AntitheftSettings.getInstance();
		
		setTitle(labels.title);

		setContentView(R.layout.anti_theft_settings_code);
		// The keyboard stays hidden when the screen opens, even though the code field is on
		// screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		goButton = (Button)findViewById(R.id.btnGo);
		goButton.setOnClickListener(this);
		ViewStyler.applyButtonStyle(goButton);
		
		
		TextView tvSettingsProtected = (TextView) findViewById(R.id.tvSettingsProtected);
		tvSettingsProtected.setTextAppearance(this, R.style.Subtitle);

		TextView tvSecretCode = (TextView) findViewById(R.id.tvSecretCode);
		tvSecretCode.setTextAppearance(this, R.style.EditTextHeading);
		
		TextView tvForgotCode = (TextView) findViewById(R.id.tvForgotCode);
		tvForgotCode.setTextAppearance(this, R.style.QuestionText);
		
		secretCodeField = (EditText)findViewById(R.id.etSecretCode);
		ViewStyler.applyEditStyle(secretCodeField);
		secretCodeField.setImeOptions(EditorInfo.IME_ACTION_GO);
		// The keyboard's Go action is handled by SecretCodeEditorActionListener, which receives
		// this activity.
		secretCodeField.setOnEditorActionListener(new SecretCodeEditorActionListener(this));

		View layoutForgotCode = findViewById(R.id.layoutForgotCode);
		ViewStyler.applyViewStyle(layoutForgotCode);
		layoutForgotCode.setOnClickListener(this);		
	}

	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.layoutForgotCode:
            	PushHelper appPush = PushHelper.getInstance();
            	// Without push credentials the user only sees a login message and stays on this
            	// screen.
            	if (appPush.hasCredentials() == false) {
            		UiHelper.showCenteredResToast(R.string.msg_at_push_login, Toast.LENGTH_LONG);
	           	} else {
	           		// This screen finishes, and the launch target is set on BlockScreenUtils
	           		// before ScrAtSecurityAnswers is started.
	           		this.finish();
	           		BlockScreenUtils.getInstance().setCallback(LaunchTarget.ATSETTINGS);
	           		secretCodeField.setText("");
	           		Intent intent = new Intent(this, ScrAtSecurityAnswers.class);
	           		startActivity(intent);
	           	}
			break;          

            case R.id.btnGo:
    			String code = secretStore.getSecretCode();
    			String enteredCode = secretCodeField.getText().toString();
    			
    			// The comparison is an exact String.equals with no trimming. It runs before the
    			// blank check, so a blank entry reaches the blank message only when it does not
    			// equal the stored code.
    			if (enteredCode.equals(code)) {
    				this.finish();
    				if (!getClass().equals(ScrAtSettings.class)) {
    					Intent intent = new Intent(getApplicationContext(), ScrAtSettings.class);
    					startActivity(intent);
    				}
    			} else if (enteredCode.length() == 0) {
    				// Blank and wrong entries show different messages but both clear the field for
    				// a new try.
    				UiHelper.showCenteredText(labels.blankCodeMessage, Toast.LENGTH_SHORT);
					secretCodeField.setText("");
    			} else {
    				UiHelper.showCenteredText(labels.incorrectCodeMessage, Toast.LENGTH_SHORT);
					secretCodeField.setText("");
    			}
    			
    			break;
		}
	}
}
