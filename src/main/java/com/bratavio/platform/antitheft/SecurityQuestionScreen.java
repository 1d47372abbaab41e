/*
 * Lets the user pick two different security questions, type an answer for each, and then saves
 * both positions and both trimmed answers to AntitheftSettings. Each question button sets
 * currentSlot and opens SecurityQuestionDialog with the other slot's choice disabled;
 * onActivityResult then writes the returned position into that slot. SecurityQuestionWatcher and
 * SecurityQuestionEditorListener share the answer fields, the next button and the answersValid
 * flag to enable and trigger saving. In change mode, read from SettingsStore, the stored questions
 * are preloaded and the button reads Save. Saving also records an unblock report and clears the
 * block session callback.
 */
package com.bratavio.platform.antitheft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.ScrAtSecurityQuestionsDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.ui.base.BaseDialog;

public final class SecurityQuestionScreen extends BaseDialog implements OnClickListener
{
  Button nextButton;
  EditText answerField1;
  EditText answerField2;
  /**
   * Maintained by SecurityQuestionWatcher: true only when both answers are non-blank and both
   * questions have been chosen.
   */
  boolean answersValid;

  String[] questions;
  
  private String question1Label;
  private String question2Label;
  private Button question1Button;
  private Button question2Button;
  
  private final String questionsKey = "QUESTIONS";
  private final String selectedKey = "SELECTED_POSITION";
  private final String disabledKey = "DISABLED_POSITION";
  private final String headingKey = "DLG_HEADING";
  
  /**
   * The slot the open picker is filling. It is set before each picker launch and read in
   * onActivityResult to decide which index, button and field to update.
   */
  private QuestionSlot currentSlot;
  
  /**
   * Chosen positions in questions; -1 means not yet chosen, and passed as the disabled position it
   * makes the picker disable no row.
   */
  int question1Index;
  int question2Index;

  private AntitheftSettings store;

  /**
   * Set in onCreate from SettingsStore.isServiceEnabled. It selects the change-mode title, the
   * Save label and the preloading of stored questions.
   */
  private boolean isChangeMode;
  

  private BlockScreenUtils sessionController;

  /**
   * Read in onCreate before the answer fields are set up, because setupAnswerField builds each
   * field's length filter from this value.
   */
  private int maxAnswerLength;
  
  public SecurityQuestionScreen(BaseDialog parent)
  {
    super(parent, 0);
    question1Label = RecoveryStrings.getString(R.string.lbl_choose_question_1);
    question2Label = RecoveryStrings.getString(R.string.lbl_choose_question_2);
    currentSlot = QuestionSlot.ONE;
    questions = RecoveryStrings.getSecurityQuestions();
    question1Index = -1;
    question2Index = -1;
  }
  
  /**
   * Sends the full question list, the selected and disabled positions and the heading as extras.
   * SecurityQuestionDialog reads the questions, disabled position and heading from this intent.
   */
  private void launchQuestionPicker(int selectedIndex, int disabledIndex,
      String headingRes) 
  {
    Intent intent = new Intent(this, ScrAtSecurityQuestionsDialog.class);

    intent.putExtra(questionsKey, questions);
    intent.putExtra(selectedKey, selectedIndex);
    intent.putExtra(disabledKey, disabledIndex);
    intent.putExtra(headingKey, headingRes);
    new SecurityQuestionDialog(this, intent);
  }
  
  private void setupAnswerField(EditText field) {
    ViewStyler.styleEditText(field);
    field.setTextAppearance(this, R.style.EditFieldText);
    field.setHint(R.string.lbl_answer);
    field.addTextChangedListener(new SecurityQuestionWatcher(this));
    // Caps each answer at maxAnswerLength characters as it is typed; setFilters replaces any
    // filters already set on the field.
    field.setFilters(new InputFilter[] {
      new InputFilter.LengthFilter(maxAnswerLength)
    });
  }

  /**
   * Empties the answer after a new question is chosen, so text typed for the old question is not
   * kept, and moves focus there for the new answer.
   */
  private static void clearField(EditText field)
  {
    field.setText("");
    field.setSelected(true);
    field.requestFocus();
  }  
  
  private void bindEnterKey(EditText field)
  {
    field.setOnEditorActionListener(new SecurityQuestionEditorListener(this));
  }  
  
