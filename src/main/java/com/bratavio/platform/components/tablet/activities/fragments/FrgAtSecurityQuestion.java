package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * Sets the two security questions and their answers (settings row, and step 2 of the setup
 * wizard). Each spinner lists a hint, then every question but the one chosen in the other spinner.
 * The first button moves on to the second question, the second one saves.
 */
public class FrgAtSecurityQuestion extends Fragment implements View.OnClickListener {
	Spinner questionOneSpinner;
	Spinner questionTwoSpinner;
	/** Index of the question each spinner shows, -1 for its hint. */
	int lastIndexOne = -1;
	int lastIndexTwo = -1;
	Button nextButtonOne;
	Button nextButtonTwo;
	String continueLabelOne;
	String continueLabelTwo;
	private String[] questions;
	private EditText answerOne;
	private EditText answerTwo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.tablet_at_security_question, container, false);
		questions = getResources().getStringArray(R.array.str_arr_at_security_questions);
		questionOneSpinner = (Spinner) rootView.findViewById(R.id.sp_at_security_question_one);
		questionTwoSpinner = (Spinner) rootView.findViewById(R.id.sp_at_security_question_two);
		answerOne = (EditText) rootView.findViewById(R.id.et_at_security_question_one);
		answerTwo = (EditText) rootView.findViewById(R.id.et_at_security_question_two);
		nextButtonOne = (Button) rootView.findViewById(R.id.btn_at_security_question_next_one);
		nextButtonTwo = (Button) rootView.findViewById(R.id.btn_at_security_question_next_two);
		nextButtonOne.setOnClickListener(this);
		nextButtonTwo.setOnClickListener(this);
		continueLabelOne = getString(R.string.btn_next);
		// Once anti-theft is on this is a settings page, not a wizard step.
		continueLabelTwo = getString(new AntiTheftSettings().isActive() ? R.string.btn_save : R.string.btn_next);
		applyQuestionSelection(0, -1, true, true);
		SecurityQuestionSelectionListener listener = new SecurityQuestionSelectionListener(this);
		questionOneSpinner.setOnItemSelectedListener(listener);
		questionTwoSpinner.setOnItemSelectedListener(listener);
		return rootView;
	}

	/** Index of the question in the full list, -1 for a hint. */
	int indexOfQuestion(String question) {
		for (int i = 0; i < questions.length; i++) {
			if (questions[i].equals(question)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Refills the chosen spinner(s) with the hint and every question but the one at index excluded
	 * (-1 keeps all), and selects position selection.
	 */
	void applyQuestionSelection(int selection, int excluded, boolean refillOne, boolean refillTwo) {
		if (refillOne) {
			refill(questionOneSpinner, R.string.lbl_AT_choose_question1, excluded, selection);
		}
		if (refillTwo) {
			refill(questionTwoSpinner, R.string.lbl_AT_choose_question2, excluded, selection);
		}
	}

	private void refill(Spinner spinner, int hint, int excluded, int selection) {
		ArrayList rows = new ArrayList(questions.length + 1);
		rows.add(getString(hint));
		for (int i = 0; i < questions.length; i++) {
			if (i != excluded) {
				rows.add(questions[i]);
			}
		}
		spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.tablet_subtitle_spinner_item, rows));
		spinner.setSelection(selection);
	}

	@Override
	public void onClick(View v) {
		if (v == nextButtonOne) {
			answerTwo.requestFocus();
			return;
		}
		int one = indexOfQuestion((String) questionOneSpinner.getSelectedItem());
		int two = indexOfQuestion((String) questionTwoSpinner.getSelectedItem());
		String answer1 = answerOne.getText().toString().trim();
		String answer2 = answerTwo.getText().toString().trim();
		if (one == -1 || two == -1 || answer1.length() == 0 || answer2.length() == 0) {
			UiHelper.showCenteredResToast(R.string.msg_AT_select_question, Toast.LENGTH_SHORT);
			return;
		}
		AntiTheftSettings settings = new AntiTheftSettings();
		settings.setSecretQuestion1Pos(one);
		settings.setSecretAnswer1(answer1);
		settings.setSecretQuestion2Pos(two);
		settings.setSecretAnswer2(answer2);
		UiHelper.showCenteredResToast(R.string.msg_at_settings_saved, Toast.LENGTH_SHORT);
		FrgAtSetupTitles.completeStep(this);
	}
}
