/*
 * Makes separate RadioButtons act as one exclusive group. Checking any registered button unchecks
 * all the others, then reports the checked button's id to a RadioGroup listener, passing null as
 * the group.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Vector;

public final class RadioButtonGroup implements CompoundButton.OnCheckedChangeListener {
    private Vector buttons;
    private RadioGroup.OnCheckedChangeListener delegate;

    public RadioButtonGroup(RadioGroup.OnCheckedChangeListener listener) {
        this.delegate = listener;
        buttons = new Vector();
    }

    public final void addButton(RadioButton button) {
        buttons.add(button);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton param, boolean checked) {
        // Unchecking the other buttons re-enters this method with checked false, which does
        // nothing. So the delegate hears only about the button that became checked.
        if (checked) {
            for (int i = buttons.size() - 1; i >= 0; i--) {
                RadioButton button = (RadioButton) buttons.get(i);
                if (button != param) {
                    button.setChecked(false);
                }
            }
            delegate.onCheckedChanged(null, param.getId());
        }
    }
}
