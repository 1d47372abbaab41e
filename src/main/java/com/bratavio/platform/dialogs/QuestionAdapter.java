package com.bratavio.platform.dialogs;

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

/**
 * Adapter class to bind the security question list of the question dialog
 */
final class QuestionAdapter extends ArrayAdapter {

	/**
	 * Scales the question row width to the current screen.
	 */
	private ScreenMetrics sizer;

	/**
	 * Supplies the question list, the disabled position and the activity used for styling.
	 */
	final SecurityQuestionDialog owner;

	public QuestionAdapter(SecurityQuestionDialog dialog,
			Context context, ArrayList questions) {
		super(context, R.layout.question_entry, questions);
		owner = dialog;
		sizer = new ScreenMetrics(dialog.activity);
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Method to bind list layout to list item
	 * 
	 * @param position
	 *            position of item in the list
	 * @param convertView
	 *            view of question item layout
	 * @param parent
	 *            list view
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		QuestionViewHolder questionviewholder;
		if (convertView == null) {
			LayoutInflater layoutinflater = (LayoutInflater) Main.appContext
					.getSystemService("layout_inflater");
			rowView = layoutinflater.inflate(R.layout.question_entry, null);
			questionviewholder = new QuestionViewHolder(this);
			questionviewholder.questionText = (TextView) rowView.findViewById(R.id.tvFolder);
			rowView.setTag(questionviewholder);
		} else {
			questionviewholder = (QuestionViewHolder) convertView.getTag();
			rowView = convertView;
		}
		// The text comes from the owner's questions list, not from the list this adapter was built
		// with, so both must stay the same size.
		String text = (String) owner.questions
				.get(position);
		questionviewholder.questionText = (TextView) rowView
				.findViewById(R.id.tvQuestion);
		questionviewholder.questionText.setText(text);
		// The row at disabledPosition is greyed out. isEnabled() also makes it unselectable, so
		// the two checks must compare against the same field.
		if (position == owner.disabledPosition) {
			questionviewholder.questionText.setTextAppearance(
					owner.activity, R.style.DialogQuestionTextDisabled);
		} else {
			questionviewholder.questionText.setTextAppearance(
					owner.activity, R.style.DialogQuestionText);
		}
		// 180 is a base width that is scaled to the screen, so rows keep the same proportion on
		// every display.
		questionviewholder.questionText.setWidth(sizer.scaleWidth(180));
		return rowView;
	}

	/**
	 * Method to check if item is enabled
	 * 
	 * @param position
	 *            position of an item in the list
	 */
	@Override
	public final boolean isEnabled(int position) {
		return position != owner.disabledPosition;
	}
}
