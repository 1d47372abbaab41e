/*
 * Lets the user pick two different security questions from spinners and type an answer for each.
 * The question texts, the two prompts and each spinner's current option array are static fields
 * filled in onCreate. Every option array starts with a prompt row, so in a full list a spinner
 * position is one more than the question's index in securityQuestions. Picking a question in one
 * spinner rebuilds the other's list without it, and picking a prompt puts questions back.
 * NextButtonListener reads the spinners and answers to save them.
 */
package com.bratavio.platform.tablet.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChangeSecurityQuestionsDialog extends BaseDialog implements TextWatcher,
		IcsAdapterView.OnItemSelectedListener {
	static String[] securityQuestions;
	private static String promptOne;
	private static String promptTwo;
	private static String[] optionsOne;
	private static String[] optionsTwo;

	/**
	 * Appends every element in order and returns the same adapter, so callers that assign the
	 * result keep the same reference.
	 */
	private static ArrayAdapter fillAdapter(ArrayAdapter adapter, ArrayList contents) {
		for (int counter = 0; counter < contents.size(); counter++) {
			adapter.add(contents.get(counter));
		}
		return adapter;
	}

	/**
	 * Copies into a new growable list because the adapters are built on these lists and later
	 * cleared and refilled; the fixed-size list from Arrays.asList would make ArrayAdapter.clear
	 * throw UnsupportedOperationException.
	 */
	private static ArrayList toArrayList(String[] contents) {
		final ArrayList arrList = new ArrayList();
		final List asList = Arrays.asList(contents);
		for (int counter = 0; counter < asList.size(); counter++) {
			arrList.add(asList.get(counter));
		}
		return arrList;
	}
	private Button nextButton;

	AntiTheftSettings securityData;

	String sourceTag;

	EditText answerOneField;
	EditText answerTwoField;

	private int selectedIndexOne;

	private int selectedIndexTwo;

	/**
	 * Spinner positions last accepted in onItemSelected, or -1 while that spinner is on its
	 * prompt; they let repeated events for the same position be ignored.
	 */
	private int lastPositionOne;
	private int lastPositionTwo;

	private ArrayAdapter adapterOne;
	private ArrayAdapter adapterTwo;
	IcsSpinner questionOneSpinner;
	IcsSpinner questionTwoSpinner;

	public ChangeSecurityQuestionsDialog(BaseDialog navBar, String questionTag) {
		super(navBar, 0);
		securityData = new AntiTheftSettings();
		selectedIndexOne = -1;
		selectedIndexTwo = -1;
		lastPositionOne = -1;
		lastPositionTwo = -1;
		adapterOne = null;
		adapterTwo = null;
		sourceTag = questionTag;
	}

	/**
	 * Rebuilds one spinner's list so it leaves out the question chosen in the other. With
	 * listIndex 2, spinner two is rebuilt from spinner one's choice; with any other value, spinner
	 * one is rebuilt from spinner two's. The rebuilt spinner keeps its current question by
	 * matching text, its new position goes to lastPositionTwo or lastPositionOne, and the new
	 * array replaces optionsTwo or optionsOne. A -1 position on either spinner is read as 0, the
	 * prompt row.
	 */
	private void refreshSpinner(int listIndex) {
		IcsSpinner currentSpinner;
		IcsSpinner excludeSpinner;
		String[] currentList;
		String[] listToReturn = null;
		String shouldExclude;
		ArrayAdapter arrAdapter;
		if (listIndex == 2) {
			currentSpinner = questionOneSpinner;
			excludeSpinner = questionTwoSpinner;
			currentList = optionsOne;
			listToReturn = optionsTwo;
			shouldExclude = promptTwo;
			arrAdapter = adapterTwo;
		} else {
			currentSpinner = questionTwoSpinner;
			excludeSpinner = questionOneSpinner;
			currentList = optionsTwo;
			listToReturn = optionsOne;
			shouldExclude = promptOne;
			arrAdapter = adapterOne;
		}
		int currentIndex = currentSpinner.getSelectedItemPosition();
		if (currentIndex == -1) {
			currentIndex = 0;
		}
		int iTempIndex = excludeSpinner.getSelectedItemPosition();
		if (iTempIndex == -1) {
			iTempIndex = 0;
		}
		String currentSelection = listToReturn[iTempIndex];
		listToReturn = questionsExcluding(currentList[currentIndex], shouldExclude);
		// The listener is removed while the adapter is swapped and the selection set, so those
		// changes are not handled as a user pick, and it is restored afterwards.
		excludeSpinner.setOnItemSelectedListener(null);
		arrAdapter.clear();
		arrAdapter = fillAdapter(arrAdapter, toArrayList(listToReturn));
		arrAdapter.notifyDataSetChanged();
		excludeSpinner.setAdapter(arrAdapter);
		// Example with questions A, B, C, D: if spinner two was on B and spinner one now picks A,
		// the new list is prompt, B, C, D, and B is found again at position 1.
		for (int iCounter = 0; iCounter < listToReturn.length; iCounter++) {
			if (listToReturn[iCounter].equals(currentSelection)) {
				excludeSpinner.setSelection(iCounter);
				if (listIndex == 1) {
					lastPositionOne = iCounter;
				} else {
					lastPositionTwo = iCounter;
				}
				break;
			}
		}
		excludeSpinner.setOnItemSelectedListener(this);
		if (listIndex == 2) {
			optionsTwo = listToReturn;
		} else {
			optionsOne = listToReturn;
		}

	}

	/**
	 * shouldExclude is an index into securityQuestions, not a spinner position; the flagged lists
	 * are rebuilt without that question, and the spinners' selections are left as they are.
	 */
	private void reloadQuestions(int shouldExclude, boolean exclude1, boolean exclude2) {
		if (exclude1) {
			optionsOne = questionsExcluding(securityQuestions[shouldExclude], promptOne);
			adapterOne.clear();
			fillAdapter(adapterOne, toArrayList(optionsOne));
			adapterOne.notifyDataSetChanged();
		}
		if (exclude2) {
			optionsTwo = questionsExcluding(securityQuestions[shouldExclude], promptTwo);
			adapterTwo.clear();
			adapterTwo = fillAdapter(adapterTwo, toArrayList(optionsTwo));
			adapterTwo.notifyDataSetChanged();
		}
	}

	private void resetQuestions(boolean swap1, boolean swap2) {
		if (swap1) {
			optionsOne = questionsWithHint(promptOne);
			adapterOne.clear();
			adapterOne = fillAdapter(adapterOne, toArrayList(optionsOne));
			adapterOne.notifyDataSetChanged();
		}
		if (swap2) {
			optionsTwo = questionsWithHint(promptTwo);
			adapterTwo.clear();
			adapterTwo = fillAdapter(adapterTwo, toArrayList(optionsTwo));
			adapterTwo.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the prompt followed by every question, one entry longer than securityQuestions; with
	 * questions A, B, C, D and prompt P it gives P, A, B, C, D, so question i sits at position i +
	 * 1.
	 */
	private static String[] questionsWithHint(String promptString) {
		final String[] optionTemp = new String[ChangeSecurityQuestionsDialog.securityQuestions.length + 1];
		optionTemp[0] = promptString;
		int answerIndex = 1;
		for (int counter = 0; counter < ChangeSecurityQuestionsDialog.securityQuestions.length; counter++, answerIndex++) {
			optionTemp[answerIndex] = ChangeSecurityQuestionsDialog.securityQuestions[counter];
		}
		return optionTemp;
	}

	/**
	 * Returns the prompt followed by every question except selectedString, in order, with the same
	 * length as securityQuestions; excluding B from A, B, C, D with prompt P gives P, A, C, D.
	 */
	private static String[] questionsExcluding(String selectedString, String promptString) {
		final String[] listToReturn = new String[ChangeSecurityQuestionsDialog.securityQuestions.length];
		listToReturn[0] = promptString;
		int answerIndex = 1;
		for (int counter = 0; counter < ChangeSecurityQuestionsDialog.securityQuestions.length; counter++) {
			if (!ChangeSecurityQuestionsDialog.securityQuestions[counter].equals(selectedString)) {
				listToReturn[answerIndex] = ChangeSecurityQuestionsDialog.securityQuestions[counter];
				answerIndex++;
			}
		}
		return listToReturn;
	}

	/**
	 * Linear search by equals that returns the first matching index, or -1 when id is absent.
	 */
	static int indexOfQuestion(String[] contents, String id) {
		for (int counter = 0; counter < contents.length; counter++) {
			if (contents[counter].equals(id)) {
				return counter;
			}
		}
		return -1;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.tablet_at_change_questions_overlay);
		// The statics are set here, so the other methods of this class and NextButtonListener rely
		// on onCreate having run.
		ChangeSecurityQuestionsDialog.promptOne = getResources().getString(
				R.string.lbl_AT_choose_question1);
		ChangeSecurityQuestionsDialog.promptTwo = getResources().getString(
				R.string.lbl_AT_choose_question2);
		ChangeSecurityQuestionsDialog.securityQuestions = getResources().getStringArray(
				R.array.str_arr_at_security_questions);
		questionOneSpinner = (IcsSpinner) findView(R.id.sp_at_security_question_one);
		questionOneSpinner.setOnItemSelectedListener(this);
		answerOneField = (EditText) findView(R.id.et_at_security_question_one);
		answerOneField.addTextChangedListener(this);
		questionTwoSpinner = (IcsSpinner) findView(R.id.sp_at_security_question_two);
		questionTwoSpinner.setOnItemSelectedListener(this);
		answerTwoField = (EditText) findView(R.id.et_at_security_question_two);
		answerTwoField.addTextChangedListener(this);
		nextButton = (Button) findView(R.id.btn_at_security_question_next);
		nextButton.setOnClickListener(new NextButtonListener(this));

		// With no saved pair, both spinners offer every question. Otherwise each list leaves out
		// the other's saved question and the saved one is selected by text. With questions A, B,
		// C, D and saved positions 0 and 2, spinner one gets P1, A, B, D with A at 1, and spinner
		// two gets P2, B, C, D with C at 2.
		if ((securityData.getSecretQuestion1Pos() == -1) || (securityData.getSecretQuestion2Pos() == -1)) {
			optionsOne = questionsWithHint(ChangeSecurityQuestionsDialog.promptOne);
			adapterOne = new ArrayAdapter(Main.appContext, R.layout.tablet_subtitle_spinner_item,
					toArrayList(optionsOne));
			questionOneSpinner.setAdapter(adapterOne);
			optionsTwo = questionsWithHint(ChangeSecurityQuestionsDialog.promptTwo);
			adapterTwo = new ArrayAdapter(Main.appContext, R.layout.tablet_subtitle_spinner_item,
					toArrayList(optionsTwo));
			questionTwoSpinner.setAdapter(adapterTwo);
		} else {
			selectedIndexOne = securityData.getSecretQuestion1Pos();
			selectedIndexTwo = securityData.getSecretQuestion2Pos();
			optionsOne = questionsExcluding(
					ChangeSecurityQuestionsDialog.securityQuestions[selectedIndexTwo],
					ChangeSecurityQuestionsDialog.promptOne);
			adapterOne = new ArrayAdapter(Main.appContext, R.layout.tablet_subtitle_spinner_item,
					toArrayList(optionsOne));
			questionOneSpinner.setAdapter(adapterOne);
			optionsTwo = questionsExcluding(
					ChangeSecurityQuestionsDialog.securityQuestions[selectedIndexOne],
					ChangeSecurityQuestionsDialog.promptTwo);
			adapterTwo = new ArrayAdapter(Main.appContext, R.layout.tablet_subtitle_spinner_item,
					toArrayList(optionsTwo));
			questionTwoSpinner.setAdapter(adapterTwo);
			int index = ChangeSecurityQuestionsDialog.indexOfQuestion(optionsOne,
					ChangeSecurityQuestionsDialog.securityQuestions[selectedIndexOne]);
			questionOneSpinner.setSelection(index);
			index = ChangeSecurityQuestionsDialog.indexOfQuestion(optionsTwo,
					ChangeSecurityQuestionsDialog.securityQuestions[selectedIndexTwo]);
			questionTwoSpinner.setSelection(index);
		}
		answerOneField.setEnabled(true);
		answerTwoField.setEnabled(true);
	}

	@Override
	public final void afterTextChanged(Editable e) {
		// One watcher serves both fields, and Next is enabled only while both answers are
		// non-empty.
		if ((answerOneField.getText().length() > 0) && (answerTwoField.getText().length() > 0)) {
			nextButton.setEnabled(true);
			return;
		}
		nextButton.setEnabled(false);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		int currentPosition;
		switch (parent.getId()) {
		case R.id.sp_at_security_question_one:
			// Choosing the prompt disables this answer. If spinner two is also on its prompt, both
			// lists return to full. Otherwise spinner two's list is reset and reselected at the
			// same question, and this list is rebuilt without that question. Storing
			// lastPositionTwo lets a selection event for that position return early.
			if (position == 0) {
				answerOneField.setEnabled(false);
				lastPositionOne = -1;
				if (lastPositionTwo == -1) {
					resetQuestions(true, true);
					return;
				}
				// Looked up before resetQuestions replaces optionsTwo; the found position minus
				// one is the question's index in securityQuestions, which reloadQuestions expects.
				currentPosition = indexOfQuestion(questionsWithHint(promptTwo),
						optionsTwo[questionTwoSpinner.getSelectedItemPosition()]);
				resetQuestions(false, true);
				questionTwoSpinner.setSelection(currentPosition);
				lastPositionTwo = currentPosition;
				reloadQuestions(currentPosition - 1, true, false);
				return;

			}
			// A repeat of the last accepted position is ignored. A new pick rebuilds spinner two
			// without this question, then clears and focuses the answer; clearing runs
			// afterTextChanged, which disables Next until the answer is typed again.
			if ((position == lastPositionOne) || (position <= 0)) {
				return;
			}
			refreshSpinner(2);
			answerOneField.setEnabled(true);
			answerOneField.setText("");
			answerOneField.requestFocus();
			lastPositionOne = position;
			return;

		case R.id.sp_at_security_question_two:
			// Mirrors the spinner one case with the roles of the two spinners swapped.
			if (position == 0) {
				answerTwoField.setEnabled(false);
				lastPositionTwo = -1;
				if (lastPositionOne == -1) {
					resetQuestions(true, true);
					return;
				}
				currentPosition = indexOfQuestion(questionsWithHint(promptOne),
						optionsOne[questionOneSpinner.getSelectedItemPosition()]);
				resetQuestions(true, false);
				questionOneSpinner.setSelection(currentPosition);
				lastPositionOne = currentPosition;
				reloadQuestions(currentPosition - 1, false, true);
				return;

			}
			if ((position == lastPositionTwo) || (position <= 0)) {
				return;
			}
			refreshSpinner(1);
			answerTwoField.setEnabled(true);
			answerTwoField.setText("");
			answerTwoField.requestFocus();
			lastPositionTwo = position;
			return;
		}
		return;
	}

	@Override
	public final void onNothingSelected(IcsAdapterView<?> icsadapterview) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
