package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.bratavio.platform.activation.FieldChainWatcher;

/**
 * Watcher for the second value field (second phone number) for enabling or disabling the save button.
 * 
 */
final class SimContactsTextWatcherTwo implements TextWatcher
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
     * Constructor for SimContactsTextWatcherTwo .
     */
    SimContactsTextWatcherTwo(final FrgAtSimChangeContacts contacts, final TextView[] views)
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
     * Save is disabled only when both normalized numbers are empty. This field is read from s and
     * the first from contactField1.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        if ((0 == contacts.normalizeNumber(s.toString()).length())
                && (0 == contacts.normalizeNumber(contacts.contactField1.getText().toString()).length()))
        {
            contacts.saveButton.setEnabled(false);
        }
        else
        {
            contacts.saveButton.setEnabled(true);
            // Each keystroke that keeps save enabled replaces contactHelper2 with a new
            // FieldChainWatcher.
            contacts.contactHelper2 = new FieldChainWatcher(contacts.saveButton, views);
        }
    }
}
