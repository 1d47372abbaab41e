/*
 * Lets the user choose two security questions and type an answer for each, then saves both
 * positions and answers through the AntitheftSettings singleton. Tapping a question button records
 * the slot in currentQuestion and opens ScrAtSecurityQuestionsDialog for a result.
 * onActivityResult then writes the returned index into that slot, shows the question and clears
 * and enables the matching answer field. The next button stores everything and finishes, after
 * optionally opening the next setup screen or acting on the LaunchTarget callback kept in the
 * shared BlockScreenUtils, depending on the FLOW extra. When SettingsStore reports
 * isServiceEnabled(2), the screen starts prefilled with the stored question positions.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.ui.ViewStyler;

public class ScrAtSecurityQuestions extends ScrAtBlockFlowActivity implements View.OnClickListener {
	
	/**
	 * Length cap applied to both answer fields through a LengthFilter; it is read in onCreate
	 * before setupAnswerField runs, otherwise the filter would be built with 0.
	 */
	private int maxAnswerLength;
	private AntitheftSettings answerStore;
	
	private Button question1Button;
	private Button question2Button;
	EditText answerOneField;
	EditText answerTwoField;
	Button nextButton;
	
	/**
	 * These extra keys must match the literals ScrAtSecurityQuestionsDialog reads, and
	 * SELECTED_POSITION is also the key read back from the dialog's result intent.
	 */
	private final String extraQuestions = "QUESTIONS";
	private final String extraSelectedPosition = "SELECTED_POSITION";
	private final String extraDisabledPosition = "DISABLED_POSITION";
	private final String extraDialogHeading = "DLG_HEADING";
	/**
	 * Resolved when the instance is constructed, before onCreate, so RecoveryStrings must already
	 * be usable at that point.
	 */
	private String dialogHeading1 = RecoveryStrings.getString(R.string.lbl_choose_question_1);
	private String dialogHeading2 = RecoveryStrings.getString(R.string.lbl_choose_question_2);
	
	/**
	 * Index source for both slots; the dialog receives this same array, so a returned position
	 * indexes it directly.
	 */
	String[] questions = RecoveryStrings.getSecurityQuestions();
	/**
	 * -1 means no question chosen for that slot; validateAnswers fails while either slot is still
	 * -1.
	 */
	int selectedPosition1 = -1;
	int selectedPosition2 = -1; 
	/**
	 * Written only by validateAnswers, which resets it on every call.
	 */
	boolean answersValid;
	private boolean changeMode;
	private BlockScreenUtils flowManager;
	
	private AntiTheftFlow flow;
	
	// Default value
	private SetupStep currentQuestion = SetupStep.ONE;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Enum valueOf throws if the FLOW extra is missing or is not an AntiTheftFlow constant
		// name, so every launcher must pass one, as ScrAtSettings does with
		// CHANGE_SECURITY_QUESTIONS_FLOW.
		flow = AntiTheftFlow.valueOf(getIntent().getStringExtra("FLOW"));
		flowManager = BlockScreenUtils.getInstance();
		answerStore = AntitheftSettings.getInstance();
		// Change mode drives the title, the button label and the prefill of both questions below.
		changeMode = SettingsStore.getInstance().isServiceEnabled(2);
		maxAnswerLength = AntitheftSettings.getDefaultMessageLength();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.anti_theft_security_question);
	    
		Window window = getWindow();
	    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
		View customTitleSupported = findViewById(R.id.twoTextCustomTitle);
	    customTitleSupported.setVisibility(View.VISIBLE);
	    
		if(!changeMode) {
			UiHelper.setTextViewStyle( this, R.id.tvTitle, RecoveryStrings.getString(R.string.lbl_step2), R.style.WhiteBodyText );
			UiHelper.setTextViewStyle( this, R.id.tvRightTitle, RecoveryStrings.getString(R.string.lbl_mandatory_info), R.style.WhiteBodyText );
		} else {
			UiHelper.setTextViewStyle( this, R.id.tvTitle, RecoveryStrings.getString(R.string.lbl_change_security_questions), R.style.WhiteBodyText );
		}
		
	    nextButton = (Button) findViewById(R.id.btnNext);
	    if( changeMode ) {
	    	nextButton.setText(RecoveryStrings.getString(R.string.btn_save));
	    } else {
	    	nextButton.setText(RecoveryStrings.getString(R.string.btn_next));
	    }
		nextButton.setOnClickListener(this);
		// The button starts disabled whatever the mode, including change mode with stored
		// questions.
		UiHelper.disableButton(nextButton);
		
		question1Button = (Button)findViewById(R.id.btnQuestion1);
		ViewStyler.styleView(question1Button);
		question1Button.setTextAppearance(Main.appContext, R.style.ComboBoxText); 
		question1Button.setSelected(true);
		question1Button.setOnClickListener(this);
		

		question2Button = (Button)findViewById(R.id.btnQuestion2);
		ViewStyler.styleView(question2Button);
		question2Button.setTextAppearance(Main.appContext, R.style.ComboBoxText); 
		question2Button.setOnClickListener(this);
		
		answerOneField = (EditText) findViewById(R.id.etAnswer1);
		attachEditorListener(answerOneField);
			
		answerTwoField = (EditText) findViewById(R.id.etAnswer2);
		attachEditorListener(answerTwoField);
			
		// Both fields share one setup; each gets its own text watcher bound to this activity and
		// the same length cap.
		setupAnswerField(answerOneField);
		setupAnswerField(answerTwoField);

		answerOneField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		answerTwoField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// Answer fields stay disabled until a question is picked for them; resetAnswerField is
		// what enables them, so in change mode they remain locked until that question is chosen
		// again.
		answerOneField.setEnabled(false);
		answerTwoField.setEnabled(false);
		
		TextView secQuesLabel = (TextView) findViewById(R.id.tvSubHeading);   
		secQuesLabel.setTextAppearance(this, R.style.Subtitle);
		secQuesLabel.setText(RecoveryStrings.getString(R.string.lbl_security_questions));
		
		if (changeMode) {
			// Stored positions are used as array indexes directly, so they must lie in 0 to
			// questions.length-1; a stored -1 would throw here.
			selectedPosition1 = answerStore.getSecretQuestion1Pos();
			selectedPosition2 = answerStore.getSecretQuestion2Pos();
			
			question1Button.setText(questions[selectedPosition1]);
			question2Button.setText(questions[selectedPosition2]);
		}
		
		UiHelper.linkFocusToButton(answerOneField, nextButton);
	}
	
	/**
	 * Request code 9 is not checked on return; onActivityResult relies on currentQuestion instead.
	 * The other slot's index goes in as the disabled position, e.g. slot 1 = 3 and slot 2 = -1
	 * gives selected -1, disabled 3 when question 2 is tapped.
	 */
	private void showQuestionDialog(final int selectedPosition, final int disabledPosition, final String dialogHeading) {
		// show dialog
		Intent launchDialog = new Intent(ScrAtSecurityQuestions.this, ScrAtSecurityQuestionsDialog.class);
		launchDialog.putExtra(extraQuestions, questions);
		launchDialog.putExtra(extraSelectedPosition, selectedPosition);
		launchDialog.putExtra(extraDisabledPosition, disabledPosition);
		launchDialog.putExtra(extraDialogHeading, dialogHeading);
		startActivityForResult(launchDialog, 9);
	}
	
	private void setupAnswerField(EditText answerEditMsgBox) {
		ViewStyler.styleEditText(answerEditMsgBox);
		answerEditMsgBox.setTextAppearance(this, R.style.EditFieldText);
		answerEditMsgBox.setHint(R.string.lbl_answer);
		answerEditMsgBox.addTextChangedListener(new SecurityQuestionsTextWatcher(this));
		answerEditMsgBox.setFilters(new InputFilter[] {( new InputFilter.LengthFilter(maxAnswerLength))});
	}
	
	// Both answers must pass validation and both questions must be chosen
	static boolean validateAnswers(ScrAtSecurityQuestions screen) {
		screen.answersValid = true;
		String answer1 = screen.answerOneField.getText().toString();
		String answer2 = screen.answerTwoField.getText().toString();
		InputValidator.getInstance();
		if (!InputValidator.checkNotBlank(answer1).equals(ValidationResult.NONE)) {
			screen.answersValid = false;
		}
		InputValidator.getInstance();
		if (!InputValidator.checkNotBlank(answer2).equals(ValidationResult.NONE)) {
			screen.answersValid = false;
		}
		if (screen.selectedPosition1 == -1 || screen.selectedPosition2 == -1) {
			screen.answersValid = false;
		}
		return screen.answersValid;
	}
	
	/**
	 * Clears any earlier answer, since it belonged to the previous question, then enables and
	 * focuses the field for typing.
	 */
	private static void resetAnswerField(EditText answerEditMsgBox) {
		answerEditMsgBox.setEnabled(true);
		answerEditMsgBox.setText("");
		answerEditMsgBox.setSelected(true);
		answerEditMsgBox.requestFocus();
	}
	
	private void attachEditorListener(EditText editField) {
		editField.setOnEditorActionListener(new SecurityQuestionsEditorListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the dialog leaves both slots and fields untouched. If the result lacks the
		// key, getInt yields 0 and question 0 is taken.
		if( resultCode == Activity.RESULT_OK) {
			int position = data.getExtras().getInt(extraSelectedPosition);
			String selectedQuestion = questions[position];

			switch (currentQuestion) {
			case ONE:
				selectedPosition1 = position;
				question1Button.setText(selectedQuestion);
				resetAnswerField(answerOneField);
				break;
			case TWO:
				selectedPosition2 = position;
				question2Button.setText(selectedQuestion);
				resetAnswerField(answerTwoField);
				break;
			default:
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception in these branches is caught and dropped, so steps already done before it
		// stay done.
		try {
			switch(v.getId()) {
			case R.id.btnQuestion1:
				currentQuestion = SetupStep.ONE;
				// Each button passes its own slot as the selection and the other slot as the
				// disabled position, so the dialog knows both choices.
				showQuestionDialog(selectedPosition1, selectedPosition2, dialogHeading1);
				break;
			case R.id.btnQuestion2:
				currentQuestion = SetupStep.TWO;
				showQuestionDialog(selectedPosition2, selectedPosition1, dialogHeading2);
				break;
			case R.id.btnNext:
				// The next setup screen is started before the values below are stored; both happen
				// in this click, before finish.
				if (flow == AntiTheftFlow.SETUP_ANTITHEFT_FLOW)
				{
					BlockScreenUtils.launchActivity(this, ScrAtVitalInfo.class);
				}
				answerStore.setSecretQuestion1Pos(selectedPosition1);
				answerStore.setSecretQuestion2Pos(selectedPosition2);
				// Answers are trimmed when stored, while validateAnswers checks the untrimmed
				// text.
				answerStore.setSecretAnswer1(answerOneField.getText().toString().trim());
				answerStore.setSecretAnswer2(answerTwoField.getText().toString().trim());
				if (flow == AntiTheftFlow.FORGOT_SECURITY_ANSWERS_FLOW) 
				{
					// The callback is acted on once and cleared at the end, so a later visit does
					// not repeat the redirect or the unblock report.
					LaunchTarget callback = flowManager.getCallback();
					if (callback != null) 
					{
						switch(callback) {
						case ATSETTINGS:
							UiHelper.startActivityClearTop(this, ScrAtSettings.class);
							break;
						case UNBLOCK:
							String reasonPrefix = RecoveryStrings.getString(R.string.msg_at_report_reason_user_reset_answers_unblock);
							// Records an unblock report stamped with the current time, using the
							// reset-answers reason text, before the phone is unlocked.
							AntiTheftReport report = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.DEVICE_UNBLOCKED, reasonPrefix);
							AntitheftReportStore.getInstance();
							AntitheftReportStore.saveReport(report);
							UiHelper.onPhoneUnlocked();
							break;
						}
						flowManager.setCallback((LaunchTarget)null);
					}
				}
				// Runs for every flow, so the screen always closes after saving.
				finish();
				break;
			}
		} catch (Exception e) {
			// ignore
		}
	}
	
}
