/*
 * Holds the widget references and the last drawn position for one scan list row, and keeps the
 * adapter that made it. The constructor fills each field by id from the owner activity's content
 * view. ScanItemListAdapter then replaces those references with lookups in the row view on each
 * bind and keeps the holder as the row's tag.
 */
package com.bratavio.platform.components.activities;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratavio.platform.market.R;

final class ScanItemViewHolder
{
    final ScanItemListAdapter adapter;
    CheckBox checkBox;
    ImageView imageLeft;
    ImageView imageRight;
    /**
     * Position of the item last bound into this row.
     */
    int position;
    RadioButton radioButton;

    TextView rightText;
    TextView singleText;
    TextView bottomText;
    TextView centreText;
    TextView topText;
    TextView belowBottomText;
    ImageView onOffButton;

    public ScanItemViewHolder(final ScanItemListAdapter scanItemListAdapter)
    {
        adapter = scanItemListAdapter;

        imageLeft = (ImageView) adapter.owner.findViewById(R.id.image_view_left);
        imageRight = (ImageView) adapter.owner.findViewById(R.id.image_view_right);
        singleText = (TextView) adapter.owner.findViewById(R.id.single_text_view);
        topText = (TextView) adapter.owner.findViewById(R.id.tvTop);
        centreText = (TextView) adapter.owner.findViewById(R.id.tvCentre);
        bottomText = (TextView) adapter.owner.findViewById(R.id.tvBottom);
        belowBottomText = (TextView) adapter.owner.findViewById(R.id.tvBelowBottom);
        onOffButton = (ImageView) adapter.owner.findViewById(R.id.on_off_button);
        rightText = (TextView) adapter.owner.findViewById(R.id.tvRight);
        checkBox = (CheckBox) adapter.owner.findViewById(R.id.check_box_right);
        radioButton = (RadioButton) adapter.owner.findViewById(R.id.radio_button_right);
    }
}
