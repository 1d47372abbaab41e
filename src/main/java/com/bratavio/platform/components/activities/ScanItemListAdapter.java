/*
 * Renders ListItem rows for the owner screen, choosing per row from the item's flags: images, one
 * to four text lines, a right-hand text, an on/off image, and a checkbox or radio button. Each
 * getView writes the row into owner.currentItem and calls bindArgs. It then resets every widget to
 * hidden with default styles and a scaled 280 column width, and applies the flags in a fixed order
 * so that later flags can narrow columns or restyle text. isEnabled also writes owner.currentItem,
 * so that field holds whichever row was drawn or queried last. Checkbox clicks go to the owner,
 * keyed by an Integer position tag.
 */
package com.bratavio.platform.components.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;

public final class ScanItemListAdapter extends ArrayAdapter
{
    public ArrayList items;
    /**
     * Converts design widths to this screen's pixels; built from the owner activity.
     */
    private ScreenMetrics widthCalculator;
    final ScanListAdapterClass owner;

    public ScanItemListAdapter(final ScanListAdapterClass movingFilesParam, final Context context,
            final ArrayList loArray)
    {
        super(context, R.layout.list_item, loArray);
        owner = movingFilesParam;
        items = loArray;
        widthCalculator = new ScreenMetrics(owner);
    }

    /**
     * Sets the top and centre text widths to the scaled leftColumnDp and rightColumnDp; the
     * callers here pass equal values, such as 190 and 190.
     */
    private void applyColumnWidths(final ScanItemViewHolder holder, final int leftColumnDp, final int rightColumnDp)
    {
        final int leftWidth = widthCalculator.scaleWidth(leftColumnDp);
        holder.topText.setWidth(leftWidth);
        final int rightWidth = widthCalculator.scaleWidth(rightColumnDp);
        holder.centreText.setWidth(rightWidth);
    }

    /**
     * Returning false makes the list ask isEnabled for each position, so rows whose item is
     * disabled cannot be selected.
     */
    @Override
    public final boolean areAllItemsEnabled()
    {
        return false;
    }

