/*
 * Sets up a base fragment whose tab, detail, selection and contact-list hooks each throw
 * UnsupportedOperationException unless a subclass overrides them. Callers should invoke a hook
 * only on a subclass that implements it. Only onShown and onHidden do nothing by default, so they
 * can be called on any instance.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

	public void setTabState(boolean isTrial, int state) {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void updateTabs() {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void loadDetails() {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void showDetails() {
        throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void save() {
		throw new UnsupportedOperationException("Please implement the method before use");
	}

	public void onShown() {
	}
	
	public void onHidden() {
	}
	
	public void reload() {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void clearSelection() {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	/**
	 * This overload and the one-argument version below are separate methods, so overriding one
	 * still leaves calls to the other throwing.
	 */
	public void setContactList(ArrayList contacts, boolean isMultipleSelectionEnabled) {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void setContactList(ArrayList contacts) {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void setContactNumber(String num) {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
	public void notifyDataChanged() {
		throw new UnsupportedOperationException("Please implement the method before use");
	}
	
}
