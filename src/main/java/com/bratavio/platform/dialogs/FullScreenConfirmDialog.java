/*
 * Shows a full-screen confirmation with a title, a message and either one or two buttons, set up
 * from Intent extras parsed by ConfirmDialogArgs. onCreate picks the single- or two-button layout
 * from isSingleButton and makes only that one visible. Each exit sets a result on the owner
 * activity that carries the dialogId: OK and the single button give RESULT_OK, while Cancel and
 * the back key give RESULT_CANCELED. showSingleButtonDialog builds the extras for the
 * single-button form and starts the dialog through DialogManager.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

public final class FullScreenConfirmDialog extends BaseDialog implements View.OnClickListener 
{
    private ConfirmDialogArgs data;

    public FullScreenConfirmDialog(Activity owner, Intent dlgArguments) {
        super(owner);
        // Arguments are parsed here in the constructor, before onCreate reads them.
        data = new ConfirmDialogArgs(this, dlgArguments);
    }

    @Override
    protected final  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirm_fullscreen);
        TextView txtTitle = (TextView) findViewById(R.id.dlg_confirm_title);
        txtTitle.setText(data.title);
        TextView txtMessage = (TextView) findViewById(R.id.dlg_confirm_message);
        txtMessage.setText(data.message);
        // Only the chosen button layout is made visible; the other keeps whatever visibility the
        // layout file gives it.
        if (data.isSingleButton)
        {
            Button btnSingle = (Button) findViewById(R.id.dlg_confirm_single_btn);
            btnSingle.setText(data.okLabel);
            btnSingle.setOnClickListener(this);
            ViewStyler.styleButton(btnSingle);
            LinearLayout layoutSingleButton = (LinearLayout)findViewById(R.id.dlg_single_btn_layout);
            layoutSingleButton.setVisibility(View.VISIBLE);
            
        }
        else
        {       
        Button btnOk = (Button) findViewById(R.id.dlg_confirm_ok);
        btnOk.setText(data.okLabel);
        btnOk.setOnClickListener(this);
        ViewStyler.styleButton(btnOk);
        Button btnCancel = (Button) findViewById(R.id.dlg_confirm_cancel);
        btnCancel.setText(data.cancelLabel);
        btnCancel.setOnClickListener(this);
        ViewStyler.styleButton(btnCancel);
        LinearLayout layoutDoubleButton = (LinearLayout)findViewById(R.id.dlg_two_btn_layout);
        layoutDoubleButton.setVisibility(View.VISIBLE);
        }
    }
    
     
    /**
     * OK or the single button reports RESULT_OK, Cancel reports RESULT_CANCELED;
     * both pass the dialog id back and dismiss the dialog.
     */
    @Override
    public final void onClick(View v) 
    {
      switch(v.getId())
            {
            case R.id.dlg_confirm_ok:
            case R.id.dlg_confirm_single_btn:
                                    
                Intent okIntent = new Intent();
                okIntent.putExtra("dialogId", data.dialogId);
                // The result is set on the owner activity and the dialog then dismisses itself;
                // the activity is not finished here.
                getOwnerActivity().setResult(Activity.RESULT_OK, okIntent);               
                dismiss();
                break;
					
            case R.id.dlg_confirm_cancel:
              
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra("dialogId", data.dialogId);
                getOwnerActivity().setResult(Activity.RESULT_CANCELED, cancelIntent);
                dismiss();
                break;                        
            }
               
    }
    
    @Override
    public final void onBackPressed ()
    {
      // Back reports the same RESULT_CANCELED and dialogId as the Cancel button before the default
      // back handling runs.
      Intent cancelIntent = new Intent();
      cancelIntent.putExtra ("dialogId", data.dialogId);
      getOwnerActivity().setResult(Activity.RESULT_CANCELED, cancelIntent);
      super.onBackPressed();
    }

       
		
	 /**
	  * Packs the extras that ConfirmDialogArgs reads, with no cancel label since only one button
	  * is shown, and starts the dialog through DialogManager with 31. The given dialogId is
	  * returned unchanged: passing 5 returns 5, and the result intent later carries dialogId 5.
	  */
	 public static final int showSingleButtonDialog( Activity ownerActivity, int dialogId, String title, String message, String okLabel )
	  {
		  Intent arguments = new Intent();
	        arguments.putExtra( "title", title );
	        arguments.putExtra( "message", message );
	        arguments.putExtra( "ok", okLabel );
	        arguments.putExtra("isSingleButton", true);
	        arguments.putExtra ("dialogId", dialogId);    
	        DialogManager.startDialogWithIntent (ownerActivity, arguments, 31);
	    
	    return dialogId;
	  }
}