  @Override
  public void onActivityResult(int resultCode, Intent intent)
  {
    // Any result code other than RESULT_OK leaves both slots unchanged.
    if (resultCode == Activity.RESULT_OK)
    {
      Bundle extras = intent.getExtras();
      int selected = extras.getInt(selectedKey);
      // The returned position indexes the same questions array that was sent to the picker, so the
      // button shows the chosen text.
      String question = questions[selected];
      
      switch (currentSlot)
      {
        case ONE:
          // The index is stored before clearField runs. Clearing fires SecurityQuestionWatcher,
          // which needs both indices to decide on the button. For example, picking question 3 for
          // slot one while slot two is still -1 keeps the button disabled.
          question1Index = selected;
          question1Button.setText(question);
          clearField(answerField1);
          break;
        case TWO:
          question2Index = selected;
          question2Button.setText(question);
          clearField(answerField2);
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle state)
  {
    super.onCreate(state);
    
    sessionController = BlockScreenUtils.getInstance();
    
    store = AntitheftSettings.getInstance();
    SettingsStore settings = SettingsStore.getInstance();
    isChangeMode = settings.isServiceEnabled(2);
    maxAnswerLength = store.getDefaultMessageLength();
    
    setContentLayout(R.layout.anti_theft_security_question); 
    findView(R.id.twoTextCustomTitle).setVisibility(View.VISIBLE);
    // Setup mode shows a step label and a mandatory-info note; change mode shows only the change
    // heading.
    if (!isChangeMode){
      UiHelper.setBoundTextView(this, R.id.tvTitle,
          RecoveryStrings.getString(R.string.lbl_step2),
          R.style.WhiteBodyText);
      UiHelper.setBoundTextView(this, R.id.tvRightTitle,
          RecoveryStrings.getString(R.string.lbl_mandatory_info),
          R.style.WhiteBodyText);
    }else{
      UiHelper.setBoundTextView(this, R.id.tvTitle,
          RecoveryStrings.getString(R.string.lbl_change_security_questions),
          R.style.WhiteBodyText);
    }

    nextButton = (Button) findView(R.id.btnNext);
    if(isChangeMode){
      nextButton.setText(RecoveryStrings.getString(R.string.btn_save));
    }else{
      nextButton.setText(RecoveryStrings.getString(R.string.btn_next));
    }
    nextButton.setOnClickListener(this);
    // The button starts disabled until SecurityQuestionWatcher sees both answers filled and both
    // questions chosen.
    UiHelper.disableButton(nextButton);
    
    question1Button = (Button) findView(R.id.btnQuestion1);
    ViewStyler.styleButton((View) question1Button);
    question1Button.setTextAppearance(Main.appContext, R.style.ComboBoxText);
    question1Button.setSelected(true);
    question1Button.setOnClickListener(this);
    question2Button = (Button) findView(R.id.btnQuestion2);
    ViewStyler.styleButton((View) question2Button);
    question2Button.setTextAppearance(Main.appContext, R.style.ComboBoxText);
    question2Button.setOnClickListener(this);


    answerField1 = (EditText) findView(R.id.etAnswer1);
    bindEnterKey(answerField1);
    answerField2 = (EditText) findView(R.id.etAnswer2);
    bindEnterKey(answerField2);
    setupAnswerField(answerField1);
    setupAnswerField(answerField2);

    // Both fields use Next, the action SecurityQuestionEditorListener responds to; with any other
    // action set, the keyboard would not submit from these fields.
    answerField1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    answerField2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    
    TextView hdrQnA = (TextView)findView(R.id.tvSubHeading);
    hdrQnA.setTextAppearance(this, R.style.Subtitle);
    hdrQnA.setText(RecoveryStrings.getString(R.string.lbl_security_questions));
    
    // In change mode the stored positions become the current choices, so the watcher treats both
    // questions as chosen and only the answers must be typed again. Each stored position must be a
    // valid index into questions.
    if(isChangeMode){
      question1Index = store.getSecretQuestion1Pos();
      question2Index = store.getSecretQuestion2Pos();
      question1Button.setText(questions[question1Index]);
      question2Button.setText(questions[question2Index]);
    }
    
    answerField1.setFocusable(true);
    answerField1.requestFocus();
  }

  @Override
  public void onClick(View clicked)
  {
    try {
      switch (clicked.getId()) {
        case R.id.btnQuestion1:
          currentSlot = QuestionSlot.ONE;
          // Each slot's picker disables the other slot's current choice, so a question already
          // chosen for one slot cannot be picked for the other.
          launchQuestionPicker(question1Index, question2Index, question1Label);
          break;
        case R.id.btnQuestion2:
          currentSlot = QuestionSlot.TWO;
          launchQuestionPicker(question2Index, question1Index, question2Label);
          break;
        case R.id.btnNext:
          // This point is reached through the enabled button or the editor listener. Both depend
          // on answersValid, which requires both indices set and both answers non-blank.
          store.setSecretQuestion1Pos(question1Index);
          store.setSecretQuestion2Pos(question2Index);
          
          // Answers are trimmed before storing, which matches the trimmed comparison in
          // SecurityAnswerScreen.
          String answer1 = answerField1.getText().toString().trim();
          String answer2 = answerField2.getText().toString().trim();
          store.setSecretAnswer1(answer1);
          store.setSecretAnswer2(answer2);
          
          // A DEVICE_UNBLOCKED report, timestamped now and carrying the reset-answers reason, is
          // saved through AntitheftReportStore.
          String reason = RecoveryStrings.getString(R.string.msg_at_report_reason_user_reset_answers_unblock);
          AntiTheftReport report = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.DEVICE_UNBLOCKED, reason);
          AntitheftReportStore.getInstance().saveReport(report);
          
          // After saving, the phone is marked unlocked and the block session callback is cleared
          // before the screen closes.
          UiHelper.onPhoneUnlocked();
          sessionController.setCallback((LaunchTarget) null);
          
          finishScreen();
          break;
      }
    } catch (Exception ex) {
    }
  }
}
