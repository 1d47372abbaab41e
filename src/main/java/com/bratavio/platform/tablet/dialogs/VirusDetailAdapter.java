/*
 * Adapter listing the threats from a scan report, one ScanResultEntry per row with its threat
 * name, target location and status text.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bratavio.platform.market.R;
import com.bratavio.scan.ondemand.ScanResultEntry;

import java.util.ArrayList;

public final class VirusDetailAdapter extends ArrayAdapter
{
	
	public VirusDetailAdapter(DlgFrgScanReportDetails dialogFragment, Context context, ArrayList object)
	{
		super(context, R.layout.tablet_scan_report_virus_detail_list_item, object);
		owner = dialogFragment;
		this.context = context;
		items = object;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a fresh row instead of reusing convertView, so the tag starts empty
		// and a new holder is made every time.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		View rowView = inflater.inflate(R.layout.tablet_scan_report_virus_detail_list_item, parent, false);
		VirusDetailViewHolder viewHolder = (VirusDetailViewHolder)rowView.getTag();
		if(viewHolder == null)
		{
			viewHolder = new VirusDetailViewHolder(rowView);
			rowView.setTag(viewHolder);
		}
		// Values are read by position from the items list passed to the constructor.
		viewHolder.virusName.setText(((ScanResultEntry)items.get(position)).getThreatName());
		viewHolder.fileLocation.setText(((ScanResultEntry)items.get(position)).getTarget());
		viewHolder.actionTaken.setText(((ScanResultEntry)items.get(position)).getStatusText());
		return rowView;
	}

	final DlgFrgScanReportDetails owner;
	private final Context context;
	private ArrayList items;
}
