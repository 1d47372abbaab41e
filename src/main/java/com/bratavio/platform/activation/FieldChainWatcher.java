package com.bratavio.platform.activation;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.Main;

/**
 * This class is used to chain multiple text fields. Fields get the imeOption
 * `next`, which moves the focus to the next empty field, or `done`, which
 * submits the form through the `submit` button, depending on how many fields
 * are still empty.
 */
public final class FieldChainWatcher implements
    TextWatcher, TextView.OnEditorActionListener
{
    /** Array containing boolean indicating whether each of chained fields
     * is empty or not. */
    private boolean[] emptyFlags;

    /** Array of text fields whose imeOption we will modify. */
    private TextView[] fields;

    /** The button which will be clicked on click of last field. */
    private Button submitButton;

    /** Used to hide the keyboard if last field is submitted by keyboard */
    private IBinder windowToken;

    /** returns the index of the next field, wrapping around to the first. */
    private int nextIndex(int index)
    {
        // Wraps around, so with 3 fields index 2 goes to 0.
        return (index + 1) % fields.length;
    }

    /** Only sets the `nextFocusDownId` of all edittext fields sequentially. */
    private void chainFocusIds(TextView[] textFields)
    {
        // Stops one short of the end, so the last field gets no nextFocusDownId and focus ids do
        // not wrap.
        for(int i = 0; i < textFields.length - 1; i++)
        {
            textFields[i].setNextFocusDownId(
                    textFields[nextIndex(i)].getId() );
        }
    }

    /**
     * Constructs a new instance of this class.
     */
    public FieldChainWatcher(Button submit, TextView[] all_chained_fields)
    {
        submitButton = submit;
        fields = all_chained_fields;

        // Must be sized before refreshImeOptions runs, because that method fills it.
        emptyFlags = new boolean[fields.length];

        // Each call registers this watcher on every field again, so one edit can reach
        // afterTextChanged more than once. Calls after the first see no change in emptiness and
        // return early.
        refreshImeOptions();

        // A zero-length edit always passes the emptiness check, so one empty field is enough to
        // make the IME options be recalculated.
        for(int i = 0; i < emptyFlags.length; i++)
        {
            if(emptyFlags[i])
            {
                // Emulate text change
                afterTextChanged(fields[i].getEditableText());
            }
        }

        chainFocusIds(all_chained_fields);
    }

    /** Refresh imeOptions per last changes in text field states. */
    public void refreshImeOptions()
    {
        // If there's single field then set imeAction to `done`
        if(fields.length == 1)
        {
            // A lone field always uses done, since there is no other field to move to.
            TextView current = fields[0];

            // store the index of this TextView object in it's tag
            current.setTag(0);
            // Set next Action
            current.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Set listeners
            current.setOnEditorActionListener(this);
            current.addTextChangedListener(this);

            // initialize emptyFlags to indicate current state
            emptyFlags[0] = (current.getText().length() == 0);
        }
        else
        {
            // if multiple fields then set imeAction to `next` for all.
            for(int i = 0; i < fields.length; i++)
            {
                TextView current = fields[i];

                // store the index of this TextView object in it's tag
                current.setTag(i);
                // Set next Action
                current.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // Set listeners
                current.setOnEditorActionListener(this);
                current.addTextChangedListener(this);

                // initialize emptyFlags to indicate current state
                emptyFlags[i] = (current.getText().length() == 0);
            }
        }
    }

    /** TextWatch interface implementation from here on */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        return;
    }

    /** TextWatch interface implementation from here on */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after)
    {
        return;
    }

    /** TextWatch interface implementation from here on */
    @Override
    public void afterTextChanged(Editable changed_sequence)
    {
        int editedIndex = -1;

        // Find the edited view
        for(int i = 0; i < fields.length; i++)
        {
            // The changed field is found by comparing Editables. The first match wins, and an
            // Editable from no chained field gives -1 and is ignored.
            if(fields[i].getEditableText().equals(changed_sequence))
            {
                editedIndex = i;
                break;
            }
        }

        if(editedIndex != -1)
        {
            if(changed_sequence.length() == 0)
            {
                emptyFlags[editedIndex] = true;
            }
            else if(emptyFlags[editedIndex])
            {
                emptyFlags[editedIndex] = false;
            }
            else
            {
                // No status change in emptiness
                return;
            }

            // Now, check this updated indicator flags and calculate
            // new imeOptions value to be set.
            int emptyCount = 0;

            for(int i = 0; i < emptyFlags.length; i++)
            {
                if(emptyFlags[i])
                {
                    emptyCount++;
                    // editedIndex is reused here and ends as the last empty index. When emptyCount
                    // is 1, that is the only empty field.
                    editedIndex = i;
                }
            }

            if(emptyCount == 0)
            {
                // Set `done` for all fields
                for(int i = 0; i < fields.length; i++)
                {
                    fields[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            else if(emptyCount == 1)
            {
                // We need to navigate to the sole empty field
                fields[editedIndex].setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Every other field gets next, so pressing next anywhere leads to the one empty
                // field, which then submits.
                int index = nextIndex(editedIndex);
                while(index != editedIndex)
                {
                    fields[index].setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    index = nextIndex(index);
                }
            }
            else
            {
                // Set `next` for all fields
                for(int i = 0; i < fields.length; i++)
                {
                    fields[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
        }
    }

    /** OnEditorActionListener interface implementation from here on */
    @Override
    public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
    {
        boolean requestConsumed = false;
        int fieldIndex;

        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            // `done` is pressed on any of the fields.
            // Just submit the values
            windowToken = v.getWindowToken();
            submitButton.performClick();
            requestConsumed = true;
        }
        else if(actionId == EditorInfo.IME_ACTION_NEXT)
        {
            // Since current EditText field has imeAction 'next', move to next
            // field, skipping already filled fields.
            fieldIndex = (Integer)v.getTag();
            int nextIndex = nextIndex(fieldIndex);

            // Visits every other field once in wrap-around order and stops on returning to the
            // current field.
            while(nextIndex != fieldIndex)
            {
                if(emptyFlags[nextIndex])
                {
                    fields[nextIndex].requestFocus();
                    requestConsumed = true;
                    break;
                }
                nextIndex = nextIndex(nextIndex);
            }

            // Consumed even when no empty field is left, so the default focus move does not
            // happen.
            if(!requestConsumed)
            {
                // Consume this request, since there are no more empty fields.
                requestConsumed = true;
            }
        }
        else
        {
            // Check if this is the last field
            fieldIndex = (Integer)v.getTag();

            // For other actions, such as a plain enter, only the last field acts. Earlier fields
            // return false and keep their default handling.
            if(fields.length == (fieldIndex + 1))
            {
                // See if there are more field
                int nextIndex = nextIndex(fieldIndex);
                while(nextIndex != fieldIndex)
                {
                    if(emptyFlags[nextIndex])
                    {
                        fields[nextIndex].requestFocus();
                        return true;
                    }
                    nextIndex = nextIndex(nextIndex);
                }

                // Since this is the last field and pressing enter here is
                // equivalent to clicking on submit button, we have to submit
                // and hide keyboard
                windowToken = v.getWindowToken();
                submitButton.performClick();
            }
        }

        return requestConsumed;
    }

    /** Method to call to hide keyboard after form submission */
    public void hideKeyboard()
    {
        // Does nothing until a submit has stored a window token.
        if(windowToken != null)
        {
            InputMethodManager manager = (InputMethodManager)Main.appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
