package com.bratavio.platform.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratavio.platform.market.R;

/**
 * Counted items "panel" - a special control to handle a list of counted items.
 * 
 * @see CountedItem
 */
public final class DashboardPanel {
    private CountedItem[] items;
    int currentIndex = 0;
    private DashboardItemListener listener;
    private Activity activity;

    /**
     * Construct a counted items panel.
     * 
     * @param activity Activity containing the panel
     * @param listener DashboardItemListener to receive notifications
     */
    public DashboardPanel(Activity activity, DashboardItemListener listener) {
        this.activity = activity;
        this.listener = listener;
        // One slot per layout, RelativeLayoutD01 to D07. A position outside 0 to 6 makes addItem
        // throw ArrayIndexOutOfBoundsException.
        this.items = new CountedItem[7];
    }
    /**
     * No bounds check; a slot never filled by addItem returns null.
     */
    public final CountedItem getItem(int position) {
        return items[position];
    }
    /**
     * Maps currentIndex 0 to 6 to its layout; any other value falls back to the first layout.
     */
    private RelativeLayout getCurrentLayout() {

        RelativeLayout layout = null;
        switch (currentIndex) {
        case 0:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD01);
            break;
        case 1:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD02);
            break;
        case 2:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD03);
            break;

        case 3:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD04);
            break;
        case 4:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD05);
            break;
        case 5:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD06);
            break;
        case 6:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD07);
            break;
        default:
            layout = (RelativeLayout) activity
                    .findViewById(R.id.RelativeLayoutD01);

        }
        return layout;
    }
    /**
     * Add a new counted item.
     * 
     * @param resId Index value handed to the item
     * @param title Label for the item
     * @param iconResId Icon resource id
     * @param position Slot in the panel to use
     * @return CountedItem added
     */
    public final CountedItem addItem(int resId, String title, int iconResId,
            int position) {

        // Moved as a side effect because getCurrentLayout reads the field rather than taking a
        // parameter.
        this.currentIndex = position;
        RelativeLayout currentLayout = getCurrentLayout();

        // resId becomes the item's index. Adding twice at one position replaces the wrapper, and
        // the new one takes over the layout's click listener.
        items[currentIndex] = new CountedItem(listener, activity, resId,
                currentLayout);
        items[currentIndex].setTitle(title);
        // title must not be null, or equals throws after the item is already stored.
        if (title.equals("Virus Protection"))
            Log.i("Position", "Pos=" + currentIndex);

        items[currentIndex].setIconResource(iconResId);
        return items[currentIndex];
    }

    /**
     * Hide the first six item slots in the panel.
     */
    public final void hideAll() {
        currentIndex = 0;
        // Only slots 0 to 5 are hidden; the seventh layout keeps its visibility.
        for (int i = 0; i < 6; i++) {

            RelativeLayout currentLayout = getCurrentLayout();
            currentLayout.setVisibility(View.GONE);
            currentIndex++;
        }
        currentIndex = 0;
    }
}
