/*
 * Base for list-based settings screens. It inflates the layout, keeps the remove and cancel
 * buttons as tall as select-all, and gives subclasses helpers that change adapter items by index,
 * plus a hook for tagged view clicks. The helpers use listAdapter, which this class never sets, so
 * a subclass must set it before calling them.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

/**
 * Base activity for settings screens shown as a single list.
 */
public class SettingsListBaseClass
    extends Activity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener
{
    protected ListView listView;
    protected ListItem currentItem;
    protected SettingsListAdapter listAdapter;
    private Button selectAllButton, removeButton, cancelButton;
	
    int listPosition;
	
    /**
     * Sets the item's on state, marks it as set through checkedSet, replaces its subtitle, then
     * redraws the list.
     */
    protected final void updateItemValue(int index, boolean value, String subTitle)
    {
        ListItem item = (ListItem) listAdapter.getItem(index);
        item.on = value;
        item.checkedSet = true;
        item.setSubtitle(subTitle);
        listAdapter.notifyDataSetChanged();
    }
	
    public final Object getItemValue(int index)
    {
        // Reads straight from the adapter's items list rather than through getItem.
        return ((ListItem) (listAdapter.items.get(index))).value;
    }

    protected final void setItemEnabled(boolean enabled, ListItemType type)
    {
        // Always works on the item at index 6. When enabled is false that item is both dimmed and
        // disabled; true clears both.
        ListItem item = (ListItem) listAdapter.getItem(6);
        item.setType(type);
        item.dimmed = item.disabled = enabled != true;
		
        listAdapter.notifyDataSetChanged();
    }
	
    /**
     * Empty here; subclasses override it to handle clicks on tagged views.
     */
    protected void onItemTagClicked(int index)
    {
    }
	
    @Override
    public void onClick(View clickedView)
    {
        // The clicked view's tag must be an Integer index. Another tag type throws
        // ClassCastException, and a null tag throws NullPointerException when unboxed.
        onItemTagClicked((Integer) clickedView.getTag());
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qhmain);
		
        selectAllButton = (Button) findViewById(R.id.button_selectall_horizontal);
        // A pre-draw listener is used because button heights are only known after layout.
        selectAllButton.getViewTreeObserver().addOnPreDrawListener(this);
        removeButton = (Button) findViewById(R.id.button_remove_horizontal);
        cancelButton = (Button) findViewById(R.id.button_cancel_horizontal);
    }
	
    @Override
    public boolean onPreDraw()
    {
        // Copies the select-all height to the other two buttons before every draw, so they stay
        // equal after each relayout. Returning true lets the frame draw.
        if (selectAllButton != null && removeButton != null && cancelButton != null)
        {
            removeButton.setHeight(selectAllButton.getHeight());
            cancelButton.setHeight(selectAllButton.getHeight());
        }
        return true;
    }
}
