/*
 * Feeds MenuRow objects into an Android ArrayAdapter for the blocked-items list and rebuilds each
 * row's widgets from flags on its row object. The constructor stores the layout id in the owning
 * CustomListBaseClass's spacing field, and getView reads the id back from there when it inflates a
 * row, so the owner and the adapter share that value. Each getView call writes the row being drawn
 * into the owner's currentItem and calls populateFields on it. It then hides every widget and
 * turns on only those the row's flags ask for. Checkbox clicks go to the owner, which finds the
 * row through the checkbox's position tag.
 */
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

public final class BlockedItemListAdapter extends ArrayAdapter
{
    /**
     * Reference to the list passed to the superclass constructor; getView reads rows from it by
     * position and casts each one to MenuRow.
     */
    public ArrayList items;
    /**
     * Owning list activity: supplies the inflater, the style context, the layout id in spacing,
     * the adapter whose count bounds getView, and the click listener for checkboxes.
     */
    final CustomListBaseClass listBase;

    /**
     * i is the layout resource id; it goes to ArrayAdapter and also overwrites listBase.spacing,
     * because getView inflates from listBase.spacing and not from a field of this adapter.
     */
    public BlockedItemListAdapter(final CustomListBaseClass customListBase, final Context context,
            final int i, final ArrayList loArray)
    {
        super(context, i, loArray);
        listBase = customListBase;
        listBase.spacing = i;
        items = loArray;
    }

    /**
     * Uses the custom_list_item layout as the row layout.
     */
    public BlockedItemListAdapter(final CustomListBaseClass customListBase, final Context context,
            final ArrayList loArray)
    {
        this(customListBase, context, R.layout.custom_list_item, loArray);
    }

