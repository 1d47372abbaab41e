/*
 * Holds the label view of one question list row; QuestionListAdapter stores it as the row's tag.
 */
package com.bratavio.platform.antitheft;

import android.widget.TextView;

final class QuestionViewHolder {
  TextView label;
  final QuestionListAdapter adapter;

  QuestionViewHolder(QuestionListAdapter adapter) {
    this.adapter = adapter;
  }
}
