/*
 * Holds the widget references for one blocked-item row plus its position, and keeps the adapter
 * that created it. The constructor fills the fields by id from the owner activity's content view;
 * BlockedItemListAdapter stores the holder as a row's tag and sets position each time it draws
 * that row.
 */
package com.bratavio.platform.components.activities;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

final class BlockedItemViewHolder
{
    final BlockedItemListAdapter adapter;
    CheckBox checkBox;
    TextView fourthText;
    ImageView imageLeft;

    ImageView imageRight;
    /**
     * Position last drawn into the row, set by getView on each call.
     */
    int position;
    TextView rightText;
    TextView bottomText;
    TextView centerText;
    TextView topText;

    public BlockedItemViewHolder(final BlockedItemListAdapter blockedItemListAdapter)
    {
        adapter = blockedItemListAdapter;

        imageLeft = (ImageView) adapter.listBase.findViewById(R.id.image_view_left);
        imageRight = (ImageView) adapter.listBase.findViewById(R.id.image_view_right);
        topText = (TextView) adapter.listBase.findViewById(R.id.tvTop);
        centerText = (TextView) adapter.listBase.findViewById(R.id.tvCenter);
        bottomText = (TextView) adapter.listBase.findViewById(R.id.tvBottom);
        fourthText = (TextView) adapter.listBase.findViewById(R.id.tvFour);
        rightText = (TextView) adapter.listBase.findViewById(R.id.tvRight);
        checkBox = (CheckBox) adapter.listBase.findViewById(R.id.cb_blocked_item_selector);
    }
}
