package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bratavio.platform.market.R;

/**
 * Text watcher to enable save button depending on valid input in the contacts text view
 * 
 */
final class BlockedScreenTextWatcher implements TextWatcher
{
    /**
     * Reference to anti theft blocked screen settings object.
     */
    final FrgAtBlockedScreenSettings settings;

    /**
     * Constructor - initialise member variable with reference of parent object.
     * 
     * @param ref - reference of parent object.
     */
    BlockedScreenTextWatcher(final FrgAtBlockedScreenSettings ref)
    {
        settings = ref;
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
        // The condition reads contactInput instead of the edited text s, so it always reflects
        // that field's current content.
        final Button save = (Button) settings.rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);
        // Save is enabled only when the trimmed contact text is non-empty. Input of only spaces,
        // such as "   ", keeps it disabled.
        if (settings.contactInput.getText().toString().trim() != null
                && settings.contactInput.getText().toString().trim().length() != 0)
        {
            // can enable save button here
            save.setEnabled(true);
        }
        else
        {
            save.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
        // Nothing to handle here
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        // Nothing to handle here
    }

}
