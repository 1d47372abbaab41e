/*
 * Reads the texts and options for FullScreenConfirmDialog from an Intent's extras. A missing
 * title, OK label or cancel label falls back to a resource string, and a missing message becomes
 * empty. The owner must already have a context, because the defaults are read from it.
 */
package com.bratavio.platform.dialogs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.platform.market.R;

final class ConfirmDialogArgs 
{
    final FullScreenConfirmDialog    owner;
    
    final String            title;
    final String            message;
    final String            okLabel;
    final String            cancelLabel;
    int 					dialogId;
    
    final boolean			isSingleButton;

    
    public ConfirmDialogArgs (FullScreenConfirmDialog owner, Intent dlgArguments)
    {
        this.owner = owner;
        Context context = this.owner.getContext ();
		// Defaults to false, so the two-button layout is used unless the caller asks for one
		// button.
		isSingleButton = dlgArguments.getBooleanExtra( "isSingleButton", false );
        
        Log.i("Mobsec", "Resources--"+isSingleButton);
       
        String t = dlgArguments.getStringExtra( "title" );
        this.title = (null != t) ? t : context.getString (R.string.title_dlg_confirm);
        
        String m = dlgArguments.getStringExtra( "message" );
        this.message = (null != m) ? m : "";
        
        String ok = dlgArguments.getStringExtra( "ok" );
        this.okLabel = (null != ok) ? ok : context.getString (R.string.btn_ok);
        
        String cancel = dlgArguments.getStringExtra( "cancel" );
        this.cancelLabel = (null != cancel) ? cancel : context.getString (R.string.btn_cancel);
        
        // A missing dialogId extra gives 8, and the dialog puts this value into every result it
        // sets.
        this.dialogId = dlgArguments.getIntExtra("dialogId", 8);
    }
    
}
