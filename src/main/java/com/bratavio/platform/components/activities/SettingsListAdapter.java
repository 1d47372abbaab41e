/*
 * Adapts a list of ListItem objects to rows of a settings list. Each item's boolean flags choose
 * which row views are shown and filled. getView inflates or reuses a row with a ListItemViewHolder
 * as its tag. It hides every child view, restores the default text styles, then turns on only the
 * views the current item asks for. The owner activity supplies the layout id (listPosition), the
 * item count (listAdapter), a shared currentItem field and the click listener for checkboxes and
 * radio buttons. Both getView and isEnabled overwrite owner.currentItem, so that field holds the
 * last item either method touched.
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
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;

public final class SettingsListAdapter extends ArrayAdapter {
  final SettingsListBaseClass owner;
  /**
   * The same list passed to the superclass; getView and isEnabled index into it by position.
   */
  public ArrayList items;

  public SettingsListAdapter(SettingsListBaseClass owner, Context context, ArrayList items)
  {
    // Uses R.layout.list_item as the row layout when no layout id is given.
    this(owner, context, R.layout.list_item, items);
  }

  /**
   * layoutId is stored on the owner as listPosition and is the layout getView inflates; the
   * superclass always gets R.layout.list_item.
   */
  public SettingsListAdapter(SettingsListBaseClass owner, Context context, int layoutId, ArrayList items) {
    super(context, R.layout.list_item, items);
    this.owner = owner;

    // Writing the layout id onto the owner makes it a setting of the owner, so the most recently
    // built adapter's layout is the one getView inflates.
    owner.listPosition = layoutId;
    this.items = items;
  }

  public final boolean areAllItemsEnabled()
  {
    // Returning false makes ListView ask isEnabled for each row, so rows whose item is marked
    // disabled cannot be selected.
    return false;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ListItemViewHolder holder;
    // A null convertView means a fresh row; otherwise the holder is recovered from the recycled
    // row's tag.
    if (convertView == null) {
      holder = new ListItemViewHolder(this);
      // Inflates the owner's listPosition layout with no parent.
      convertView = ((LayoutInflater)this.owner.getSystemService("layout_inflater")).inflate(this.owner.listPosition, null);
      convertView.setTag(holder);
    } else {
      holder = (ListItemViewHolder)convertView.getTag();
    }
    // Positions at or past the owner's listAdapter count get the row back unchanged, with no
    // binding.
    if (position < this.owner.listAdapter.getCount()) {
      this.owner.currentItem = ((ListItem)this.items.get(position));
      holder.position = position;
      // bindArgs runs before any flag is read, so the item can prepare its flags and texts for
      // this pass.
      this.owner.currentItem.bindArgs();
      if (this.owner.currentItem != null) {
        // The views are found again from this row on every call, replacing whatever the holder
        // held.
        holder.leftImage = ((ImageView)convertView.findViewById(R.id.image_view_left));
        holder.rightImage = ((ImageView)convertView.findViewById(R.id.image_view_right));
        holder.singleText = ((TextView)convertView.findViewById(R.id.single_text_view));
        holder.topText = ((TextView)convertView.findViewById(R.id.tvTop));
        holder.centreText = ((TextView)convertView.findViewById(R.id.tvCentre));
        holder.bottomText = ((TextView)convertView.findViewById(R.id.tvBottom));
        holder.belowBottomText = ((TextView)convertView.findViewById(R.id.tvBelowBottom));
        holder.onOffButton = ((ImageView)convertView.findViewById(R.id.on_off_button));
        holder.rightText = ((TextView)convertView.findViewById(R.id.tvRight));
        holder.rightCheckBox = ((CheckBox)convertView.findViewById(R.id.check_box_right));
        holder.rightRadioButton = ((RadioButton)convertView.findViewById(R.id.radio_button_right));
        // A recycled row keeps the visibility of its last item, so every child view is hidden
        // first and only the current item's flags show views again.
        holder.leftImage.setVisibility(View.GONE);
        holder.rightImage.setVisibility(View.GONE);
        holder.singleText.setVisibility(View.GONE);
        holder.topText.setVisibility(View.GONE);
        holder.centreText.setVisibility(View.GONE);
        holder.bottomText.setVisibility(View.GONE);
        holder.belowBottomText.setVisibility(View.GONE);
        holder.rightText.setVisibility(View.GONE);
        holder.onOffButton.setVisibility(View.GONE);
        holder.rightCheckBox.setVisibility(View.GONE);
        holder.rightRadioButton.setVisibility(View.GONE);
        // Default styles are reapplied on every pass because the dimmed and quarantine branches
        // below change them on recycled rows.
        holder.topText.setTextAppearance(this.owner, R.style.ListItemHeading);
        holder.centreText.setTextAppearance(this.owner, R.style.ListItemSubHeading);
        holder.singleText.setTextAppearance(this.owner, R.style.ListItemHeading);
        if (this.owner.currentItem.hasImage) {
          // A hidden image is INVISIBLE, so it keeps its space and the text stays aligned with rows that
          // show one.
          if (!this.owner.currentItem.invertedCheck)
            holder.leftImage.setVisibility(View.VISIBLE);
          else {
            holder.leftImage.setVisibility(View.INVISIBLE);
          }
          holder.leftImage.setBackgroundResource(this.owner.currentItem.imageRes);
        }
        // Checked after hasImage, so a drawable replaces the left image background and forces it
        // visible. Its width and height are both set to UiHelper.dpToPx(40).
        if (this.owner.currentItem.hasDrawable) {
          holder.leftImage.setVisibility(View.VISIBLE);
          holder.leftImage.setBackgroundDrawable(this.owner.currentItem.drawable);
          ViewGroup.LayoutParams layoutParams = holder.leftImage.getLayoutParams();
          layoutParams.width = UiHelper.dpToPx(40);
          layoutParams.height = UiHelper.dpToPx(40);
          holder.leftImage.setLayoutParams(layoutParams);
        }
        if (this.owner.currentItem.hasSubtitle) {
          holder.rightImage.setVisibility(View.VISIBLE);
          holder.rightImage.setBackgroundResource(this.owner.currentItem.iconRes);
        }
        // Checked after hasSubtitle, so a state drawable replaces the right image background set
        // from iconRes when both flags are true.
        if (this.owner.currentItem.stateList) {
          holder.rightImage.setVisibility(View.VISIBLE);
          holder.rightImage.setBackgroundDrawable(this.owner.currentItem.stateDrawable);
        }
        if (this.owner.currentItem.hasTitle) {
          holder.singleText.setVisibility(View.VISIBLE);
          holder.singleText.setText(this.owner.currentItem.title);
          // The singleText view's tag holds the item itself, while the badge and the controls
          // below carry other kinds of tag.
          holder.singleText.setTag(this.owner.currentItem);
          if (this.owner.currentItem.multiLine) {
            holder.singleText.setSingleLine(false);
          }
        }
        if (this.owner.currentItem.hasDoubleText) {
          holder.topText.setVisibility(View.VISIBLE);
          holder.centreText.setVisibility(View.VISIBLE);
          holder.topText.setText(this.owner.currentItem.title);
          holder.centreText.setText(this.owner.currentItem.subtitle);
        }
        // The badge shows detailOne on the right and keeps the same string in the view's tag.
        if (this.owner.currentItem.hasBadge) {
          holder.rightText.setVisibility(View.VISIBLE);
          holder.rightText.setText(this.owner.currentItem.detailOne);
          holder.rightText.setTag(this.owner.currentItem.detailOne);
        }
        // The flag named dividerVisible shows the on/off image, always with the bt_on background.
        if (this.owner.currentItem.dividerVisible) {
          holder.onOffButton.setVisibility(View.VISIBLE);
          holder.onOffButton.setBackgroundResource(R.drawable.bt_on);
        }
        // Overrides the two heading styles set above; singleText keeps its normal heading style.
        if (this.owner.currentItem.dimmed) {
          holder.topText.setTextAppearance(this.owner, R.style.ListItemHeadingDisabled);
          holder.centreText.setTextAppearance(this.owner, R.style.ListItemSubHeadingDisabled);
        }
        // Shows title, subtitle, detailOne and detailTwo in the four text lines; any exception
        // while setting them is swallowed, so the row keeps whatever part was already applied.
        if (this.owner.currentItem.quarantine)
          try {
            holder.topText.setVisibility(View.VISIBLE);
            holder.centreText.setVisibility(View.VISIBLE);
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.belowBottomText.setVisibility(View.VISIBLE);
            holder.topText.setText(this.owner.currentItem.title);
            holder.centreText.setText(this.owner.currentItem.subtitle);
            holder.bottomText.setText(this.owner.currentItem.detailOne);
            holder.belowBottomText.setText(this.owner.currentItem.detailTwo);
            holder.bottomText.setTextAppearance(this.owner, R.style.ListItemSubHeading);
            holder.belowBottomText.setTextAppearance(this.owner, R.style.ListItemSubHeading);
          }
          catch (Exception e) {
          }
        // The position tag lets the owner's click handler find which row's box was clicked.
        // Turning focusable off keeps the ListView row itself clickable even though it contains a
        // checkbox.
        if (this.owner.currentItem.checkable) {
          boolean checked = this.owner.currentItem.checked;
          if (holder != null) {
            holder.rightCheckBox.setVisibility(View.VISIBLE);
            ViewStyler.styleCheckBox(holder.rightCheckBox);
            holder.rightCheckBox.setChecked(checked);
          }
          holder.rightCheckBox.setTag(Integer.valueOf(position));
          holder.rightCheckBox.setFocusable(false);
          holder.rightCheckBox.setOnClickListener(this.owner);
        }
        // Uses the same rightCheckBox as checkable but with the mark style; if both flags are set
        // this style is applied last.
        if (this.owner.currentItem.hasMark) {
          boolean checked = this.owner.currentItem.checked;
          if (holder != null) {
            holder.rightCheckBox.setVisibility(View.VISIBLE);
            ViewStyler.styleMarkCheckBox(holder.rightCheckBox);
            holder.rightCheckBox.setChecked(checked);
          }
          holder.rightCheckBox.setTag(Integer.valueOf(position));
          holder.rightCheckBox.setFocusable(false);
          holder.rightCheckBox.setOnClickListener(this.owner);
        }
        // The radio button carries the row position and the owner listener in the same way as the
        // checkbox.
        if (this.owner.currentItem.radio) {
          boolean checked = this.owner.currentItem.checked;
          if (holder != null) {
            holder.rightRadioButton.setVisibility(View.VISIBLE);
            ViewStyler.styleRadioButton(holder.rightRadioButton);
            holder.rightRadioButton.setChecked(checked);
          }
          holder.rightRadioButton.setTag(Integer.valueOf(position));
          holder.rightRadioButton.setFocusable(false);
          holder.rightRadioButton.setOnClickListener(this.owner);
        }
      }

    }

    return convertView;
  }

  @Override
  public final boolean isEnabled(int position)
  {
    boolean enabled = true;
    // Also sets owner.currentItem to this position's item as a side effect; a row is enabled
    // unless its item's disabled flag is true.
    this.owner.currentItem = ((ListItem)this.items.get(position));
    if (this.owner.currentItem.disabled)
      enabled = false;

    return enabled;
  }
}
