/*
 * Holds the display state of one list row as public flags and values that a renderer reads, filled
 * in from a positional argument array according to a ListItemType. A constructor only stores the
 * type and the array, so title, subtitle, icons and flags stay at their defaults until bindArgs
 * runs, either directly or through setType. setSubtitle and setCheckedArg rewrite the stored
 * arguments so that a later bind keeps the change, while setChecked pins the checked value for the
 * types that guard their read with checkedSet. The array is held by reference, so those writes
 * also land in the caller's array.
 */
package com.bratavio.platform.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.bratavio.platform.components.activities.ListItemType;
import com.bratavio.platform.market.R;

/**
 * Creates a single ListItem
 */
public final class ListItem {
    public String title;
    public String subtitle;
    /**
     * Also set true by some types that read no subtitle from args, such as TEXT_IMAGE and
     * SINGLE_TEXT_MARK_CHECKBOX, so it does not by itself mean subtitle holds text.
     */
    public boolean hasSubtitle;
    /**
     * Leading image resource, read from args[0] by the image-first types; IMAGE_TEXT is the one
     * type that takes it from args[1], after the title.
     */
    public int imageRes;
    public boolean hasImage;
    public boolean hasTitle;
    public boolean hasDrawable;
    public Drawable drawable;
    /**
     * Switch state for the two ON_OFF types; it picks which on or off drawable goes into iconRes,
     * and is read from args[2] only while checkedSet is false.
     */
    public boolean on;
    public boolean dividerVisible;
    public String detailOne;
    public String detailTwo;
    /**
     * Raised by setChecked; once true, the guarded reads in bindArgs keep the current checked and
     * on values instead of reloading them from args. The radio types read checked from args
     * whatever this flag says.
     */
    public boolean checkedSet;
    public boolean checked;
    public boolean hasArrow;
    public boolean hasBadge;
    public boolean hasMark;
    public boolean hasDoubleText;
    public boolean quarantine;
    public boolean checkable;
    /**
     * Only IMAGE_TEXT_CHECKBOX sets it from data, as the negation of its args[2]; the constructors
     * and IMAGE_DRAWABLE_DOUBLE_TEXT write false.
     */
    public boolean invertedCheck;
    public boolean hidden;
    public boolean multiLine;
    public boolean disabled;
    public boolean dimmed;
    public boolean stateList;
    public StateListDrawable stateDrawable;
    public boolean hasDetail;
    public boolean radio;
    /**
     * Trailing icon: args[1] for TEXT_EXPANDER and TEXT_IMAGE, args[2] for DOUBLETEXT_IMAGE,
     * args[3] for DOUBLE_IMAGE_DOUBLE_TEXT, and a fixed on/off drawable for the ON_OFF types.
     */
    public int iconRes;
    public Drawable imageDrawable;
    /**
     * Filled only by the three-argument constructor; bindArgs never reads or writes it.
     */
    public Object value;
    /**
     * Filled only by the constructor that takes a period object.
     */
    public Object trailing;

    /**
     * Positional arguments whose meaning per index depends on type; bindArgs casts each slot to
     * the class its case expects.
     */
    private Object[] args;
    
    private ListItemType type;

    /**
     * Keeps text as value alongside the type and arguments; call bindArgs or setType afterwards to
     * populate the row fields.
     */
    public ListItem(ListItemType listItemTexts, Object text, Object[] object) {
        this.hidden = false;
        this.hasImage = false;
        this.hasSubtitle = false;
        this.hasTitle = false;
        this.hasDrawable = false;
        this.dividerVisible = false;
        this.hasDoubleText = false;
        this.checkedSet = false;
        this.hasArrow = false;
        this.hasBadge = false;
        this.quarantine = false;
        this.invertedCheck = false;
        this.multiLine = false;
        this.hasDetail = false;

        this.value = text;
        this.type = listItemTexts;
        this.args = object;
    }

    /**
     * Same as the constructor above except that value stays null.
     */
    public ListItem(ListItemType listItemTexts, Object[] object) {
        this.hidden = false;
        this.hasImage = false;
        this.hasSubtitle = false;
        this.hasTitle = false;
        this.hasDrawable = false;
        this.dividerVisible = false;
        this.hasDoubleText = false;
        this.checkedSet = false;
        this.hasArrow = false;
        this.hasBadge = false;
        this.quarantine = false;
        this.invertedCheck = false;
        this.multiLine = false;
        this.hasDetail = false;

        this.type = listItemTexts;
        this.args = object;
    }

