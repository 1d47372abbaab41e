package com.bratavio.platform.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Gives views the app's look: the button backgrounds bt_on and bt_off (bt_on_disabled for a
 * disabled button), the tap background ontap for clickable rows and panels, the check mark for
 * mark check boxes, and the text appearances of values/styles.xml.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    private static void setLook(View view, int background, int textStyle) {
        view.setBackgroundResource(background);
        if (view instanceof TextView) {
            ((TextView) view).setTextAppearance(view.getContext(), textStyle);
        }
    }

    private static void setText(TextView view, int textStyle) {
        view.setTextAppearance(view.getContext(), textStyle);
    }

    // --- Buttons ---

    public static void styleButton(View button) {
        setLook(button, R.drawable.bt_on, R.style.ButtonText);
    }

    public static void applyButtonStyle(Button button) {
        styleButton(button);
    }

    public static void applyStyle(Button button) {
        styleButton(button);
    }

    public static void applyStyle(CheckBox checkBox) {
        applyCheckStyle(checkBox);
    }

    public static void style(Button button) {
        styleButton(button);
    }

    public static void styleActionButton(Button button) {
        styleButton(button);
    }

    /** Second button of a pair, in the "off" background. */
    public static void styleAlt(Button button) {
        setLook(button, R.drawable.bt_off, R.style.ButtonText);
    }

    public static void styleDialogButton(Button button) {
        setLook(button, R.drawable.bt_on, R.style.DialogButtonText);
    }

    public static void applyDialogStyle(Button button) {
        styleDialogButton(button);
    }

    public static void applyEnabledStyle(View view) {
        setLook(view, R.drawable.bt_on, R.style.ButtonText);
    }

    public static void applyDisabledStyle(View view) {
        setLook(view, R.drawable.bt_on_disabled, R.style.ButtonText);
    }

    /**
     * @return a new background that shows the tap look while pressed
     */
    public static Drawable createButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed},
                Main.appContext.getResources().getDrawable(R.drawable.ontap));
        background.addState(new int[0], Main.appContext.getResources().getDrawable(R.drawable.bt_on));
        return background;
    }

    public static Drawable getArrowBackground() {
        return Main.appContext.getResources().getDrawable(R.drawable.bt_arrow);
    }

    // --- Text fields and check boxes ---

    public static void styleEditText(EditText editText) {
        setText(editText, R.style.EditFieldText);
    }

    public static void applyStyle(EditText editText) {
        styleEditText(editText);
    }

    public static void applyEditStyle(TextView view) {
        setText(view, R.style.EditFieldText);
    }

    public static void styleText(TextView view) {
        setText(view, R.style.DialogEntryText);
    }

    public static void applyStyle(Spinner spinner) {
        spinner.setBackgroundResource(R.drawable.bt_off);
    }

    public static void applyCheckStyle(CompoundButton button) {
        setText(button, R.style.DialogEntryText);
    }

    public static void style(CheckBox checkBox) {
        applyCheckStyle(checkBox);
    }

    public static void styleCheckBox(CheckBox checkBox) {
        applyCheckStyle(checkBox);
    }

    public static void styleRadioButton(RadioButton radioButton) {
        applyCheckStyle(radioButton);
    }

    /** Check box drawn as a check mark. */
    public static void applyMarkStyle(CheckBox checkBox) {
        checkBox.setButtonDrawable(R.drawable.ic_checkmark);
    }

    public static void styleMarkCheckBox(CheckBox checkBox) {
        applyMarkStyle(checkBox);
    }

    // --- Rows and panels ---

    public static void styleView(View view) {
        view.setBackgroundResource(R.drawable.ontap);
    }

    public static void applyViewStyle(View view) {
        styleView(view);
    }

    public static void styleListItem(View view) {
        styleView(view);
    }

    public static void applyListItemStyle(View view) {
        styleView(view);
    }

    public static void styleClickableView(View view) {
        styleView(view);
    }

    public static void styleLayout(RelativeLayout layout) {
        styleView(layout);
    }

    public static void applyCountStyle(View view) {
        styleView(view);
    }

    /** Status panel that takes taps. */
    public static void setPanelActive(View panel) {
        styleView(panel);
    }

    /** Status panel that shows no tap look. */
    public static void setPanelInactive(View panel) {
        panel.setBackgroundResource(0);
    }
}
