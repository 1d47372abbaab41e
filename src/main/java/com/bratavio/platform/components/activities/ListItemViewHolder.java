package com.bratavio.platform.components.activities;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratavio.platform.market.R;

final class ListItemViewHolder {
  ImageView leftImage;
  ImageView rightImage;
  TextView singleText;
  TextView topText;
  TextView centreText;
  TextView bottomText;
  TextView belowBottomText;
  ImageView onOffButton;
  TextView rightText;
  CheckBox rightCheckBox;
  RadioButton rightRadioButton;
  int position;
  /**
   * The adapter that created this holder; its owner activity is where the constructor looks up the
   * initial view references.
   */
  final SettingsListAdapter adapter;

  public ListItemViewHolder(SettingsListAdapter adapter) {
    this.adapter = adapter;
    // These lookups search the owner activity, not a row; getView reassigns every one of these
    // fields from the inflated row view before using them.
    leftImage = ((ImageView)adapter.owner.findViewById(R.id.image_view_left));
    rightImage = ((ImageView)adapter.owner.findViewById(R.id.image_view_right));
    singleText = ((TextView)adapter.owner.findViewById(R.id.single_text_view));
    topText = ((TextView)adapter.owner.findViewById(R.id.tvTop));
    centreText = ((TextView)adapter.owner.findViewById(R.id.tvCentre));
    bottomText = ((TextView)adapter.owner.findViewById(R.id.tvBottom));
    belowBottomText = ((TextView)adapter.owner.findViewById(R.id.tvBelowBottom));
    onOffButton = ((ImageView)adapter.owner.findViewById(R.id.on_off_button));
    rightText = ((TextView)adapter.owner.findViewById(R.id.tvRight));
    rightCheckBox = ((CheckBox)adapter.owner.findViewById(R.id.check_box_right));
    rightRadioButton = ((RadioButton)adapter.owner.findViewById(R.id.radio_button_right));
  }
}
