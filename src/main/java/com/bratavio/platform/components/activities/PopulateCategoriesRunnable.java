/*
 * Runs on the UI thread after CategoryLoader has categories. It hides the progress indicator,
 * turns each category into a checkbox row, and binds the rows to the screen's main list with the
 * screen as click listener.
 */
package com.bratavio.platform.components.activities;

import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.websec.WSCategory;

import java.util.ArrayList;

final class PopulateCategoriesRunnable implements Runnable {
	final CategoryLoader owner;

	PopulateCategoriesRunnable(final CategoryLoader ownerLoader) {
		this.owner = ownerLoader;
	}

	@Override
	public final void run() {
		final ArrayList itemList;
		WSCategory cat;
		ListItem item;

		this.owner.list.hideProgress();
		// categoryCount is static, so every screen instance shares it and each population
		// overwrites it.
		ScrRestrictedSitesCatList.categoryCount = this.owner.list.categories.length;
		itemList = new ArrayList(ScrRestrictedSitesCatList.categoryCount);
		for (int i = 0; i < ScrRestrictedSitesCatList.categoryCount; ++i) {
			cat = this.owner.list.categories[i];
			// createRowData gets the negation of m_bAllow, so a category with m_bAllow false is
			// passed true.
			item = new ListItem(ListItemType.IMAGE_TEXT_CHECKBOX,
					ScrRestrictedSitesCatList.createRowData(cat.m_strCategoryname,
							!cat.m_bAllow));
			itemList.add(item);
		}
		// The list screen is passed as both adapter arguments. The adapter is attached only after
		// all rows are built.
		this.owner.list.listAdapter = new SettingsListAdapter(this.owner.list,
				this.owner.list, itemList);
		this.owner.list.listView = (ListView) this.owner.list
				.findViewById(R.id.mainlist);
		this.owner.list.listView.setAdapter(this.owner.list.listAdapter);
		this.owner.list.listView.setOnItemClickListener(this.owner.list);
	}
}