    /**
     * Returns the row for position i, reusing view when the list hands back a recycled row; a new
     * row is inflated with a null parent, so the list's layout params are not applied at
     * inflation.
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
            rowView = loInflater.inflate(listBase.spacing, null);

            // The holder rides on the row as its tag, so a recycled row returns it through getTag
            // instead of building a new one.
            rowView.setTag(holder);
        }
        else
        {
            holder = (BlockedItemViewHolder) rowView.getTag();
        }

        holder.position = i;
        // Positions at or past listBase.adapter's count return the view unbound; with 3 rows,
        // position 3 returns the inflated or recycled view as it is.
        if (i < listBase.adapter.getCount())
        {
            final MenuRow currentItem = (MenuRow)items.get(i);
            // The row is published on the owner as currentItem and the rest of the method reads it
            // from there; populateFields runs before any flag is read, so flags and texts are
            // ready.
            listBase.currentItem = currentItem;
            listBase.currentItem.populateFields();

            if (listBase.currentItem != null)
            {
                BlockedItemViewHolder rowHolder = null;
                // Widgets are looked up in this row view on every call, not taken from the tagged
                // holder.
                rowHolder = new BlockedItemViewHolder(this);
                rowHolder.imageLeft = (ImageView) rowView.findViewById(R.id.image_view_left);
                rowHolder.imageRight = (ImageView) rowView.findViewById(R.id.image_view_right);
                rowHolder.topText = (TextView) rowView.findViewById(R.id.tvTop);
                rowHolder.centerText = (TextView) rowView.findViewById(R.id.tvCenter);
                rowHolder.bottomText = (TextView) rowView.findViewById(R.id.tvBottom);
                rowHolder.fourthText = (TextView) rowView.findViewById(R.id.tvFour);
                rowHolder.rightText = (TextView) rowView.findViewById(R.id.tvRight);
                rowHolder.checkBox = (CheckBox) rowView.findViewById(R.id.cb_blocked_item_selector);

                // Every widget starts hidden with its default style so a recycled row keeps
                // nothing from the row it showed before; the flag checks below turn on only what
                // this row needs.
                rowHolder.imageLeft.setVisibility(View.GONE);
                rowHolder.imageRight.setVisibility(View.GONE);
                rowHolder.topText.setVisibility(View.GONE);
                rowHolder.centerText.setVisibility(View.GONE);
                rowHolder.bottomText.setVisibility(View.GONE);
                rowHolder.fourthText.setVisibility(View.GONE);
                rowHolder.rightText.setVisibility(View.GONE);

                rowHolder.checkBox.setVisibility(CheckBox.GONE);
                rowHolder.topText.setTextAppearance(listBase, R.style.ReadSourceAddress);
                rowHolder.centerText.setTextAppearance(listBase, R.style.ReadTimestamp);
                rowHolder.bottomText.setTextAppearance(listBase, R.style.ReadMessageLine);
                rowHolder.fourthText.setTextAppearance(listBase, R.style.ReadSourceAddress);

                // A heading only swaps the top text's style; its visibility and text still come
                // from the single, double, triple and quad flags.
                if (listBase.currentItem.isHeading)
                {
                    rowHolder.topText.setTextAppearance(listBase, R.style.ListItemHeadingDisabled);
                }

                if (listBase.currentItem.hasImage)
                {
                    rowHolder.imageLeft.setVisibility(View.VISIBLE);
                    rowHolder.imageLeft.setImageResource(listBase.currentItem.imageResId);
                }

                if (listBase.currentItem.hasTrailingImage)
                {
                    rowHolder.imageRight.setVisibility(View.VISIBLE);
                    rowHolder.imageRight.setBackgroundResource(listBase.currentItem.trailingImageResId);
                }

                // The text-count flags are checked independently, so when several are set the
                // later block decides the shared widgets; isSingle plus isTriple leaves top,
                // centre and bottom visible with textStyle1 to textStyle3.
                if (listBase.currentItem.isSingle)
                {
                    rowHolder.topText.setVisibility(View.VISIBLE);
                    rowHolder.topText.setText(listBase.currentItem.text1);
                    rowHolder.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                }

                if (listBase.currentItem.isDouble)
                {
                    rowHolder.topText.setVisibility(View.VISIBLE);
                    rowHolder.centerText.setVisibility(View.VISIBLE);
                    rowHolder.topText.setText(listBase.currentItem.text1);
                    rowHolder.centerText.setText(listBase.currentItem.text2);
                    rowHolder.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                    rowHolder.centerText.setTextAppearance(listBase, listBase.currentItem.textStyle2);
                }

                if (listBase.currentItem.isTriple)
                {
                    rowHolder.topText.setVisibility(View.VISIBLE);
                    rowHolder.centerText.setVisibility(View.VISIBLE);
                    rowHolder.bottomText.setVisibility(View.VISIBLE);
                    rowHolder.topText.setText(listBase.currentItem.text1);
                    rowHolder.centerText.setText(listBase.currentItem.text2);
                    rowHolder.bottomText.setText(listBase.currentItem.text3);
                    rowHolder.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                    rowHolder.centerText.setTextAppearance(listBase, listBase.currentItem.textStyle2);
                    rowHolder.bottomText.setTextAppearance(listBase, listBase.currentItem.textStyle3);
                }

                if (listBase.currentItem.isQuad)
                {
                    rowHolder.topText.setVisibility(View.VISIBLE);
                    rowHolder.centerText.setVisibility(View.VISIBLE);
                    rowHolder.bottomText.setVisibility(View.VISIBLE);
                    rowHolder.fourthText.setVisibility(View.VISIBLE);
                    rowHolder.topText.setText(listBase.currentItem.text1);
                    rowHolder.centerText.setText(listBase.currentItem.text2);
                    rowHolder.bottomText.setText(listBase.currentItem.text3);
                    rowHolder.fourthText.setText(listBase.currentItem.text4);
                    rowHolder.topText.setTextAppearance(listBase, listBase.currentItem.textStyle1);
                    rowHolder.centerText.setTextAppearance(listBase, listBase.currentItem.textStyle2);
                    rowHolder.bottomText.setTextAppearance(listBase, listBase.currentItem.textStyle3);
                    rowHolder.fourthText.setTextAppearance(listBase, listBase.currentItem.textStyle4);
                }

                // The right text reuses text3 and textStyle3, the same values the triple and quad
                // layouts put in the bottom line, and keeps the text as the view's tag.
                if (listBase.currentItem.hasRightText)
                {
                    rowHolder.rightText.setVisibility(View.VISIBLE);
                    rowHolder.rightText.setText(listBase.currentItem.text3);
                    rowHolder.rightText.setTag((listBase.currentItem.text3));
                    rowHolder.rightText.setTextAppearance(listBase, listBase.currentItem.textStyle3);
                }

                if (listBase.currentItem.hasCheckbox)
                {
                    // Only 0 leaves the box unchecked; any other checkedState, such as 1 or 2,
                    // shows it checked.
                    final int checkboxValue = listBase.currentItem.checkedState;
                    rowHolder.checkBox.setVisibility(View.VISIBLE);
                    ViewStyler.applyMarkStyle(rowHolder.checkBox);

                    if (checkboxValue == 0)
                    {
                        rowHolder.checkBox.setChecked(false);
                    }
                    else
                    {
                        rowHolder.checkBox.setChecked(true);
                    }
                    // The owner handles the click and reads the Integer position tag to find which
                    // row was toggled.
                    rowHolder.checkBox.setOnClickListener(listBase);
                    rowHolder.checkBox.setTag(Integer.valueOf(i));
                }
            }

        }
        return rowView;
    }
}
