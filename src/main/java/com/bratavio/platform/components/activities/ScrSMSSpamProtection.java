/*
 * Shows a fixed seven-row settings list: four on/off options, Black List and White List rows with
 * an arrow image, then a Notification on/off row. Clicks go to SpamProtectionItemClickListener.
 * All the texts are fixed in the code.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;

public class ScrSMSSpamProtection extends SettingsListBaseClass {
    private String[] optionNames;
    private Object description;

    public ScrSMSSpamProtection() {
        // Indexes 0 to 3 fill the on/off rows in the loop, and index 4 labels the last row.
        this.optionNames = new String[]{"Enable SMS Spam Protection", "SMS from Contacts", "SMS from non contacts", "SMS from non-numeric send", "Notification"};
        this.description = "Description will come here";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList itemList = new ArrayList();
        // Adds names 0 to 3 as on/off rows, each starting as on and sharing the same description.
        for (int i = 0; i < 4; i++) {
            itemList.add(new ListItem(ListItemType.DOUBLETEXT_ON_OFF_BUTTON, new Object[]{this.optionNames[i], this.description, Boolean.valueOf(true)}));
        }
        itemList.add(new ListItem(ListItemType.DOUBLETEXT_IMAGE, new Object[]{"Black List", this.description, Integer.valueOf(R.drawable.bt_arrow)}));
        itemList.add(new ListItem(ListItemType.DOUBLETEXT_IMAGE, new Object[]{"White List", this.description, Integer.valueOf(R.drawable.bt_arrow)}));
        // The assignment inside the array changes the description field itself, so this row shows
        // the new text. Any later read of description would also see it.
        itemList.add(new ListItem(ListItemType.DOUBLETEXT_ON_OFF_BUTTON, new Object[]{this.optionNames[4], this.description = "Show blocked SMS on home screen", Boolean.valueOf(true)}));
        listAdapter = new SettingsListAdapter(this, this, itemList);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new SpamProtectionItemClickListener(this));
        setTitle("SMS Spam Protection");
    }
}
