/*
 * Shows a fixed two-row settings list, an on/off row followed by a row with an arrow image, and
 * passes clicks to InterceptorItemClickListener.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;

public class ScrSMSInterceptor extends SettingsListBaseClass {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList itemList = new ArrayList();
        // Row arguments are matched to each ListItemType: two strings and a Boolean for the on/off
        // row, and two strings and a drawable ID for the image row.
        itemList.add(new ListItem(ListItemType.DOUBLETEXT_ON_OFF_BUTTON, new Object[]{"Enable SMS Scan", "Enable SMS Scan", Boolean.valueOf(true)}));
        itemList.add(new ListItem(ListItemType.DOUBLETEXT_IMAGE, new Object[]{"SMS Spam protection", "Description will come here", Integer.valueOf(R.drawable.bt_arrow)}));
        listAdapter = new SettingsListAdapter(this, this, itemList);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new InterceptorItemClickListener(this));
        setTitle("SMS Interceptor");
    }
}