    /**
     * Keeps period in trailing rather than value, and sets value to null explicitly.
     */
    public ListItem(ListItemType listItemImageText, Object period, Object[] object, byte version) {
        this.hidden = false;
        this.hasImage = false;
        this.hasSubtitle = false;
        this.hasTitle = false;
        this.hasDrawable = false;
        this.dividerVisible = false;
        this.hasDoubleText = false;
        this.checkedSet = false;
        this.hasArrow = false;
        this.hasBadge = false;
        this.quarantine = false;
        this.invertedCheck = false;
        this.multiLine = false;
        this.hasDetail = false;
        

        this.value = null;
        this.type = listItemImageText;
        this.args = object;
        this.trailing = period;

    }

    /**
     * Build the list item according to the type
     */
    public final void bindArgs() {
        // Each cast and index below runs inside this try, so a slot of the wrong class, an array
        // too short, a null args, a null Boolean being unboxed, or a null type at the switch all
        // end in the catch with the fields set before the failure left in place. Example:
        // DOUBLE_TEXT with args {"Title"} sets hasDoubleText and title, then fails reading
        // args[1], so subtitle keeps whatever it held before.
        try {
            // Cases only raise flags and never clear them, so rebinding under a different type
            // keeps flags from the previous one; IMAGE_TEXT then DOUBLE_TEXT leaves hasImage and
            // hasTitle true.
            switch (this.type) {
                // Single Text List Items //

                case TEXT_EXPANDER:

                    // Expected args: {String title, Integer icon}.
                    hasTitle = true;
                    title = (String) args[0];
                    hasSubtitle = true;
                    iconRes = (Integer) args[1];
                    break;

                case TEXT_IMAGE:

                    hasTitle = true;
                    hasSubtitle = true;
                    title = (String) args[0];
                    iconRes = (Integer) args[1];
                    break;

                case DOUBLETEXT_IMAGE:

                    // Expected args: {String title, String subtitle, Integer icon}.
                    hasDoubleText = true;
                    hasSubtitle = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];
                    iconRes = (Integer) args[2];
                    break;

                case DOUBLETEXT_ON_OFF_BUTTON_DISABLED:

                    /**
                     * On Off disbaled indicates that the options are disabled that is they are greyed out and the on off images are disabled too.
                     */
                    hasDoubleText = true;
                    hasSubtitle = true;
                    dimmed = true;
                    disabled = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];

                    // After setChecked, on keeps its last bound value even if args[2] changes,
                    // because setChecked writes checked and never on.
                    if (!checkedSet) {
                        on = (Boolean) args[2];
                    }

                    // Example: args {"Scan", "Daily", true} with checkedSet false gives on true
                    // and iconRes bt_on_disabled; with false it gives bt_off_disabled.
                    if (on) {
                        iconRes = R.drawable.bt_on_disabled;
                    } else {
                        iconRes = R.drawable.bt_off_disabled;
                    }

                    break;

                case DOUBLETEXT_ON_OFF_BUTTON:

                    hasDoubleText = true;
                    hasSubtitle = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];

                    if (!checkedSet) {
                        on = (Boolean) args[2];
                    }

                    if (on) {
                        iconRes = R.drawable.bt_on;
                    } else {
                        iconRes = R.drawable.bt_off;
                    }
                    break;

                case IMAGE_TEXT_CHECKBOX:

                    hasTitle = true;
                    hasImage = true;
                    checkable = true;
                    // Computed from args[2] before the checkedSet guard: an item bound with true
                    // and then given setChecked(false) rebinds with checked false but
                    // invertedCheck still false.
                    invertedCheck = !(Boolean) args[2];
                    // Unlike IMAGE_TEXT, the image comes first here: {Integer image, String title,
                    // Boolean checked}.
                    imageRes = (Integer) args[0];
                    title = (String) args[1];

                    if (!checkedSet) {
                        checked = (Boolean) args[2];
                    }
                    break;

                case SINGLE_TEXT_CHECKBOX:

                    hasTitle = true;
                    checkable = true;
                    title = (String) args[0];

                    if (!checkedSet) {
                        // The Boolean sits at index 1 for this single-text type, so setCheckedArg,
                        // which writes index 2, does not reach it.
                        checked = (Boolean) args[1];
                    }
                    break;

                case TEXT_RADIOBUTTON:

                    radio = true;
                    hasTitle = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];
                    // No checkedSet guard, so every rebind restores checked from args[2];
                    // setCheckedArg is what makes a change survive for radio types.
                    checked = (Boolean) args[2];
                    break;

                case SUBHEADING:
                    // Sets disabled but not hasTitle, unlike the heading types that follow.
                    disabled = true;
                    title = (String) args[0];

                    break;

                case SINGLE_TEXT_HEADING:
                    hasTitle = true;
                    title = (String) args[0];
                    break;
                    
                case SINGLE_TEXT_HEADING_MULTIPLE_LINE:
                    hasTitle = true;
                    multiLine = true;
                    title = (String) args[0];
                    break;

                case SINGLE_TEXT_MARK_CHECKBOX:
                    title = (String) args[0];
                    if (!checkedSet) {
                        checked = (Boolean) args[1];
                    }
                    hasTitle = true;
                    hasSubtitle = true;
                    hasMark = true;
                    break;

                    // Double Text List Items //

                case DOUBLE_TEXT_DISABLED:
                    hasDoubleText = true;
                    dimmed = true;
                    disabled = true;

                    title = (String) args[0];
                    subtitle = (String) args[1];
                    break;

                case DOUBLETEXT_STATELIST_DRAWABLE_IMAGE:

                    hasDoubleText = true;
                    stateList = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];
                    // args[2] must be a StateListDrawable here, not a resource id.
                    stateDrawable = (StateListDrawable) args[2];
                    break;

                case DOUBLETEXT_RADIOBUTTON:

                    hasDoubleText = true;
                    radio = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];
                    // Same unguarded read as TEXT_RADIOBUTTON.
                    checked = (Boolean) args[2];
                    break;

                case DOUBLE_TEXT_CHECKBOX:

                    hasDoubleText = true;
                    checkable = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];

                    if (!checkedSet) {
                        checked = (Boolean) args[2];
                    }

                    break;

                case DOUBLE_TEXT:

                    hasDoubleText = true;
                    title = (String) args[0];
                    subtitle = (String) args[1];
                    break;

                case DOUBLE_TEXT_MARK_CHECKBOX:
                    title = (String) args[0];
                    subtitle = (String) args[1];
                    if (!checkedSet) {
                        checked = (Boolean) args[2];
                    }
                    hasDoubleText = true;
                    hasSubtitle = true;

                    hasMark = true;
                    break;

                    // Image with Double Text List Items //

                case IMAGE_DOUBLE_TEXT:

                    hasImage = true;
                    hasDoubleText = true;
                    imageRes = (Integer) args[0];
                    title = (String) args[1];
                    subtitle = (String) args[2];

                    break;

                case IMAGE_SINGLE_TEXT_MARK_CHECKBOX:
                    imageRes = (Integer) args[0];
                    title = (String) args[1];

                    if (!checkedSet) {
                        checked = (Boolean) args[2];
                    }

                    hasTitle = true;
                    hasImage = true;
                    hasSubtitle = true;
                    hasMark = true;
                    break;

                case IMAGE_DOUBLE_TEXT_MARK_CHECKBOX:

                    imageRes = (Integer) args[0];
                    title = (String) args[1];
                    subtitle = (String) args[2];

                    if (!checkedSet) {
                        // The Boolean is at index 3 because index 2 holds the subtitle;
                        // setCheckedArg writing index 2 would put a Boolean where the String cast
                        // expects the subtitle.
                        checked = (Boolean) args[3];
                    }

                    hasDoubleText = true;
                    hasImage = true;
                    hasSubtitle = true;
                    hasMark = true;

                    break;

                case DOUBLE_IMAGE_DOUBLE_TEXT:
                    hasImage = true;
                    hasSubtitle = true;
                    hasDoubleText = true;
                    imageRes = (Integer) args[0];
                    title = (String) args[1];
                    subtitle = (String) args[2];
                    iconRes = (Integer) args[3];
                    break;

                case IMAGE_TEXT:
                    hasImage = true;
                    hasTitle = true;
                    title = (String) args[0];
                    imageRes = (Integer) args[1];

                    break;

                case IMAGE_DRAWABLE_SINGLE_TEXT:

                    hasDrawable = true;
                    hasTitle = true;
                    drawable = (Drawable) args[0];
                    title = (String) args[1];
                    break;

                case IMAGE_DRAWABLE_SINGLE_TEXT_CHECKBOX:
                    hasDrawable = true;
                    hasTitle = true;
                    hasMark = true;
                    drawable = (Drawable) args[0];
                    title = (String) args[1];
                    if (!checkedSet) {
                        checked = (Boolean) args[2];
                    }
                    break;

                case IMAGE_DRAWABLE_DOUBLE_TEXT:
                    // Uses imageDrawable and hasImage, not the drawable and hasDrawable pair used
                    // by the single-text drawable types.
                    hasImage = true;
                    hasDoubleText = true;
                    invertedCheck = false;
                    hasDetail = true;
                    imageDrawable = (Drawable) args[0];
                    title = (String) args[1];
                    subtitle = (String) args[2];
                    break;

                // Quarantine List Items //

                case QURANTINE_MAIN:
                    // Expected args: {Integer image, String title, String subtitle, String
                    // detailOne, String detailTwo}; RESTORE and REMOVE add a Boolean checked at
                    // index 5.
                    quarantine = true;
                    hasImage = true;
                    imageRes = (Integer) args[0];
                    title = (String) args[1];
                    subtitle = (String) args[2];
                    detailOne = (String) args[3];
                    detailTwo = (String) args[4];

                    break;

                case QURANTINE_RESTORE:
                    quarantine = true;
                    hasImage = true;
                    checkable = true;

                    imageRes = (Integer) args[0];
                    title = (String) args[1];
                    subtitle = (String) args[2];
                    detailOne = (String) args[3];
                    detailTwo = (String) args[4];

                    if (!checkedSet) {
                        checked = (Boolean) args[5];
                    }

                    break;

                case QURANTINE_REMOVE:
                    quarantine = true;
                    hasImage = true;
                    hasMark = true;

                    imageRes = (Integer) args[0];
                    title = (String) args[1];
                    subtitle = (String) args[2];
                    detailOne = (String) args[3];
                    detailTwo = (String) args[4];

                    if (!checkedSet) {
                        checked = (Boolean) args[5];
                    }
                    break;

                // A type not named above leaves every field as it was.
                default:
                    break;

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * Set the list item type i.e the Single Text List Item, Double Text List
     * Item, Image with Double Text List Item, Double + 1 Text with Image List
     * Items, and rebuild the item
     * 
     * @param listType ListItemType The type of List
     */
    public final void setType(ListItemType listType) {
        // The type is assigned before binding so the switch runs on the new type.
        this.type = listType;
        this.bindArgs();
    }

    /**
     * A setter method to set the subtitle of the list item. Often used to
     * mutate the subtitle text.
     * 
     * @param subTitleText
     *            The subtitle string of the item
     */
    public final void setSubtitle(String subTitleText) {
        // Written where the type's bind reads the subtitle, so the next bind keeps it. Types that
        // read no subtitle from args keep it in the field alone.
        this.subtitle = subTitleText;
        // Example: IMAGE_DOUBLE_TEXT with args {icon, "Name", "Old"}; setSubtitle("New") stores
        // "New" in the field and in args[2], so a later setType(IMAGE_DOUBLE_TEXT) still yields
        // title "Name" and subtitle "New". No rebind happens here.
        switch (this.type) {
            case IMAGE_DOUBLE_TEXT:
            case IMAGE_DOUBLE_TEXT_MARK_CHECKBOX:
            case DOUBLE_IMAGE_DOUBLE_TEXT:
            case IMAGE_DRAWABLE_DOUBLE_TEXT:
            case QURANTINE_MAIN:
            case QURANTINE_RESTORE:
            case QURANTINE_REMOVE:
                this.args[2] = subTitleText;
                break;

            case TEXT_EXPANDER:
            case TEXT_IMAGE:
            case IMAGE_TEXT_CHECKBOX:
            case SINGLE_TEXT_CHECKBOX:
            case SUBHEADING:
            case SINGLE_TEXT_HEADING:
            case SINGLE_TEXT_HEADING_MULTIPLE_LINE:
            case SINGLE_TEXT_MARK_CHECKBOX:
            case IMAGE_SINGLE_TEXT_MARK_CHECKBOX:
            case IMAGE_TEXT:
            case IMAGE_DRAWABLE_SINGLE_TEXT:
            case IMAGE_DRAWABLE_SINGLE_TEXT_CHECKBOX:
                break;

            default:
                // Reached by the double-text, radio and ON_OFF types that read subtitle from
                // args[1], and by any type not named in this switch.
                this.args[1] = subTitleText;
                break;
        }
    }

    /**
     * Replace the third argument used when the item is rebuilt.
     * 
     * @param isChecked The boolean value stored as the third argument
     */
    public final void setCheckedArg(boolean isChecked) {
        // Written whatever the type; it reaches the next bind only for types reading a Boolean at
        // args[2], and throws ArrayIndexOutOfBoundsException here for arrays shorter than three,
        // outside any try.
        this.args[2] = isChecked;
    }

    /**
     * Set the checked value.
     * 
     * @param value Set the checked status of a list item whether it's on or off
     *            (true or false)
     */
    public final void setChecked(boolean value) {
        // Takes effect in fields immediately; on the next bind, checkedSet keeps the guarded types
        // from overwriting it.
        this.checked = value;
        this.checkedSet = true;
    }
}
