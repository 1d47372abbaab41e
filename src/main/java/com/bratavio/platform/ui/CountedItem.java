package com.bratavio.platform.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Wrapper class for a counted item. Handles the specifics of a single item in a
 * "counted items" panel.
 * 
 * @see DashboardPanel
 */
public final class CountedItem implements View.OnClickListener {
    private Activity activity;
    private View view;
    private ImageView iconView;
    private EditText countView;
    private String text;
    int index;
    DashboardItemListener listener;
    /**
     * Read from the application context as each item is built, so Main.appContext must be set
     * before the first item.
     */
    private final int maxCount = Main.appContext.getResources().getInteger(
            R.integer.max_Block_Count);

    /**
     * Constructor.
     * 
     * @param listener DashboardItemListener to receive callbacks
     * @param activity Activity holding the item
     * @param index Item index
     * @param view View holding the item
     */
    public CountedItem(DashboardItemListener listener, Activity activity,
            int index, View view) {
        this.listener = listener;
        this.activity = activity;
        this.index = index;
        this.view = view;

        // The view must contain ivIcon and etCount; a missing etCount makes the next call throw.
        iconView = (ImageView) view.findViewById(R.id.ivIcon);
        countView = (EditText) view.findViewById(R.id.etCount);

		countView.setTextAppearance(this.activity,
				R.style.BlockedCountText);
        ViewStyler.applyCountStyle(view);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }
    public final int getIndex() {
        return index;
    }

    /**
     * Set the icon for the item.
     * 
     * @param resource Identifier for the drawable
     * @return CountedItem instance
     */
    public final CountedItem setIconResource(int resource) {
        iconView.setBackgroundResource(resource);
        return this;
    }

    /**
     * Set the title for the item.
     * 
     * @param title String to show as title
     * @return CountedItem instance
     */
    public final CountedItem setTitle(final String title) {
        this.text = title;
        // Looked up on every call instead of cached, and the heading style is applied again each
        // time.
        TextView titleView = (TextView) this.view.findViewById(R.id.tvTitle);
        titleView.setText(title);
		titleView.setTextAppearance(this.activity,
				R.style.DashboardItemHeading);
        return this;
    }

    /**
     * Set the value of the count to display.
     * 
     * @param count Integer value for the count
     */
    public final void setCount(int count) {
        // Zero and negative counts hide the count with INVISIBLE, so it keeps its space. With a
        // max of 99, 150 shows "99+" and 99 shows "99".
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            if (count > maxCount) {
                countView.setText(maxCount + "+");
            } else {
                countView.setText(String.valueOf(count));

            }
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        // The listener must not be null; it gets this wrapper, not the view.
        listener.onItemClicked(this);
    }


}
