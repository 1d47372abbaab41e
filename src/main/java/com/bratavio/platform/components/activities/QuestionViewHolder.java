/*
 * Keeps a row's question TextView in the view's tag so QuestionListAdapter can fill a reused row
 * without building a new holder.
 */
package com.bratavio.platform.components.activities;

import android.widget.TextView;

final class QuestionViewHolder {
    TextView questionText;
    final QuestionListAdapter owner;

    QuestionViewHolder(QuestionListAdapter questionListAdapter) {
        this.owner = questionListAdapter;
    }
}
