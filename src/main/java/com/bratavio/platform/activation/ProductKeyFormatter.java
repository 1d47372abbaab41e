package com.bratavio.platform.activation;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * This class implements the format specifications for product key
 * as found in the values folder and applies them on the EditText on
 * which this is attached.
 */
public final class ProductKeyFormatter implements TextWatcher
{
    /**
     * Guard set while afterTextChanged rewrites the content, so that the
     * resulting change events are ignored
     */
    private boolean updating;

    /**
     * current position of the cursor in edittext field after insert/delete
     */
    private int cursorPosition;

    /**
     * flag set when the last change was not a pure deletion
     */
    private boolean pendingDelete;


    /**
     * The character to use for separation.
     */
    public final String separator;

    /**
     * The length of the key without separators.
     */
    public final int keyLength;

    /**
     * The number of parts to partition the key into.
     */
    public final int partCount;

    /**
     * Length of each part of the key to group characters of key
     */
    public final int partSize;

    /**
     * The length this key should be after formatting.
     */
    public final int maxLength;


    /** Constructs a formatter that formats the specified EditText field */
    public ProductKeyFormatter(EditText field)
    {
        // Load product key parameters
        separator = Main.appContext.getString(R.string.product_key_separator);
        // The resource text must be an integer, otherwise parseInt throws NumberFormatException.
        keyLength = Integer.parseInt(Main.appContext.getString(R.string.product_key_length));
        partCount = Integer.parseInt(Main.appContext.getString(R.string.product_key_parts));

        // For example, a key length of 16, 4 parts and separator "-" give maxLength 19 and
        // partSize 4. partSize must be at least 1, because it is used as a modulus below.
        maxLength = keyLength + (partCount - 1) * separator.length();
        partSize = keyLength/partCount;

        if(field != null)
        {
            // Existing filters are kept and the length cap and upper-casing are added after them.
            // The cap counts separators as well.
            InputFilter[] currentFilters = field.getFilters();
            InputFilter[] newFilters = new InputFilter[currentFilters.length + 2];

            System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);

            newFilters[currentFilters.length] = new InputFilter.LengthFilter(maxLength);
            newFilters[currentFilters.length + 1] = new InputFilter.AllCaps();

            field.setFilters(newFilters);
        }
    }

    /*
     * increment cursorPosition is currentPosition is less than the
     * required position
     */
    private void advanceCursor(int requiredPosition)
    {
        // The formatted cursor moves one step per character written, but never past the caller's
        // position.
        if(cursorPosition < requiredPosition)
        {
            cursorPosition++;
        }
    }

    /** TextWatcher interface implementation from here on */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if(updating)
        {
            return;
        }
    }

    /** TextWatch interface implementation from here on */
    @Override
    public synchronized void afterTextChanged(Editable s)
    {
        // The clear and append below fire this watcher again. The guard stops that from recursing.
        if(updating)  return;
        updating = true;

        // Carry out normal change operation, after filter(s) are applied,
        // but without the separator(s) and in upper case

        int currentPos = Selection.getSelectionStart(s);
        String string = s.toString();

        int charCount = 0;
        boolean breakLoop = false;

        String newString;

        // The cursor is worked out again from scratch while the key is rebuilt.
        cursorPosition = 0;

        // We know the length of new string we will create will
        // not exceed pure product key length plus number of separators
        // required.
        StringBuilder builder = new StringBuilder(maxLength + separator.length());

        // Step 1: Generate formatted product key
        // parse each char from the string and see if it is a valid character
        for(int index = 0; index < string.length(); index++)
        {
            char c = string.charAt(index);

            // Every character that is not a letter or digit is dropped, including old separators,
            // so the grouping is rebuilt each time.
            if((Character.isDigit(c)) || (Character.isLetter(c)))
            {
                // breakLoop is set after each full group, so a separator is written only when
                // another character follows it.
                if(breakLoop)
                {
                    // Add a separator
                    builder.append(separator);

                    // The lengths match only when the input lacked this separator. The target
                    // moves one right, so pasting "ABCDE" with groups of 4 gives "ABCD-E" with the
                    // cursor at 6, not 5.
                    if(builder.length() == string.length())
                    {
                        currentPos++;
                    }
                    advanceCursor(currentPos);
                }

                // we have a char here which is in capital
                builder.append(Character.toUpperCase(c));
                charCount++;

                // check if char  = GroupingSize, if so check for separator
                breakLoop = ((charCount % partSize) == 0);

                advanceCursor(currentPos);
            }
        }

        // Step 2: Add a trailing separator if characters have been inserted
        // and the number of characters is a multiple of partSize.
        if(pendingDelete && ((charCount % partSize) == 0))
        {
            if(builder.length() == cursorPosition)
            {
                currentPos++;
            }
            builder.append(separator);
            advanceCursor(currentPos);
        }

        // Step 3: Normalize cursor end of formatted key
        cursorPosition = (cursorPosition < maxLength ? cursorPosition : maxLength);

        // Step 4: trim extra characters if any and apply the
        // modified string to Editable sequence
        int builderLength = builder.length();
        // Trims to maxLength, because the trailing separator can push the text one past it.
        newString = builder.substring(0, (builderLength < maxLength ? builderLength : maxLength));

        // apply the new content to Editable object
        s.clear();
        s.append(newString);

        // apply the cursor position to Editable object
        Selection.setSelection(s, cursorPosition);

        updating = false;
    }

    /** TextWatch interface implementation from here on */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        if(updating)  return;

        // The flag is set for any change and cleared for pure deletions.
        pendingDelete = true;

        // No inserted characters means a pure deletion.
        if(after == 0)
        {
            pendingDelete = false;
            s.subSequence(start, start + count).toString().equals(separator);
        }
    }
}
