package com.bratavio.platform.components.activities;

import android.text.ClipboardManager;
import android.widget.EditText;

/**
 * Base of the screens that take an e-mail address twice. The focus listeners empty the clipboard
 * when it holds text of the address field, so the confirmation has to be typed, not pasted.
 */
public abstract class ScrActivationDetailsBase extends ScrActivationBase {
    EditText primaryInput;

    ClipboardManager clearableInput;
}
