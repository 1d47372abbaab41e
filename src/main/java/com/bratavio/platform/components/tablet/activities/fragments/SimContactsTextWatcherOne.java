package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.bratavio.platform.activation.FieldChainWatcher;

/**
 * Watcher for the first value field (first phone number) for enabling or disabling the save button.
 * 
 */
final class SimContactsTextWatcherOne implements TextWatcher
{

    /**
     * Reference to java class object.
     */
    final FrgAtSimChangeContacts contacts;

    /**
     * Array of references to necessary input fields.
     */
    final TextView[] views;

    /**
     * Constructor for SimContactsTextWatcherOne.
     */
    SimContactsTextWatcherOne(final FrgAtSimChangeContacts contacts, final TextView[] views)
    {
        this.contacts = contacts;
        this.views = views;
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
        ;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
        ;
    }

    /**
     * Save stays enabled while either field holds a number that is non-empty after
     * normalizeNumber. This field is read from s and the other from contactField2.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        if ((0 == contacts.normalizeNumber(s.toString()).length())
                && (0 == contacts.normalizeNumber(contacts.contactField2.getText().toString()).length()))
        {
            contacts.saveButton.setEnabled(false);
        }
        else
        {
            contacts.saveButton.setEnabled(true);
            // Each keystroke that leaves save enabled creates a new FieldChainWatcher, which
            // replaces contactHelper1.
            contacts.contactHelper1 = new FieldChainWatcher(contacts.saveButton, views);
        }
    }
}
