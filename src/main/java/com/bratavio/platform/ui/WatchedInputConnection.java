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
     * May be null; every method then returns false, 0 or null and forwards nothing.
     */
    private InputConnection delegate;
    /**
     * Set by setComposingText and cleared only when commitText or finishComposingText reaches a
     * delegate; watchers run only on that change.
     */
    private boolean composingActive;
    private Editable editable;
    /**
     * Stored as passed, so watchers the caller adds to the list later are notified too. The
     * constructor accepts only TextWatcher lists, which keeps the casts in the loops valid.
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
        // The composing flag survives a swap, so a commit on the new delegate still notifies for
        // composing begun on the old one. Null stops all forwarding.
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
        // Like the other pass-through methods, reports false when there is no delegate.
        return delegate == null ? false : delegate.beginBatchEdit();
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#clearMetaKeyStates(int)
     */
    @Override
    public final boolean clearMetaKeyStates(int arg0) {
        return delegate == null ? false : delegate.clearMetaKeyStates(arg0);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#commitCompletion(android.view
     * .inputmethod.CompletionInfo)
     */
    @Override
    public final boolean commitCompletion(CompletionInfo arg0) {
        return delegate == null ? false : delegate.commitCompletion(arg0);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#commitCorrection(android.view
     * .inputmethod.CorrectionInfo)
     */
    @Override
    public final boolean commitCorrection(CorrectionInfo arg0) {
        return delegate == null ? false : delegate.commitCorrection(arg0);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#commitText(java.lang.CharSequence
     * , int)
     */
    @Override
    public final boolean commitText(CharSequence arg0, int arg1) {
        // Returns the delegate's result; watchers run whether it was true or false.
        boolean commitText = false;
        // Without a delegate the flag stays set and no watcher runs, so a later commit with a
        // delegate still notifies.
        if (delegate != null) {
            commitText = delegate.commitText(arg0, arg1);
            // Cleared before the loop, so a watcher that commits again does not start a second
            // round of notifications.
            if (composingActive) {
                composingActive = false;
                // Watchers receive the Editable given at construction, not the committed text. A
                // plain commit with no composing text notifies nobody.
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
    public final boolean deleteSurroundingText(int arg0, int arg1) {
        return delegate == null ? false : delegate.deleteSurroundingText(arg0,
                arg1);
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
        // Same rule as commitText: watchers run only if composing text was set since the last
        // commit.
        boolean commitText = false;
        if (delegate != null) {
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
    public final int getCursorCapsMode(int arg0) {
        return delegate == null ? 0 : delegate.getCursorCapsMode(arg0);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#getExtractedText(android.view
     * .inputmethod.ExtractedTextRequest, int)
     */
    @Override
    public final ExtractedText getExtractedText(ExtractedTextRequest arg0, int arg1) {
        return delegate == null ? null : delegate.getExtractedText(arg0, arg1);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#getSelectedText(int)
     */
    @Override
    public final CharSequence getSelectedText(int arg0) {
        return delegate == null ? null : delegate.getSelectedText(arg0);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#getTextAfterCursor
     * (int, int)
     */
    @Override
    public final CharSequence getTextAfterCursor(int arg0, int arg1) {
        return delegate == null ? null : delegate.getTextAfterCursor(arg0, arg1);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#getTextBeforeCursor(int, int)
     */
    @Override
    public final CharSequence getTextBeforeCursor(int arg0, int arg1) {
        return delegate == null ? null : delegate.getTextBeforeCursor(arg0, arg1);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#performContextMenuAction(int)
     */
    @Override
    public final boolean performContextMenuAction(int arg0) {
        return delegate == null ? false : delegate.performContextMenuAction(arg0);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#performEditorAction(int)
     */
    @Override
    public final boolean performEditorAction(int arg0) {
        return delegate == null ? false : delegate.performEditorAction(arg0);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#performPrivateCommand
     * (java.lang.String, android.os.Bundle)
     */
    @Override
    public final boolean performPrivateCommand(String arg0, Bundle arg1) {
        return delegate == null ? false : delegate.performPrivateCommand(arg0,
                arg1);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#reportFullscreenMode(boolean)
     */
    @Override
    public final boolean reportFullscreenMode(boolean arg0) {
        return delegate == null ? false : delegate.reportFullscreenMode(arg0);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.inputmethod.InputConnection#sendKeyEvent(android.view.KeyEvent
     * )
     */
    @Override
    public final boolean sendKeyEvent(KeyEvent arg0) {
        return delegate == null ? false : delegate.sendKeyEvent(arg0);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setComposingRegion
     * (int, int)
     */
    @Override
    public final boolean setComposingRegion(int arg0, int arg1) {
        // Marking a region does not set the composing flag, so committing it notifies watchers
        // only if setComposingText was also called.
        return delegate == null ? false : delegate.setComposingRegion(arg0, arg1);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setComposingText
     * (java.lang.CharSequence, int)
     */
    @Override
    public final boolean setComposingText(CharSequence arg0, int arg1) {
        // Set before the null check, so it becomes true even when nothing is forwarded and false
        // is returned.
        composingActive = true;
        return delegate == null ? false : delegate.setComposingText(arg0, arg1);
    }

    /*
     * (non-Javadoc)
     * @see android.view.inputmethod.InputConnection#setSelection(int,
     * int)
     */
    @Override
    public final boolean setSelection(int arg0, int arg1) {
        return delegate == null ? false : delegate.setSelection(arg0, arg1);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int arg0, int arg1) {
        return delegate == null ? false : delegate.deleteSurroundingTextInCodePoints(arg0, arg1);
    }

    @Override
    public final boolean requestCursorUpdates(int arg0) {
        return delegate == null ? false : delegate.requestCursorUpdates(arg0);
    }

    @Override
    public final Handler getHandler() {
        return delegate == null ? null : delegate.getHandler();
    }

    @Override
    public final void closeConnection() {
        if (delegate != null) {
            delegate.closeConnection();
        }
    }

    @Override
    public final boolean commitContent(InputContentInfo arg0, int arg1, Bundle arg2) {
        return delegate == null ? false : delegate.commitContent(arg0, arg1, arg2);
    }

}
