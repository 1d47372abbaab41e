/*
 * Feeds the detailed report's expandable list. It has a single group labelled from the dialog's
 * header, whose children are the dialog's callTimes strings, each drawn as a new padded TextView.
 * Expanding and collapsing swap the group label between shortHeader and header. They also show or
 * hide the dialog's infoLayout depending on how many children there are.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * @see DlgFrgCbDetailedReport
 */
public final class DetailedReportExpandableAdapter extends
		BaseExpandableListAdapter {
	final DlgFrgCbDetailedReport	reportDialog;
	/**
	 * Current group text. The constructor and onGroupCollapsed set it to header, and
	 * onGroupExpanded sets it to shortHeader.
	 */
	private String					groupLabel;
	/**
	 * Child texts, taken from the dialog's callTimes array once at construction.
	 */
	private String[] childLabels;

	public DetailedReportExpandableAdapter(final DlgFrgCbDetailedReport reportDialog) {
		super();
		this.reportDialog = reportDialog;
		this.groupLabel = reportDialog.header;
		this.childLabels = reportDialog.callTimes;
	}

	/**
	 * Builds a wrap-content TextView in the label style with 30 px left padding, shared by group
	 * and child rows.
	 */
	private TextView createLabelView() {
		final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		final TextView textView = new TextView(this.reportDialog
				.getActivity());
		textView.setLayoutParams(lp);
		textView.setTextAppearance(
				this.reportDialog
						.getActivity(),
				R.style.TabletSettingsLabelLight);
		textView.setPadding(30, 0, 0, 0);
		return textView;
	}

	@Override
	public final Object getChild(final int groupPosition, final int childPosition) {
		// Indexes the captured array by child position alone, since there is only one group.
		return this.childLabels[childPosition];
	}

	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(final int groupPosition,
			final int childPosition, final boolean isLastChild,
			final View convertView, final ViewGroup parent) {
		// A new view is built on each call; convertView is not reused.
		final TextView textView = this.createLabelView();
		textView.setText(this.getChild(groupPosition, childPosition).toString());
		return textView;
	}

	@Override
	public final int getChildrenCount(final int groupPosition) {
		// Counts from the dialog's callTimes field, while getChild reads the array captured in the
		// constructor. The two agree while that field still refers to the same array.
		return (this.reportDialog.callTimes.length);
	}

	@Override
	public final Object getGroup(final int groupPosition) {
		return this.groupLabel;
	}

	@Override
	public final int getGroupCount() {
		// Exactly one group, so groupPosition is always 0 in the calls that follow.
		return 1;
	}

	@Override
	public final long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(final int groupPosition,
			final boolean isExpanded, final View convertView,
			final ViewGroup parent) {
		final TextView textView = this.createLabelView();
		textView.setText(this.getGroup(groupPosition).toString());
		return textView;
	}

	/**
	 * Ids are the positions themselves, which stay stable because the single group and its child
	 * array do not change order.
	 */
	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		// Call-time rows are display only and cannot be selected.
		return false;
	}

	@Override
	public final void onGroupCollapsed(final int groupPosition) {
		// Collapsing restores the full header and always shows the info layout again.
		this.groupLabel = this.reportDialog.header;
		this.reportDialog.infoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onGroupExpanded(final int groupPosition) {
		this.groupLabel = this.reportDialog.shortHeader;
		// More than seven children hide the info layout while expanded. For example, 8 call times
		// hide it and 7 keep it visible.
		if (this.childLabels.length > 7)
			this.reportDialog.infoLayout.setVisibility(View.GONE);
		else
			this.reportDialog.infoLayout.setVisibility(View.VISIBLE);
	}
}
