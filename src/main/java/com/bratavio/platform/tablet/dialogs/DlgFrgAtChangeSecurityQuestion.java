/*
 * Dialog for choosing two different security questions from one resource list and typing an answer
 * for each. The question list, both hints and both per-spinner arrays are static, so all instances
 * share them, and they hold values only after onCreateDialog has loaded them. Each spinner's array
 * holds its hint at position 0 followed by the questions. updateOtherSpinner rebuilds one
 * spinner's array and adapter without the question selected in the other, while keeping that
 * spinner's current choice. Next is enabled only while both answers are non-empty.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DlgFrgAtChangeSecurityQuestion extends DialogFragment implements
		TextWatcher {

	static String[] questionsOne;
	static String[] questionsTwo;
	static String[] questions;
	static String hintOne;
	static String hintTwo;

	/**
	 * Appends each list element to the adapter in order and returns the same adapter, so callers
	 * clear it first to replace its contents.
	 */
	private static ArrayAdapter fillAdapter(ArrayAdapter adapter,
			ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			adapter.add(list.get(i));
		}
		return adapter;
	}

	/**
	 * Copies the array into a new ArrayList. ArrayAdapter.clear empties the list the adapter was
	 * built with, and a fixed-size Arrays.asList view cannot be emptied.
	 */
	private static ArrayList toList(String[] s) {
		ArrayList newList = new ArrayList<String>();
		List oldList = Arrays.asList(s);
		for (int i = 0; i < oldList.size(); i++)
			newList.add(oldList.get(i));
		return newList;
	}

	/**
	 * Builds a spinner array of the hint followed by every question except the one equal to
	 * excluding, keeping their order. The array has the same length as questions, so it is filled
	 * exactly when excluding matches one entry. For example, questions [A, B, C] with B excluded
	 * give [hint, A, C].
	 */
	private static String[] questionsExcluding(String excluding, String hint) {
		int j = 1;
		String[] qs = new String[questions.length];
		qs[0] = hint;

		for (int i = 0; i < questions.length; i++) {
			if (!questions[i].equals(excluding)) {
				qs[j] = questions[i];
				j++;
			}
		}
		return qs;
	}

	/**
	 * Returns the first position whose entry equals q, or -1 if none does; for example, [hint, A,
	 * C] and C give 2.
	 */
	static int indexOf(String[] qs, String q) {
		for (int i = 0; i < qs.length; i++) {
			if (qs[i].equals(q))
				return i;
		}
		return -1;
	}

	/**
	 * Builds the full spinner array, one longer than questions: the hint at 0, then question i at
	 * i + 1.
	 */
	static String[] withHint(String hint) {
		int j = 1;
		String[] qs = new String[questions.length + 1];
		qs[0] = hint;
		for (int i = 0; i < questions.length; i++) {
			qs[j] = questions[i];
			j++;
		}
		return qs;
	}

	Spinner spinnerOne, spinnerTwo;
	EditText answerOne, answerTwo;
	private Button nextButton;
	AdapterView.OnItemSelectedListener itemSelectedListener;
	String title;

	AntiTheftSettings antitheftState = new AntiTheftSettings();
	/**
	 * Stored question positions in questions, read from the settings in onCreateDialog; they stay
	 * -1 until a stored pair is loaded.
	 */
	private int selectedIndexOne = -1, selectedIndexTwo = -1;

	/**
	 * Set by updateOtherSpinner to the position it restored in spinner one or two.
	 */
	int lastIndexOne = -1, lastIndexTwo = -1;
	/**
	 * Created in onCreateDialog. The rebuild methods below clear and refill these same adapters,
	 * so they must not run before it.
	 */
	ArrayAdapter adapterOne = null, adapterTwo = null;

	/**
	 * Reloads the chosen question lists without the question at the given
	 * index.
	 */
	void excludeQuestion(int index, boolean updateOne, boolean updateTwo) {
		// index is a position in questions, not in a spinner array, because the hint shifts
		// spinner positions by one.
		if (updateOne) {
			questionsOne = questionsExcluding(questions[index], hintOne);
			adapterOne.clear();
			adapterOne = fillAdapter(adapterOne, toList(questionsOne));
			adapterOne.notifyDataSetChanged();
		}
		if (updateTwo) {
			questionsTwo = questionsExcluding(questions[index], hintTwo);
			adapterTwo.clear();
			adapterTwo = fillAdapter(adapterTwo, toList(questionsTwo));
			adapterTwo.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads the chosen question lists with all questions.
	 */
	void resetQuestions(boolean updateOne, boolean updateTwo) {
		if (updateOne) {
			questionsOne = withHint(hintOne);
			adapterOne.clear();
			adapterOne = fillAdapter(adapterOne, toList(questionsOne));
			adapterOne.notifyDataSetChanged();
		}
		if (updateTwo) {
			questionsTwo = withHint(hintTwo);
			adapterTwo.clear();
			adapterTwo = fillAdapter(adapterTwo, toList(questionsTwo));
			adapterTwo.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the other spinner (2 - second spinner, else first) without the
	 * question selected in this one, keeping its current selection.
	 */
	void updateOtherSpinner(int which) {
		int pos = 0;
		Spinner source;
		Spinner target;
		String[] sourceQuestions;
		String[] targetQuestions;
		String targetHint;
		ArrayAdapter targetAdapter;
		if (which == 2) {
			source = spinnerOne;
			target = spinnerTwo;
			sourceQuestions = questionsOne;
			targetQuestions = questionsTwo;
			targetHint = hintTwo;
			targetAdapter = adapterTwo;
		} else {
			source = spinnerTwo;
			target = spinnerOne;
			sourceQuestions = questionsTwo;
			targetQuestions = questionsOne;
			targetHint = hintOne;
			targetAdapter = adapterOne;
		}
		// A spinner with no selection (-1) is treated as position 0.
		int sourceSelected = source.getSelectedItemPosition();
		int sourceIndex = sourceSelected == -1 ? 0 : sourceSelected;
		int targetSelected = target.getSelectedItemPosition();
		// The target's current text must be read from its old array before the rebuild replaces
		// that array.
		String current = targetQuestions[targetSelected == -1 ? 0
				: targetSelected];
		String[] updated = questionsExcluding(sourceQuestions[sourceIndex],
				targetHint);
		// The shared listener is detached while the target's adapter is replaced and its selection
		// restored, and it is reattached afterwards.
		target.setOnItemSelectedListener(null);
		targetAdapter.clear();
		ArrayAdapter adapter = fillAdapter(targetAdapter, toList(updated));
		adapter.notifyDataSetChanged();
		target.setAdapter(adapter);
		// Searches the rebuilt array for the previous choice. Example: questions [A, B, C],
		// spinner two showing C in [hint, B, C], and spinner one now on B. With which set to 2,
		// the new array is [hint, A, C], C is found at position 2, and lastIndexTwo becomes 2. If
		// the previous choice is missing, no selection is set and the last index keeps its old
		// value.
		while (pos < updated.length) {
			if (!updated[pos].equals(current)) {
				pos++;
				continue;
			}
			target.setSelection(pos);
			if (which == 1)
				lastIndexOne = pos;
			else
				lastIndexTwo = pos;
			break;
		}
		target.setOnItemSelectedListener(itemSelectedListener);
		// The new array is stored last, so later lookups by position match the rebuilt adapter.
		if (which == 2)
			questionsTwo = updated;
		else
			questionsOne = updated;
	}

	public final void setTitle(final String t) {
		title = t;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only answer length is checked; the spinner choices do not affect Next.
		if (answerOne.getText().length() > 0
				&& answerTwo.getText().length() > 0)
			nextButton.setEnabled(true);
		else
			nextButton.setEnabled(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// no implementation
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_at_change_questions);
		dialog.setTitle(R.string.lbl_AT_change_questions);
		// Hints and questions are loaded into the static fields here, before anything reads them.
		hintOne = getActivity()
				.getString(R.string.lbl_AT_choose_question1);
		hintTwo = getActivity()
				.getString(R.string.lbl_AT_choose_question2);
		questions = getActivity().getResources().getStringArray(
				R.array.str_arr_at_security_questions);

		// set up question spinners
		itemSelectedListener = new SecurityQuestionSpinnerListener(this);
		spinnerOne = (Spinner) dialog
				.findViewById(R.id.sp_at_security_question_one);
		// Both spinners share one SecurityQuestionSpinnerListener, which is given this fragment.
		spinnerOne.setOnItemSelectedListener(itemSelectedListener);
		answerOne = (EditText) dialog
				.findViewById(R.id.et_at_security_question_one);
		answerOne.addTextChangedListener(this);
		spinnerTwo = (Spinner) dialog
				.findViewById(R.id.sp_at_security_question_two);
		spinnerTwo.setOnItemSelectedListener(itemSelectedListener);
		answerTwo = (EditText) dialog
				.findViewById(R.id.et_at_security_question_two);
		answerTwo.addTextChangedListener(this);
		nextButton = (Button) dialog
				.findViewById(R.id.btn_at_security_question_next);
		nextButton.setOnClickListener(new ChangeQuestionNextListener(this));

		dialog.setOnKeyListener(new ChangeQuestionBackListener(this));
		// Stored questions are loaded only when both positions are set; if either is -1, both
		// spinners start with the hint plus every question.
		if (antitheftState.getSecretQuestion1Pos() != -1 && antitheftState.getSecretQuestion2Pos() != -1) {

			selectedIndexOne = antitheftState.getSecretQuestion1Pos();
			selectedIndexTwo = antitheftState.getSecretQuestion2Pos();

			// Load existing data
			questionsOne = questionsExcluding(questions[selectedIndexTwo],
					hintOne);
			// Each spinner's list leaves out the question stored for the other one. For example,
			// questions [A, B, C, D] with stored positions 0 and 2 give spinner one [hint, A, B,
			// D] and spinner two [hint, B, C, D].
			adapterOne = new ArrayAdapter<String>(Main.appContext,
					R.layout.tablet_subtitle_spinner_item,
					toList(questionsOne));
			spinnerOne.setAdapter(adapterOne);

			questionsTwo = questionsExcluding(questions[selectedIndexOne],
					hintTwo);
			adapterTwo = new ArrayAdapter<String>(Main.appContext,
					R.layout.tablet_subtitle_spinner_item,
					toList(questionsTwo));
			spinnerTwo.setAdapter(adapterTwo);

			// Positions are looked up by text because the exclusion shifts them: in the example
			// above, A is selected at 1 and C at 2.
			int j = indexOf(questionsOne, questions[selectedIndexOne]);
			spinnerOne.setSelection(j);
			int k = indexOf(questionsTwo, questions[selectedIndexTwo]);
			spinnerTwo.setSelection(k);

		} else {

			// Load all questions
			questionsOne = withHint(hintOne);
			adapterOne = new ArrayAdapter<String>(Main.appContext,
					R.layout.tablet_subtitle_spinner_item,
					toList(questionsOne));
			spinnerOne.setAdapter(adapterOne);

			questionsTwo = withHint(hintTwo);
			adapterTwo = new ArrayAdapter<String>(Main.appContext,
					R.layout.tablet_subtitle_spinner_item,
					toList(questionsTwo));
			spinnerTwo.setAdapter(adapterTwo);
		}
		answerOne.setEnabled(true);
		answerTwo.setEnabled(true);
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// keeps the retained dialog from being dismissed when its view is destroyed
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// no implementation
	}


}
