/*
 * Shows a list of security questions taken from the launching intent's extras, with a heading and
 * one row that cannot be picked. QuestionListAdapter reads the disabledIndex and questionList
 * fields to draw the rows. QuestionItemClickListener reads disabledIndex to ignore that row and
 * returns any other tapped position as SELECTED_POSITION.
 */
package com.bratavio.platform.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.ui.base.BaseWebDialog;

import java.util.ArrayList;

public final class SecurityQuestionDialog extends BaseWebDialog {

  /**
   * Position of the greyed-out row that cannot be tapped; a caller passing -1 disables no row.
   */
  int disabledIndex;
  ArrayList questionList = null;
  private Intent intent;

  private final String questionsKey = "QUESTIONS";
  private final String selectedKey = "SELECTED_POSITION";
  private final String disabledKey = "DISABLED_POSITION";
  private final String headingKey = "DLG_HEADING";
  private String[] questions;
  private ListView listView;
  private QuestionListAdapter adapter;
  private String heading;

  public SecurityQuestionDialog(BaseDialog dialog, Intent intent) {
    super(dialog, 9);
    this.intent = intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The intent must carry the QUESTIONS, DISABLED_POSITION and DLG_HEADING extras; getInt
    // returns 0 when the disabled position is missing.
    Bundle bundle = intent.getExtras();
    questions = bundle.getStringArray(questionsKey);
    disabledIndex = bundle.getInt(disabledKey);
    heading = bundle.getString(headingKey);

    setContentLayout(R.layout.dlg_security_question);
    TextView headingTv = (TextView) findView(R.id.ListPopupHeading);
    headingTv.setText(heading);
    headingTv.setTextAppearance(this, R.style.DialogHeadingText);

    listView = (ListView) findView(R.id.list);
    listView.setSelector(R.drawable.dialog_row_ontap);
    // When the first row is disabled, the selection starts on the second row instead.
    if (disabledIndex == 0)
      listView.setSelection(1);
    listView.setDivider(getResources().getDrawable(R.drawable.separator_light));

    listView.setOnItemClickListener(new QuestionItemClickListener(this));

    // The array is copied into a list because QuestionListAdapter reads its items through
    // questionList.
    questionList = new ArrayList(questions.length);
    for (int i = 0; i < questions.length; i++) {
      questionList.add(questions[i]);
    }

    adapter = new QuestionListAdapter(this, Main.appContext,
        questionList);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

}
