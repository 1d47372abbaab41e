package com.bratavio.platform.dialogs;

import android.widget.TextView;

/**
 * Holder class for security question item
 */
final class QuestionViewHolder {

	final QuestionAdapter adapter;

	TextView questionText;

	QuestionViewHolder(QuestionAdapter questionadapter) {
		adapter = questionadapter;
	}
}
