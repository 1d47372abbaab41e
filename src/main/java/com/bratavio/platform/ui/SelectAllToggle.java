package com.bratavio.platform.ui;

import android.widget.Button;

/**
 * Represent a toggling "Select All" and a "Perform Action" button pair.
 */
public final class SelectAllToggle {
    private Button selectButton;
    private Button actionButton;
    /**
     * 0 means not selected and 1 selected; also the index into the labels array.
     */
    private int state;
    private int lastCount;
    private ToggleLabels labels;

    /**
     * @param select Select button.
     * @param action Action button.
     */
    public SelectAllToggle(Button select, Button action) {
        labels = new ToggleLabels(this);
        this.state = 0;
        this.lastCount = 0;
        this.selectButton = select;
        this.actionButton = action;
    }

    /**
     * Update the action button. If value > 0, the button is enabled and shows
     * the value next to the caption, otherwise it is disabled.
     * 
     * @param text Caption string.
     * @param value Could be 0 or > 0.
     */
    public final void update(String text, int value) {

        // Zero always disables; negative values take the enabled branch.
        if (value == 0) {
            ViewStyler.applyDisabledStyle(actionButton);
            actionButton.setEnabled(false);
            actionButton.setText(text);
        } else {
            // The enabled style is applied only on the step from zero to non-zero, so repeated
            // count updates do not restyle the button.
            if (lastCount == 0) {
                ViewStyler.applyEnabledStyle(actionButton);
                actionButton.setEnabled(true);
            }
            // For example "Delete" and 3 give "Delete (3)".
            actionButton.setText(new StringBuilder(text).append(' ')
                            .append('(')
                            .append(value)
                            .append(')')
                            .toString());
        }
        this.lastCount = value;
    }

    /**
     * Set the state.
     * 
     * @param flag Selected if true.
     */
    public final void setState(boolean flag) {
        state = flag ? 1 : 0;
        selectButton.setText(labels.labels[state]);
    }

    /**
     * @return True if selected.
     */
    public final boolean isSelected() {
        return state == 1;
    }

}
