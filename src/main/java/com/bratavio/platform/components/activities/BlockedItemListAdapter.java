package com.bratavio.platform.components.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;

/**
 * Adapter for blocked-item rows. Each row is a MenuRow whose flags decide which of the row's views
 * are shown.
 */
public final class BlockedItemListAdapter extends ArrayAdapter
{
    public ArrayList items;
    final CustomListBaseClass listBase;

    /**
     * i is the row layout id. It is stored in listBase.spacing, which getView inflates, so
     * adapters sharing one listBase all use the most recently set layout.
     */
    public BlockedItemListAdapter(final CustomListBaseClass customListBase, final Context context,
            final int i, final ArrayList loArray)
    {
        super(context, i, loArray);
        listBase = customListBase;
        listBase.spacing = i;
        items = loArray;
    }

    public BlockedItemListAdapter(final CustomListBaseClass customListBase, final Context context,
            final ArrayList loArray)
    {
        this(customListBase, context, R.layout.custom_list_item, loArray);
    }

    /**
     * A recycled row keeps the previous item's visibility and styles, so every view is hidden and
     * restyled first and then shown again by this item's flags.
     */
    @Override
    public final View getView(final int i, final View view, final ViewGroup viewgroup)
    {
        BlockedItemViewHolder holder = null;
        View rowView = view;
        if (rowView == null)
        {
            holder = new BlockedItemViewHolder(this);

            final LayoutInflater loInflater = (LayoutInflater) listBase
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params on the XML root are not applied.
            rowView = loInflater.inflate(listBase.spacing, null);

            rowView.setTag(holder);
        }
        else
        {
            holder = (BlockedItemViewHolder) rowView.getTag();
        }

        holder.position = i;
        // A position at or past listBase.adapter's count returns the row without filling it.
        if (i < listBase.adapter.getCount())
        {
            final MenuRow currentItem = (MenuRow)items.get(i);
            // The current item lives on listBase, so each row drawn replaces the previous one
            // there.
            listBase.currentItem = currentItem;
            // Runs before any flag below is read.
            listBase.currentItem.populateFields();

            if (listBase.currentItem != null)
            {
                // Views are looked up on rowView itself on every call, so they belong to this row
                // and not to the tagged holder.
                BlockedItemViewHolder holder1 = null;
                holder1 = new BlockedItemViewHolder(this);
                holder1.imageLeft = (ImageView) rowView.findViewById(R.id.image_view_left);
                holder1.imageRight = (ImageView) rowView.findViewById(R.id.image_view_right);
                holder1.topText = (TextView) rowView.findViewById(R.id.tvTop);
                holder1.centerText = (TextView) rowView.findViewById(R.id.tvCenter);
                holder1.bottomText = (TextView) rowView.findViewById(R.id.tvBottom);
                holder1.fourthText = (TextView) rowView.findViewById(R.id.tvFour);
                holder1.rightText = (TextView) rowView.findViewById(R.id.tvRight);
                holder1.checkBox = (CheckBox) rowView.findViewById(R.id.cb_blocked_item_selector);

                holder1.imageLeft.setVisibility(View.GONE);
                holder1.imageRight.setVisibility(View.GONE);
                holder1.topText.setVisibility(View.GONE);
                holder1.centerText.setVisibility(View.GONE);
                holder1.bottomText.setVisibility(View.GONE);
                holder1.fourthText.setVisibility(View.GONE);
                holder1.rightText.setVisibility(View.GONE);

                // Later flags can override these base styles. For example, a heading that is also
                // isSingle ends with textStyle1 on topText.
                holder1.checkBox.setVisibility(CheckBox.GONE);
                holder1.topText.setTextAppearance(listBase, R.style.ReadSourceAddress);
                holder1.centerText.setTextAppearance(listBase, R.style.ReadTimestamp);
                holder1.bottomText.setTextAppearance(listBase, R.style.ReadMessageLine);
                holder1.fourthText.setTextAppearance(listBase, R.style.ReadSourceAddress);

                if (listBase.currentItem.isHeading)
                {
                    holder1.topText.setTextAppearance(listBase, R.style.ListItemHeadingDisabled);
                }

                if (listBase.currentItem.hasImage)
                {
                    holder1.imageLeft.setVisibility(View.VISIBLE);
                    holder1.imageLeft.setImageResource(listBase.currentItem.imageResId);
                }

                if (listBase.currentItem.hasTrailingImage)
                {
                    holder1.imageRight.setVisibility(View.VISIBLE);
                    holder1.imageRight.setBackgroundResource(listBase.currentItem.trailingImageResId);
                }

                // The text-count flags are not exclusive. If several are set, all their views stay
                // visible, and the last block applied decides the shared views' text and style.
                if (listBase.currentItem.isSingle)
                {
                    holder1.topText.setVisibility(View.VISIBLE);
                    holder1.topText.setText(listBase.currentItem.text1);
                    holder1.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                }

                if (listBase.currentItem.isDouble)
                {
                    holder1.topText.setVisibility(View.VISIBLE);
                    holder1.centerText.setVisibility(View.VISIBLE);
                    holder1.topText.setText(listBase.currentItem.text1);
                    holder1.centerText.setText(listBase.currentItem.text2);
                    holder1.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                    holder1.centerText.setTextAppearance(listBase, listBase.currentItem.textStyle2);
                }

                if (listBase.currentItem.isTriple)
                {
                    holder1.topText.setVisibility(View.VISIBLE);
                    holder1.centerText.setVisibility(View.VISIBLE);
                    holder1.bottomText.setVisibility(View.VISIBLE);
                    holder1.topText.setText(listBase.currentItem.text1);
                    holder1.centerText.setText(listBase.currentItem.text2);
                    holder1.bottomText.setText(listBase.currentItem.text3);
                    holder1.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                    holder1.centerText.setTextAppearance(listBase, listBase.currentItem.textStyle2);
                    holder1.bottomText.setTextAppearance(listBase, listBase.currentItem.textStyle3);
                }

                if (listBase.currentItem.isQuad)
                {
                    holder1.topText.setVisibility(View.VISIBLE);
                    holder1.centerText.setVisibility(View.VISIBLE);
                    holder1.bottomText.setVisibility(View.VISIBLE);
                    holder1.fourthText.setVisibility(View.VISIBLE);
                    holder1.topText.setText(listBase.currentItem.text1);
                    holder1.centerText.setText(listBase.currentItem.text2);
                    holder1.bottomText.setText(listBase.currentItem.text3);
                    holder1.fourthText.setText(listBase.currentItem.text4);
                    holder1.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                    holder1.centerText.setTextAppearance(listBase, listBase.currentItem.textStyle2);
                    holder1.bottomText.setTextAppearance(listBase, listBase.currentItem.textStyle3);
                    holder1.fourthText.setTextAppearance(listBase, listBase.currentItem.textStyle4);
                }

                // rightText repeats text3 with textStyle3, the same value that triple and quad
                // rows put in bottomText.
                if (listBase.currentItem.hasRightText)
                {
                    holder1.rightText.setVisibility(View.VISIBLE);
                    holder1.rightText.setText(listBase.currentItem.text3);
                    holder1.rightText.setTag((listBase.currentItem.text3));
                    holder1.rightText.setTextAppearance(listBase, listBase.currentItem.textStyle3);
                }

                if (listBase.currentItem.hasCheckbox)
                {
                    final int checkboxValue = listBase.currentItem.checkedState;
                    holder1.checkBox.setVisibility(View.VISIBLE);
                    ViewStyler.applyMarkStyle(holder1.checkBox);

                    // Any nonzero checkedState counts as checked.
                    if (checkboxValue == 0)
                    {
                        holder1.checkBox.setChecked(false);
                    }
                    else
                    {
                        holder1.checkBox.setChecked(true);
                    }
                    // The tag holds the row position so listBase's click handler can tell which
                    // row's box was tapped.
                    holder1.checkBox.setOnClickListener(listBase);
                    holder1.checkBox.setTag(Integer.valueOf(i));
                }
            }

        }
        return rowView;
    }
}
