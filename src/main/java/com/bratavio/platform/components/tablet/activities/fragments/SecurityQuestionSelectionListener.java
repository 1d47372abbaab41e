/*
 * Reacts to selections on two security-question spinners on the FrgAtSecurityQuestion screen and
 * keeps their choices in step through question.applyQuestionSelection. For the spinner that fired,
 * it reads both selected texts and turns them into indexes with indexOfQuestion. It acts only if
 * this spinner's index differs from the one last stored in lastIndexOne or lastIndexTwo. It then
 * calls applyQuestionSelection with the other spinner's index, shifted by one in some cases, and
 * this spinner's index. It enables that spinner's next button only for an index other than -1, and
 * records the new index.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.platform.market.R;

/**
 * The <code>OnItemSelectedListener</code> implementation listener catching the question selection.
 *  
 */
final class SecurityQuestionSelectionListener implements AdapterView.OnItemSelectedListener
{

    /**
     * Reference to java class of AT security question screen UI used to access index of current question position and
     * other objects.
     */
    final FrgAtSecurityQuestion question;

    /**
     * Constructor of this Listener class, get instance of the java class consisting of UI elements.
     * 
     * @param reference The reference to java class of AT security question screen UI.
     */
    SecurityQuestionSelectionListener(final FrgAtSecurityQuestion reference)
    {
        this.question = reference;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Selections on any other view id fall to default and are ignored.
        int idSpinner = parent.getId();
        switch (idSpinner)
        {
            case R.id.sp_at_security_question_one:
                {
                    String questionTwoTxt = (String) question.questionTwoSpinner.getSelectedItem();
                    int questionTwoIndex = question.indexOfQuestion(questionTwoTxt);
                    String questionOneTxt = (String) question.questionOneSpinner.getSelectedItem();
                    int questionOneIndex = question.indexOfQuestion(questionOneTxt);
                    // An event that reports the same index as last time does nothing.
                    if (question.lastIndexOne != questionOneIndex)
                    {
                        // An index of -1 is passed through unchanged and leaves the first next
                        // button disabled.
                        if (questionOneIndex == -1)
                        {
                            question.applyQuestionSelection(questionTwoIndex + 1, questionOneIndex, false, true);
                            question.nextButtonOne.setEnabled(false);
                        }
                        else
                        {
                            // The other spinner's index is passed plus one when this index is at
                            // or above it. Example: one at 3 and two at 1 gives
                            // applyQuestionSelection(2, 3, false, true); one at 0 and two at 4
                            // gives (4, 0, false, true).
                            if (questionOneIndex >= questionTwoIndex)
                            {
                                question.applyQuestionSelection(questionTwoIndex + 1, questionOneIndex, false, true);
                            }
                            else
                            {
                                question.applyQuestionSelection(questionTwoIndex, questionOneIndex, false, true);
                            }
                            question.nextButtonOne.setEnabled(true);
                            // The enabled button gets continueLabelOne as its text and takes
                            // focus.
                            question.nextButtonOne.setText(question.continueLabelOne);
                            question.nextButtonOne.requestFocus();
                        }
                        // Stored only after applying, so the next event compares against this
                        // choice.
                        question.lastIndexOne = questionOneIndex;
                    }
                }
                break;
            case R.id.sp_at_security_question_two:
                {
                    String questionTwoTxt = (String) question.questionTwoSpinner.getSelectedItem();
                    int questionTwoIndex = question.indexOfQuestion(questionTwoTxt);
                    // Mirror of the first case, with the spinners swapped and the flags passed as
                    // true, false.
                    if (question.lastIndexTwo != questionTwoIndex)
                    {
                        String questionOneTxt = (String) question.questionOneSpinner.getSelectedItem();
                        int questionOneIndex = question.indexOfQuestion(questionOneTxt);
                        if (questionTwoIndex == -1)
                        {
                            question.applyQuestionSelection(questionOneIndex + 1, questionTwoIndex, true, false);
                            question.nextButtonTwo.setEnabled(false);
                        }
                        else
                        {
                            // Example: two at 2 and one at 2 gives applyQuestionSelection(3, 2,
                            // true, false); two at 0 and one at 5 gives (5, 0, true, false).
                            if (questionTwoIndex >= questionOneIndex)
                            {
                                question.applyQuestionSelection(questionOneIndex + 1, questionTwoIndex, true, false);
                            }
                            else
                            {
                                question.applyQuestionSelection(questionOneIndex, questionTwoIndex, true, false);
                            }
                            question.nextButtonTwo.setEnabled(true);
                            question.nextButtonTwo.setText(question.continueLabelTwo);
                            question.nextButtonTwo.requestFocus();
                        }
                        question.lastIndexTwo = questionTwoIndex;
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
        // No selection needs no action.
        ;

    }
}
