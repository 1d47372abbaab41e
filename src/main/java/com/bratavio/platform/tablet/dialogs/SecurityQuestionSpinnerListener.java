/*
 * Keeps the two security-question spinners consistent. Position 0 means no question, and
 * lastIndexOne and lastIndexTwo hold each spinner's choice, with -1 for none. Clearing one spinner
 * rebuilds the adapters and keeps the other's choice. Picking a new question lets the dialog
 * update the other spinner, then enables, clears and focuses that question's answer field.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.platform.market.R;

/**
 * @see {@link DlgFrgAtChangeSecurityQuestion}
 */
final class SecurityQuestionSpinnerListener implements AdapterView.OnItemSelectedListener {
	final DlgFrgAtChangeSecurityQuestion	changeQuestionDialog;

	SecurityQuestionSpinnerListener(
			final DlgFrgAtChangeSecurityQuestion changeQuestionDialog) {
		super();
		this.changeQuestionDialog = changeQuestionDialog;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The same listener serves both spinners, and the spinner's view id selects the branch.
		switch (parent.getId()) {
			case R.id.sp_at_security_question_one:
				// Clearing question one disables its answer and marks it unset with -1. If
				// question two is also unset, both adapters go back to the regular list. Otherwise
				// question two keeps its choice, found by its text in the full list.
				if (position == 0) {
					this.changeQuestionDialog.answerOne.setEnabled(false);
					this.changeQuestionDialog.lastIndexOne = -1;
					if (this.changeQuestionDialog.lastIndexTwo == -1) {
						this.changeQuestionDialog.resetQuestions(true, true);
					}
					else {
						// The other spinner's choice is found by its text, because its adapter is
						// rebuilt. The offset of one matches position 0 being the unset entry. For
						// example, position 3 is reselected and index 2 is excluded.
						final int currentPositionSpTwo = DlgFrgAtChangeSecurityQuestion.indexOf(
								DlgFrgAtChangeSecurityQuestion.withHint(DlgFrgAtChangeSecurityQuestion.hintTwo),
								(String) this.changeQuestionDialog.spinnerTwo.getSelectedItem());
						this.changeQuestionDialog.resetQuestions(false, true);
						this.changeQuestionDialog.spinnerTwo.setSelection(currentPositionSpTwo);
						this.changeQuestionDialog.lastIndexTwo = currentPositionSpTwo;
						this.changeQuestionDialog.excludeQuestion(currentPositionSpTwo - 1, true, false);
					}
				}
				else {
					// Re-selecting the current question does nothing, so a repeated selection
					// event does not wipe an answer already typed.
					if (position == this.changeQuestionDialog.lastIndexOne || position <= 0) {
						break;
					}
					// The argument names the other spinner (2), and it runs before the answer
					// field is reset.
					this.changeQuestionDialog.updateOtherSpinner(2);
					this.changeQuestionDialog.answerOne.setEnabled(true);
					this.changeQuestionDialog.answerOne.setText("");
					this.changeQuestionDialog.answerOne.requestFocus();
					this.changeQuestionDialog.lastIndexOne = position;
				}
				break;
			case R.id.sp_at_security_question_two:
				// Mirrors question one. Clearing question two disables its answer and marks it -1.
				// Both adapters reset when question one is also unset; otherwise question one's
				// choice is restored by its text.
				if (position == 0) {
					this.changeQuestionDialog.answerTwo.setEnabled(false);
					this.changeQuestionDialog.lastIndexTwo = -1;
					if (this.changeQuestionDialog.lastIndexOne == -1) {
						this.changeQuestionDialog.resetQuestions(true, true);
					}
					else {
						final int currentPositionSpOne = DlgFrgAtChangeSecurityQuestion.indexOf(
								DlgFrgAtChangeSecurityQuestion.withHint(DlgFrgAtChangeSecurityQuestion.hintOne),
								(String) this.changeQuestionDialog.spinnerOne.getSelectedItem());
						// Only the first spinner's adapter is reset here, and its previous choice
						// is then set back and excluded from the second.
						this.changeQuestionDialog.resetQuestions(true, false);
						this.changeQuestionDialog.spinnerOne.setSelection(currentPositionSpOne);
						this.changeQuestionDialog.lastIndexOne = currentPositionSpOne;
						this.changeQuestionDialog.excludeQuestion(currentPositionSpOne - 1, false, true);
					}
				}
				else {
					// A repeated selection of the same question leaves answer two untouched.
					if (position == this.changeQuestionDialog.lastIndexTwo || position <= 0) {
						break;
					}
					// The argument names the other spinner (1), and it runs before answer two is
					// enabled and cleared.
					this.changeQuestionDialog.updateOtherSpinner(1);
					this.changeQuestionDialog.answerTwo.setEnabled(true);
					this.changeQuestionDialog.answerTwo.setText("");
					this.changeQuestionDialog.answerTwo.requestFocus();
					this.changeQuestionDialog.lastIndexTwo = position;
				}
				break;
		}
	}

	/**
	 * An empty selection changes no state.
	 */
	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
	}
}
