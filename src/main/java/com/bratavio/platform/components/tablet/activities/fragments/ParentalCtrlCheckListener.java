package com.bratavio.platform.components.tablet.activities.fragments;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bratavio.platform.websec.ProtectionItem;

/**
 * Listener for the parental ctrl categories selection checkbox
 *
 */
final class ParentalCtrlCheckListener 
							implements CompoundButton.OnCheckedChangeListener {

	/** Reference to the Parental controls adapter */
	final WsParentalCtrlAdapter adapter;
	 /**
	 * Constructor
	 * 
	 * @param adapter
	 *            Reference to the Parental controls adapter
	 */
	ParentalCtrlCheckListener(final WsParentalCtrlAdapter adapter) {
		this.adapter = adapter;
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
			
		final CheckBox rowObj = (CheckBox)buttonView;
		final ProtectionItem obj = (ProtectionItem) rowObj.getTag();
		// The item is updated first, then the settings restriction for its type, both to the new
		// state.
		obj.setEnabled(isChecked);
		adapter.fragment.parentalSettings.setCategoryAllowed(isChecked, obj.getType());
		// Any manual change unticks the use-recommended box. It also clears that setting if it was
		// on.
		adapter.fragment.useRecommendedCheck.setChecked(false);
		
		if(adapter.fragment.useRecommended) {
			adapter.fragment.parentalSettings.setResetCategories(false);
		}
	}
}
