/*
 * Builds the rows of the security question picker from the dialog's questionList. The dialog's
 * disabled row is drawn in a disabled text style and reported as not enabled, so the list will not
 * let it be tapped. Rows are recycled through a QuestionViewHolder kept in the view tag, and each
 * label's width is scaled for the screen through ScreenMetrics.
 */
package com.bratavio.platform.antitheft;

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

final class QuestionListAdapter extends ArrayAdapter
{
  final SecurityQuestionDialog dialog;

  private ScreenMetrics sizer;

  public QuestionListAdapter(SecurityQuestionDialog dialog, Context context,
      ArrayList list)
  {
    super(context, R.layout.question_entry, list);
    this.dialog = dialog;
    sizer = new ScreenMetrics(dialog.getActivity());
  }

  @Override
  public boolean isEnabled(int position)
  {
    // disabledIndex is read on every call, so it always matches the dialog's current value; a
    // value of -1 matches no row.
    return (position != dialog.disabledIndex);
  }

  @Override
  public boolean areAllItemsEnabled()
  {
    // Returning false here makes ListView ask isEnabled for each row, instead of treating every
    // row as tappable.
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = convertView;

    QuestionViewHolder holder = null;

    // A new row is inflated only when no recycled view is passed in; a recycled row already
    // carries its holder in its tag.
    if (rowView == null)
    {
      LayoutInflater inflater = (LayoutInflater) Main.appContext
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.question_entry, null);

      holder = new QuestionViewHolder(this);
      holder.label = (TextView) rowView.findViewById(R.id.tvFolder);
      rowView.setTag(holder);
    }
    else
    {
      holder = (QuestionViewHolder) rowView.getTag();
    }

    // The text is read from the dialog's list. SecurityQuestionDialog passes that same list object
    // to the constructor, so it matches the adapter's items.
    String question = (String) dialog.questionList.get(position);

    holder.label = (TextView) rowView.findViewById(R.id.tvQuestion);
    holder.label.setText(question);
    // The style is set on every bind, not only when inflating, because a recycled row may have
    // shown the disabled question before.
    if (position == dialog.disabledIndex)
      holder.label.setTextAppearance(dialog, R.style.DialogQuestionTextDisabled);
    else
      holder.label.setTextAppearance(dialog, R.style.DialogQuestionText);
    // The label width is recomputed on each bind by passing a base of 180 through
    // ScreenMetrics.scaleWidth.
    int w = sizer.scaleWidth(180);
    holder.label.setWidth(w);

    return rowView;
  }
}
