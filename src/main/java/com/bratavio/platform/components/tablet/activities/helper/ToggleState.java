/*
 * Pairs a fixed label with a boolean that can be set, read or flipped; the flag starts false.
 */
package com.bratavio.platform.components.tablet.activities.helper;

public final class ToggleState {
    private boolean flag;
    private String label;

    public ToggleState(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final void toggleFlag() {
        flag = !flag;
    }
}
