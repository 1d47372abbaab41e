/*
 * Forwards each InputConnection call it implements to a replaceable delegate and adds one
 * behaviour: after composing text has been set, the next commitText or finishComposingText that
 * reaches a delegate calls afterTextChanged on each supplied TextWatcher with the stored Editable.
 * setComposingText raises the composingActive flag and those two calls lower it, so watchers run
 * once per composing session rather than on each composing update. While the delegate is null,
 * every call returns false, 0 or null and does nothing else.
 */
package com.bratavio.platform.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

/**
 * Provide a watchable InputConnection for InputConnection wrappers.
 */
public final class WatchedInputConnection implements InputConnection {

    /**
     * May be null; every forwarding method checks it before use.
     */
    private InputConnection delegate;
    /**
     * Raised by setComposingText even with no delegate, lowered only by a commitText or
     * finishComposingText that finds a delegate.
     */
    private boolean composingActive;
    /**
     * Passed unchanged to each afterTextChanged call; this class never reads or edits it.
     */
    private Editable editable;
    /**
     * Raw list cast back to ArrayList<TextWatcher> when iterated. It is held by reference, so
     * watchers the owner adds later are notified too; it must be non-null by the time a composing
     * commit notifies.
     */
    private ArrayList watchers;

    /**
     * @param connection Connection to delegate to
     * @param editable Editable passed to the watchers
     * @param watchers Watchers notified when composing text is committed
     */
    public WatchedInputConnection(InputConnection connection,
                    Editable editable,
                    ArrayList<TextWatcher> watchers) {
        delegate = connection;
        this.editable = editable;
        this.watchers = watchers;
    }

    /**
     * @param connection Connection to delegate to
     */
    public final void setDelegate(InputConnection connection) {
        // composingActive is kept across the swap, so composing begun on the old delegate makes
        // the next commit on the new one notify the watchers.
        delegate = connection;
    }

