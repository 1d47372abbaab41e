/*
 * Shows the list of questions passed in by ScrAtSecurityQuestions so one can be picked. onCreate
 * reads the question array, the disabled position and the heading from the launching intent. It
 * copies the array into a list for QuestionListAdapter, and item clicks go to
 * QuestionItemClickListener; both receive this activity.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public class ScrAtSecurityQuestionsDialog extends ScrAtBlockFlowActivity {
	private String[] questions;
	/**
	 * Package-visible so the adapter and click listener in this package can read it.
	 */
	int disabledPosition;
	private String heading;
	private QuestionListAdapter adapter;
	private ListView listView;
	ArrayList items = null;
	
	private final String extraQuestions = "QUESTIONS";
	private final String extraSelectedPosition = "SELECTED_POSITION";
	private final String extraDisabledPosition = "DISABLED_POSITION";
	private final String extraDialogHeading = "DLG_HEADING";

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		Bundle extras = getIntent().getExtras();
		questions = extras.getStringArray(extraQuestions);
		// getInt returns 0 when the extra is absent, the same value as a real disabled first
		// question.
		disabledPosition = extras.getInt(extraDisabledPosition);
		heading = extras.getString(extraDialogHeading);
		
		setContentView(R.layout.dlg_security_question);
		TextView headingView = (TextView) findViewById( R.id.ListPopupHeading );
		headingView.setText(heading);
		headingView.setTextAppearance(this, R.style.DialogHeadingText);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setSelector(R.drawable.dialog_row_ontap );
		
		// When the disabled question is the first one, the list starts at the second row.
		if(disabledPosition == 0){
			listView.setSelection(1);
		}
		listView.setDivider(this.getResources().getDrawable(R.drawable.separator_light));
		listView.setOnItemClickListener(new QuestionItemClickListener(this));
		
		// The copy keeps array order, so row i holds questions[i] and a row position maps straight
		// back to the caller's index.
		items = new ArrayList(questions.length);

		for (int i = 0; i < questions.length; i++) {
			items.add(questions[i]);
		}
		adapter = new QuestionListAdapter(this, Main.appContext, items);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
