/*
 * Draws the security question list of ScrAtSecurityQuestionsDialog, taking each row's text from
 * the dialog's items list and greying out and disabling the row at the dialog's disabledPosition.
 * Rows are reused through a QuestionViewHolder kept in each view's tag, and each question's text
 * width is scaled from 180 by a ScreenMetrics built once in the constructor.
 */
package com.bratavio.platform.components.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ScreenMetrics;

import java.util.ArrayList;

final class QuestionListAdapter extends ArrayAdapter {
    final ScrAtSecurityQuestionsDialog dialog;
    private ScreenMetrics dimensions;

    public QuestionListAdapter(ScrAtSecurityQuestionsDialog scrAtSecurityQuestionsDialog, Context context, ArrayList arrayList) {
        super(context, R.layout.question_entry, arrayList);
        this.dialog = scrAtSecurityQuestionsDialog;
        this.dimensions = new ScreenMetrics(scrAtSecurityQuestionsDialog);
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row;
        QuestionViewHolder questionViewHolder;
        // A null view means there is no row to reuse, so one is inflated from question_entry and
        // its holder stored in the tag; otherwise the holder is taken back from the reused view's
        // tag.
        if (view == null) {
            View inflate = ((LayoutInflater) Main.appContext.getSystemService("layout_inflater")).inflate(R.layout.question_entry, null);
            questionViewHolder = new QuestionViewHolder(this);
            questionViewHolder.questionText = (TextView) inflate.findViewById(R.id.tvFolder);
            inflate.setTag(questionViewHolder);
            row = inflate;
        } else {
            questionViewHolder = (QuestionViewHolder) view.getTag();
            row = view;
        }
        String question = (String) this.dialog.items.get(i);
        questionViewHolder.questionText = (TextView) row.findViewById(R.id.tvQuestion);
        questionViewHolder.questionText.setText(question);
        // Every row gets its text appearance set on each call, so a reused row that was drawn as
        // disabled goes back to the normal style when it shows another position.
        if (i == this.dialog.disabledPosition) {
            questionViewHolder.questionText.setTextAppearance(this.dialog, R.style.DialogQuestionTextDisabled);
        } else {
            questionViewHolder.questionText.setTextAppearance(this.dialog, R.style.DialogQuestionText);
        }
        questionViewHolder.questionText.setWidth(this.dimensions.scaleWidth(180));
        return row;
    }

    /**
     * Returning false makes the list ask isEnabled for each row, and isEnabled turns down only
     * disabledPosition.
     */
    public final boolean areAllItemsEnabled() {
        return false;
    }

    public final boolean isEnabled(int i) {
        return i != this.dialog.disabledPosition;
    }
}
