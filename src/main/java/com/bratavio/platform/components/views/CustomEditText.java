/*
 * EditText that wraps every added TextWatcher in a ComposingAwareWatcher and keeps the wrappers in
 * a list. That list is shared with the WatchedInputConnection the view returns, so the connection
 * and the view see the same watchers.
 */
package com.bratavio.platform.components.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.bratavio.platform.ui.WatchedInputConnection;

import java.util.ArrayList;

public class CustomEditText extends EditText
{
    WatchedInputConnection inputWrapper;
    private ArrayList watchers;

    public CustomEditText(Context context)
    {
        super(context);
        ensureWatchers();
    }

    public CustomEditText(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        ensureWatchers();
    }

    public CustomEditText(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        ensureWatchers();
    }

    /**
     * addTextChangedListener calls this too, so the list exists even if a superclass constructor
     * adds a listener before this class's constructor body runs.
     */
    private void ensureWatchers()
    {
        if(watchers == null)
            watchers = new ArrayList();
    }

    public void addTextChangedListener(TextWatcher textwatcher)
    {
        ensureWatchers();
        ComposingAwareWatcher composingawarewatcher = new ComposingAwareWatcher(this, textwatcher);
        watchers.add(composingawarewatcher);
        super.addTextChangedListener(composingawarewatcher);
    }

    public InputConnection onCreateInputConnection(EditorInfo editorinfo)
    {
        InputConnection inputconnection = super.onCreateInputConnection(editorinfo);
        // One wrapper serves every connection: later calls only swap in the new underlying
        // connection and keep the same watcher list.
        if(inputWrapper == null)
            inputWrapper = new WatchedInputConnection(inputconnection, getEditableText(), watchers);
        else
            inputWrapper.setDelegate(inputconnection);
        return inputWrapper;
    }

    public void removeTextChangedListener(TextWatcher textwatcher)
    {
        ensureWatchers();
        // The stored wrappers compare equal to the watcher they wrap
        int i = -1;
        // Only the first matching wrapper is removed, so a watcher added twice needs two calls; an
        // unknown watcher changes nothing.
        for(int j = 0; j < watchers.size(); j++)
            if(watchers.get(j).equals(textwatcher))
            {
                i = j;
                break;
            }
        if(i >= 0)
        {
            super.removeTextChangedListener((TextWatcher)watchers.remove(i));
        }
    }
}
