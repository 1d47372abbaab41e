package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bratavio.platform.ui.ListItem;

/**
 * Base activity for scan settings screens whose rows come from a ScanItemListAdapter. It sets no
 * content view; subclasses choose their own layout.
 */
public class ScanListAdapterClass
    extends Activity implements View.OnClickListener
{
    protected ListView listView;
    protected ScanItemListAdapter adapter;
    protected ListItem currentItem;

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void selectOption(int index)
    {
    }

    @Override
    public void onClick(View clickedView)
    {
        // The clicked view's tag must be an Integer row index.
        selectOption((Integer) clickedView.getTag());
    }
}