    /**
     * Returns the row for position i, reusing a recycled view and its tagged holder when one is
     * given, and otherwise inflating list_item with a null parent.
     */
    @Override
    public final View getView(final int i, final View view, final ViewGroup viewgroup)
    {
        ScanItemViewHolder holder = null;
        View rowView = view;
        if (rowView == null)
        {
            holder = new ScanItemViewHolder(this);

            final LayoutInflater mInflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = mInflater.inflate(R.layout.list_item, null);
            rowView.setTag(holder);
        }
        else
        {
            holder = (ScanItemViewHolder) rowView.getTag();
        }

        // Positions at or past the owner adapter's count return the view unbound.
        if (i < owner.adapter.getCount())
        {
            final ListItem currentItem = (ListItem)items.get(i);
            owner.currentItem = currentItem;
            holder.position = i;

            // bindArgs runs before any flag is read, so the item's fields are filled for the
            // checks below.
            owner.currentItem.bindArgs();
            if (owner.currentItem != null)
            {
                holder.imageLeft = (ImageView) rowView.findViewById(R.id.image_view_left);
                holder.imageRight = (ImageView) rowView.findViewById(R.id.image_view_right);
                holder.singleText = (TextView) rowView.findViewById(R.id.single_text_view);
                holder.topText = (TextView) rowView.findViewById(R.id.tvTop);
                holder.centreText = (TextView) rowView.findViewById(R.id.tvCentre);
                holder.bottomText = (TextView) rowView.findViewById(R.id.tvBottom);
                holder.belowBottomText = (TextView) rowView.findViewById(R.id.tvBelowBottom);
                holder.onOffButton = (ImageView) rowView.findViewById(R.id.on_off_button);
                holder.rightText = (TextView) rowView.findViewById(R.id.tvRight);
                holder.checkBox = (CheckBox) rowView.findViewById(R.id.check_box_right);
                holder.radioButton = (RadioButton) rowView.findViewById(R.id.radio_button_right);

                // Hidden by default so a recycled row drops the widgets its previous item showed.
                holder.imageLeft.setVisibility(View.GONE);
                holder.imageRight.setVisibility(View.GONE);
                holder.singleText.setVisibility(View.GONE);
                holder.topText.setVisibility(View.GONE);
                holder.centreText.setVisibility(View.GONE);
                holder.bottomText.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.onOffButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(CheckBox.GONE);
                holder.topText.setTextAppearance(owner, R.style.ListItemHeading);
                holder.centreText.setTextAppearance(owner, R.style.ListItemSubHeading);
                holder.singleText.setTextAppearance(owner, R.style.ListItemHeading);

                {
                    // Default width for both text columns before any flag narrows it: 280 design
                    // units scaled by ScreenMetrics.
                    final int defaultColumnWidth = widthCalculator.scaleWidth(280);
                    holder.topText.setWidth(defaultColumnWidth);
                    holder.centreText.setWidth(defaultColumnWidth);
                }

                if (owner.currentItem.hasImage)
                {
                    holder.imageLeft.setVisibility(View.VISIBLE);
                    holder.imageLeft.setBackgroundResource(owner.currentItem.imageRes);
                }

                if (owner.currentItem.hasSubtitle)
                {
                    holder.imageRight.setVisibility(View.VISIBLE);
                    holder.imageRight.setBackgroundResource(owner.currentItem.iconRes);
                }

                if (owner.currentItem.stateList)
                {
                    holder.imageRight.setVisibility(View.VISIBLE);
                    holder.imageRight.setBackgroundDrawable(owner.currentItem.stateDrawable);
                }

                // A right image narrows both columns to 220; a mark or checkbox narrows them to
                // 190, and because that check runs second, an item with both flags ends at 190.
                if (owner.currentItem.hasSubtitle || owner.currentItem.stateList)
                {
                    applyColumnWidths(holder, 220, 220);
                }

                if (owner.currentItem.hasMark || owner.currentItem.checkable)
                {
                    applyColumnWidths(holder, 190, 190);
                }

                if (owner.currentItem.hasTitle)
                {
                    holder.singleText.setVisibility(View.VISIBLE);
                    holder.singleText.setText(owner.currentItem.title);
                    // The title view carries the whole item as its tag.
                    holder.singleText.setTag(owner.currentItem);
                }

                if (owner.currentItem.hasDrawable)
                {
                    holder.imageLeft.setVisibility(View.VISIBLE);
                    holder.imageLeft.setBackgroundDrawable(owner.currentItem.drawable);
                    // The left image's existing layout params get a fixed square size and are set
                    // back on the view, which makes the new size take effect.
                    final ViewGroup.LayoutParams imgLayout = holder.imageLeft.getLayoutParams();
                    imgLayout.width = UiHelper.dpToPx(40); // Width in dp
                    imgLayout.height = UiHelper.dpToPx(40); // Height in dp
                    holder.imageLeft.setLayoutParams(imgLayout);
                }

                if (owner.currentItem.hasDoubleText)
                {
                    holder.topText.setVisibility(View.VISIBLE);
                    holder.centreText.setVisibility(View.VISIBLE);
                    holder.topText.setText(owner.currentItem.title);
                    holder.centreText.setText(owner.currentItem.subtitle);
                }

                if (owner.currentItem.hasBadge)
                {
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightText.setText(owner.currentItem.detailOne);
                    holder.rightText.setTag((owner.currentItem.detailOne));
                }

                if (owner.currentItem.dividerVisible)
                {
                    holder.onOffButton.setVisibility(View.VISIBLE);
                    holder.onOffButton.setBackgroundResource(R.drawable.bt_on);
                }

                // Runs after the default styles are applied, so the disabled styles override them
                // for the top and centre text.
                if (owner.currentItem.dimmed)
                {
                    holder.topText.setTextAppearance(owner, R.style.ListItemHeadingDisabled);
                    holder.centreText.setTextAppearance(owner, R.style.ListItemSubHeadingDisabled);
                }

                // Shows all four text lines; an exception while setting them is printed and the
                // row is still returned.
                if (owner.currentItem.quarantine)
                {
                    try
                    {
                        holder.topText.setVisibility(View.VISIBLE);
                        holder.centreText.setVisibility(View.VISIBLE);
                        holder.bottomText.setVisibility(View.VISIBLE);
                        holder.belowBottomText.setVisibility(View.VISIBLE);

                        holder.topText.setText(owner.currentItem.title);
                        holder.centreText.setText(owner.currentItem.subtitle);
                        holder.bottomText.setText(owner.currentItem.detailOne);
                        holder.belowBottomText.setText(owner.currentItem.detailTwo);
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // checkable and hasMark share one checkbox and differ only in the style applied;
                // if both are set, hasMark runs last and its style wins.
                if (owner.currentItem.checkable)
                {
                    final boolean checkState = owner.currentItem.checked;
                    if (holder != null)
                    {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        ViewStyler.applyCheckStyle(holder.checkBox);
                        holder.checkBox.setChecked(checkState);
                    }
                    // The Integer position tag lets the owner's click handler find the row; a
                    // non-focusable checkbox leaves row clicks to the list.
                    holder.checkBox.setTag(Integer.valueOf(i));
                    holder.checkBox.setFocusable(false);
                    holder.checkBox.setOnClickListener(owner);
                }

                if (owner.currentItem.hasMark)
                {
                    final boolean checkState = owner.currentItem.checked;
                    if (holder != null)
                    {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        ViewStyler.applyMarkStyle(holder.checkBox);
                        holder.checkBox.setChecked(checkState);
                    }
                    holder.checkBox.setTag(Integer.valueOf(i));
                    holder.checkBox.setFocusable(false);
                    holder.checkBox.setOnClickListener(owner);
                }

                // The radio button only shows the state: it is not clickable and gets no listener,
                // so a change has to come from elsewhere.
                if (owner.currentItem.radio)
                {
                    final boolean checkState = owner.currentItem.checked;
                    if (holder != null)
                    {
                        holder.radioButton.setVisibility(View.VISIBLE);
                        ViewStyler.applyCheckStyle(holder.radioButton);
                        holder.radioButton.setChecked(checkState);
                    }
                    holder.radioButton.setTag(Integer.valueOf(i));
                    holder.radioButton.setFocusable(false);
                    holder.radioButton.setClickable(false);
                }
            }
        }
        return rowView;
    }

    /**
     * Reads the item at position, stores it as owner.currentItem, and reports it enabled unless
     * its disabled flag is set; a position outside items throws from ArrayList.get.
     */
    @Override
    public final boolean isEnabled(final int position)
    {
        final Object listItem = items.get(position);
        owner.currentItem = ((ListItem)listItem);
        return !owner.currentItem.disabled;
    }
}