    /**
     * @return Whether composing text was set since the last commit
     */
    public final boolean isComposingActive() {
        return composingActive;
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#beginBatchEdit()
     */
    @Override
    public final boolean beginBatchEdit() {
        // Null-delegate pattern used throughout: report failure (false, 0 or null) rather than
        // throw.
        return delegate == null ? false : delegate.beginBatchEdit();
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#clearMetaKeyStates(int)
     */
    @Override
    public final boolean clearMetaKeyStates(int states) {
        return delegate == null ? false : delegate.clearMetaKeyStates(states);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#commitCompletion(android.view
     * .inputmethod.CompletionInfo)
     */
    @Override
    public final boolean commitCompletion(CompletionInfo text) {
        return delegate == null ? false : delegate.commitCompletion(text);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#commitCorrection(android.view
     * .inputmethod.CorrectionInfo)
     */
    @Override
    public final boolean commitCorrection(CorrectionInfo correctionInfo) {
        return delegate == null ? false : delegate.commitCorrection(correctionInfo);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#commitText(java.lang.CharSequence
     * , int)
     */
    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        // The delegate commits first so watchers see the text after the commit. Example:
        // setComposingText("he"), setComposingText("hel"), then commitText("hello", 1) calls
        // afterTextChanged once per watcher, not three times. The delegate's result is returned
        // and watchers are notified even when it is false.
        boolean commitText = false;
        if (delegate != null) {
            commitText = delegate.commitText(text, newCursorPosition);
            // Flag cleared before notifying, so a watcher that triggers another commit does not
            // notify a second time.
            if (composingActive) {
                composingActive = false;
                for (TextWatcher twatcher : (ArrayList<TextWatcher>) watchers) {
                    twatcher.afterTextChanged(editable);
                }
            }
        }
        return commitText;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#deleteSurroundingText(int,
     * int)
     */
    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return delegate == null ? false : delegate.deleteSurroundingText(beforeLength,
                afterLength);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#endBatchEdit()
     */
    @Override
    public final boolean endBatchEdit() {
        return delegate == null ? false : delegate.endBatchEdit();
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#finishComposingText()
     */
    @Override
    public final boolean finishComposingText() {
        boolean commitText = false;
        if (delegate != null) {
            // Same sequence as commitText: the delegate finishes first, then one notification if
            // composing was active.
            commitText = delegate.finishComposingText();
            if (composingActive) {
                composingActive = false;
                for (TextWatcher twatcher : (ArrayList<TextWatcher>) watchers) {
                    twatcher.afterTextChanged(editable);
                }
            }
        }
        return commitText;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#getCursorCapsMode(int)
     */
    @Override
    public final int getCursorCapsMode(int reqModes) {
        // 0 means no caps mode requested, the neutral value when there is nothing to ask.
        return delegate == null ? 0 : delegate.getCursorCapsMode(reqModes);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#getExtractedText(android.view
     * .inputmethod.ExtractedTextRequest, int)
     */
    @Override
    public final ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return delegate == null ? null : delegate.getExtractedText(request, flags);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#getSelectedText(int)
     */
    @Override
    public final CharSequence getSelectedText(int flags) {
        return delegate == null ? null : delegate.getSelectedText(flags);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#getTextAfterCursor
     * (int, int)
     */
    @Override
    public final CharSequence getTextAfterCursor(int n, int flags) {
        return delegate == null ? null : delegate.getTextAfterCursor(n, flags);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#getTextBeforeCursor(int, int)
     */
    @Override
    public final CharSequence getTextBeforeCursor(int n, int flags) {
        return delegate == null ? null : delegate.getTextBeforeCursor(n, flags);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#performContextMenuAction(int)
     */
    @Override
    public final boolean performContextMenuAction(int id) {
        return delegate == null ? false : delegate.performContextMenuAction(id);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#performEditorAction(int)
     */
    @Override
    public final boolean performEditorAction(int editorAction) {
        return delegate == null ? false : delegate.performEditorAction(editorAction);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#performPrivateCommand
     * (java.lang.String, android.os.Bundle)
     */
    @Override
    public final boolean performPrivateCommand(String action, Bundle data) {
        return delegate == null ? false : delegate.performPrivateCommand(action,
                data);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#reportFullscreenMode(boolean)
     */
    @Override
    public final boolean reportFullscreenMode(boolean enabled) {
        return delegate == null ? false : delegate.reportFullscreenMode(enabled);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#sendKeyEvent(android.view.KeyEvent
     * )
     */
    @Override
    public final boolean sendKeyEvent(KeyEvent event) {
        return delegate == null ? false : delegate.sendKeyEvent(event);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setComposingRegion
     * (int, int)
     */
    @Override
    public final boolean setComposingRegion(int start, int end) {
        return delegate == null ? false : delegate.setComposingRegion(start, end);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setComposingText
     * (java.lang.CharSequence, int)
     */
    @Override
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Set before the null check, so with no delegate the flag still goes up and the first
        // commit after a delegate is installed notifies.
        composingActive = true;
        return delegate == null ? false : delegate.setComposingText(text, newCursorPosition);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setSelection(int,
     * int)
     */
    @Override
    public final boolean setSelection(int start, int end) {
        return delegate == null ? false : delegate.setSelection(start, end);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // Later-API methods below forward the same way, with the same null-delegate defaults.
        return delegate == null ? false : delegate.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    @Override
    public final boolean requestCursorUpdates(int cursorUpdateMode) {
        return delegate == null ? false : delegate.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public final Handler getHandler() {
        return delegate == null ? null : delegate.getHandler();
    }

    @Override
    public final void closeConnection() {
        // With no delegate this does nothing; it clears neither the delegate nor composingActive.
        if (delegate != null) {
            delegate.closeConnection();
        }
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return delegate == null ? false : delegate.commitContent(inputContentInfo, flags, opts);
    }

}
