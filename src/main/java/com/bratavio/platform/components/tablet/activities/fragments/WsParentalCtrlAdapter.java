package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.websec.ProtectionItem;

import java.util.List;

/**
 * Adapter for the list of parental control categories to be blocked
 *
 */
final class WsParentalCtrlAdapter extends ArrayAdapter<ProtectionItem> 
									implements View.OnClickListener {

	/** Reference to the Parental controls fragment */
	final FrgWsParentalCtrl fragment;
	
	/** Context of the fragment */
	private final Context context;
	
	/**
	 * Constructor
	 * 
	 * @param parentalCtrl
	 * 			Reference to the Parental controls fragment	 
	 * @param context
	 *            the Context
	 * @param items
	 *             List of ProtectionItem type objects
	 */
	public WsParentalCtrlAdapter(FrgWsParentalCtrl parentalCtrl,
				Context context, List items) {
		// No list is kept here. Rows are read through getItem from the superclass's list.
		super(context, R.layout.tablet_parental_ctrl_list_item, items);
		
		this.fragment = parentalCtrl;
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View viewName, ViewGroup parent) {
		
		ProtectionItem rowObj = getItem(position);		
      	
		LayoutInflater inflater = (LayoutInflater) 
										this.context.getSystemService(
												Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tablet_parental_ctrl_list_item,
										parent, false);
		TextView textUrl = (TextView) rowView.findViewById(
														R.id.tv_category_name);
		textUrl.setText(rowObj.getText());
		
		CheckBox selectWebSite = (CheckBox) rowView.findViewById(
												R.id.cb_select_category);
		// Unchecked categories hide the blocked icon. A fresh row is inflated on each call, so a
		// checked row keeps the layout's visibility.
		selectWebSite.setChecked(rowObj.isEnabled());		
		
		if(!selectWebSite.isChecked()) {	
			View blockedCategory = rowView.findViewById(
													R.id.iv_blocked_category);
			blockedCategory.setVisibility(View.INVISIBLE);
		}
		
		// The listener is attached after setChecked, so binding does not update the restriction
		// settings. Each row gets its own listener instance.
		selectWebSite.setOnCheckedChangeListener(
									new ParentalCtrlCheckListener(this));
      
		selectWebSite.setTag(rowObj);
		
		/* Disabling the view according to the lock state */
		if(!fragment.parentalSettings.isRestrictCategory()) {			
			// The whole row is locked only while category restriction is off.
			View viewParentalList = rowView.findViewById(R.id.
												rl_parental_ctrl_list_item);
			ViewGroup llcategoryList = (ViewGroup) viewParentalList;
			UiHelper.setChildrenEnabled(llcategoryList, false);		
		}
		
		return rowView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View rowObj) {
		
		// Toggle the category only while category restriction is on
        if(fragment.parentalSettings.isRestrictCategory()) {
        	((ProtectionItem)rowObj.getTag()).toggle();
        }     
	}

}
