/*
 * Shows a list of titles and puts a new instance of the chosen row's fragment class into the
 * details container. The rows are the keys of the LinkedHashMap given to setFragmentClasses, which
 * must be set before onActivityCreated. A row's position indexes titleKeys, and that key selects
 * the class. The starting row comes from the intent's FragmentId extra, or from the saved
 * curChoice after recreation.
 */
package com.bratavio.platform.components.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TitlesFragment extends ListFragment {

	private boolean choiceLocked;
	protected int currentChoice;
	protected ListView listView;
	private LinkedHashMap fragmentClasses = null;
	private String[] titleKeys = null;
	private ArrayList blockedItems = null;
	private TitlesAdapter adapter;

	public TitlesFragment() {
		// 99 marks no choice yet, so the first showFragment call for any other index goes ahead.
		currentChoice = 99;
		blockedItems = new ArrayList(0);
	}

	private void showFragment(int index) {

		// Reselecting the current row does nothing, so no duplicate fragment is created.
		if (currentChoice != index) {
			currentChoice = index;

			listView.setItemChecked(currentChoice, true);

			Fragment fragment = null;

			// newInstance needs a public no-argument constructor; a key without a class raises a
			// NullPointerException here, which is only printed.
			try {
				fragment = (Fragment) ((Class) this.fragmentClasses
						.get(this.titleKeys[index])).newInstance();
			} catch (java.lang.InstantiationException ie) {
				ie.printStackTrace();
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.fl_detailsLayout, fragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setBlockedItems(ArrayList blockedItems) {
		this.blockedItems = blockedItems;
	}

	public final void setFragmentClasses(LinkedHashMap fragmentClasses) {
		this.fragmentClasses = fragmentClasses;
	}

	public final boolean isChoiceLocked() {
		return choiceLocked;
	}

	public final ArrayList getBlockedItems() {
		return blockedItems;
	}

	public final int getCurrentChoice() {
		return currentChoice;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Intent intent = getActivity().getIntent();
		int selectedFragment = 0;

		if (intent.hasExtra("FragmentId")) {
			selectedFragment = intent.getExtras().getInt("FragmentId");
		}

		listView = getListView();
		listView.setSelector(R.drawable.tablet_settings_list_selector);
		listView.setBackgroundResource(R.drawable.tablet_backrepeat_dark);
		listView.setDivider(null);

		// setFragmentClasses must run before this point. Rows follow the map's insertion order.
		titleKeys = new String[fragmentClasses.size()];
		titleKeys = (String[]) fragmentClasses.keySet().toArray(titleKeys);

		adapter = new TitlesAdapter(getActivity(), this, titleKeys);
		setListAdapter(adapter);

		// After recreation selectedFragment equals the restored currentChoice, so showFragment
		// skips both the row check and the replace.
		if (savedInstanceState != null) {
			currentChoice = savedInstanceState.getInt("curChoice", 0);
			selectedFragment = currentChoice;
		}

		// 1 is single choice mode, so at most one row shows as checked.
		getListView().setChoiceMode(1);
		showFragment(selectedFragment);

		if (blockedItems != null && blockedItems.size() > 0) {
			getListView().setSoundEffectsEnabled(false);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int index, long id) {

		// Clicks on the current row are ignored. While choiceLocked is set, clicks on rows in
		// blockedItems are ignored too, or on any row if blockedItems is null; contains matches
		// the autoboxed Integer index.
		if (index == currentChoice
				|| (choiceLocked && (blockedItems == null || blockedItems
						.contains(index)))) {
			return;
		}

		showFragment(index);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt("curChoice", currentChoice);
	}
}
