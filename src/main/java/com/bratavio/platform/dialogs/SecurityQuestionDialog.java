/*
 * Lists security questions for the user to pick one. The question texts, a disabled position and
 * the heading come from the Bundle passed to the constructor, under the QUESTIONS,
 * DISABLED_POSITION and DLG_HEADING keys. onCreate fills the list through a QuestionAdapter and
 * hands taps to SecurityQuestionItemClickListener, which sends the chosen position back to the
 * activity.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public final class SecurityQuestionDialog extends BaseDialog {

    /**
     * These are the keys a caller must use in the constructor's Bundle.
     */
    private final String questionsKey = "QUESTIONS";
    private final String selectedPositionKey = "SELECTED_POSITION";
    private final String disabledPositionKey = "DISABLED_POSITION";
    private final String headingKey = "DLG_HEADING";

    private QuestionAdapter adapter;

    private String[] questionItems;
    ArrayList questions = null;
    private ListView listView;

    int disabledPosition;
    private String heading;
    Activity activity;

    public SecurityQuestionDialog(Activity parentActivity, Bundle bundle) {
        super(parentActivity);

        this.activity = parentActivity;

        this.questionItems = bundle.getStringArray(this.questionsKey);
        // A missing DISABLED_POSITION reads as 0, the default of Bundle.getInt, which disables the
        // first row.
        this.disabledPosition = bundle.getInt(disabledPositionKey);
        this.heading = bundle.getString(this.headingKey);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setContentView(R.layout.dlg_security_question);

        TextView tv = ((TextView) this.findViewById(R.id.ListPopupHeading));
        tv.setText(this.heading);
        tv.setTextAppearance(this.activity, R.style.DialogHeadingText);

        this.listView = (ListView) this.findViewById(R.id.list);
        this.listView.setSelector(R.drawable.dialog_row_ontap);

        // When row 0 is disabled, the list starts with row 1 selected.
        if (this.disabledPosition == 0) {
            this.listView.setSelection(1);
        }

        this.listView.setDivider(this.activity.getResources().
                getDrawable(R.drawable.separator_light));

        this.listView.setOnItemClickListener(
                new SecurityQuestionItemClickListener(this));

        // Copies the array into a list in the same order, so adapter positions equal array indexes
        // and can be compared with disabledPosition.
        this.questions = new ArrayList(this.questionItems.length);

        for (int i = 0; i < this.questionItems.length; i++) {
            this.questions.add(this.questionItems[i]);
        }

        this.adapter = new QuestionAdapter(this, Main.appContext,
                this.questions);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }
}
