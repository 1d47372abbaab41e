/*
 * Confirms that a blocked SMS should be moved to the inbox. A checkbox offers a follow-up list
 * change that depends on the message's status and on the black and white lists. setSelectedSms
 * must be called first, because onCreateDialog reads the status and sender to choose the message
 * text and pendingAction. The checkbox state is tracked in checked through onCheckedChanged, and
 * the OK and cancel buttons go to listener objects that read this fragment. The built dialog is
 * cached in a field until its view is destroyed.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListManager;
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.platform.market.R;

public class DlgFrgSmsBlockingMoveToInboxSubOptions extends DialogFragment implements
CompoundButton.OnCheckedChangeListener
{
    int detailsLayoutId ;
    private AntiSpamLabels selectedSms;
    /**
     * Mirrors the checkbox so a rebuilt dialog can restore the user's choice.
     */
    boolean checked = false;
    /**
     * When set, onCreateDialog returns it unchanged; onDestroyView clears it so the next build is
     * fresh.
     */
    private TabletDialog dialog = null;
    /**
     * Stays -1 when no list change is offered.
     */
    int pendingAction = -1;

    public final void setDetailsLayoutId()
    {
        this.detailsLayoutId = R.id.fl_detailsLayout;
    }

    public final void setSelectedSms( AntiSpamLabels sms )
    {
        this.selectedSms = sms;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
            checked = isChecked;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState )
    {
        // The dialog is kept in a field until its view is destroyed. A rebuilt dialog restores the
        // checkbox from checked, and pendingAction is recomputed from the same selected SMS.
        if ( dialog == null )
        {
            dialog = new TabletDialog(getActivity());

            dialog.setContentView(R.layout.tablet_sms_blocking_dlg_move_to_inbox_sub_options);

            CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_check_box);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(this);

            TextView confirmMessage = (TextView)dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_text_view );
            String msg = "";
            // Status 1 checks the blacklist first and then the whitelist, while statuses 2 through
            // 6 check only the whitelist. Any other status leaves the message empty and
            // pendingAction untouched. For example, status 1 with the sender on the blacklist
            // shows the remove-from-blacklist text and sets pendingAction to 1.
            switch( selectedSms.getStatus() )
            {
            case 1:
            {
            	if( BlackListManager.getInstance().findByNumber( selectedSms.getSender() ) != null )
            	{
                    msg = getActivity().getString( R.string.msg_remove_from_black_list );
                    pendingAction = 1; // remove from blacklist
            	}
            	else
            	{
            		if( !isInWhiteList( selectedSms ) )
            		{
                        msg = getActivity().getString( R.string.msg_add_to_whitelist );
                        pendingAction = 2; // add to whitelist
            		}
            		else
            		{
            			msg = getActivity().getString( R.string.msg_move_to_inbox_ques );
            			// If the sender is already whitelisted, no list change applies: the
            			// checkbox is hidden and pendingAction is not set.
            			checkBox.setVisibility( View.GONE );
            		}
            	}            	
            }
            	break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            {
            	if( !isInWhiteList( selectedSms ) )
        		{
                    msg = getActivity().getString( R.string.msg_add_to_whitelist );
                    pendingAction = 2; // add to whitelist
        		}
        		else
        		{
        			msg = getActivity().getString( R.string.msg_move_to_inbox_ques );
        			checkBox.setVisibility( View.GONE );
        		}
            }
            	break;
            }
            confirmMessage.setText( msg );
            
            Button ok = (Button)dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_ok_button );
            ok.setOnClickListener(new ExcludedLabels(this));
            Button cancel = (Button)dialog.findViewById( R.id.tablet_dlg_sms_blocking_move_to_inbox_sun_options_cancel_button );
            cancel.setOnClickListener(new AppListKind(this));
            
            dialog.setTitle( R.string.title_move_to_inbox );
        }
        return dialog;
    }

    /**
     * Looks up the sender's number in the whitelist; any match counts.
     */
    private static boolean isInWhiteList( AntiSpamLabels sms )
    {
    	return WhiteListManager.getInstance().findByPhoneNumber( sms.getSender()) != null;
    }
    
    
    @Override
    public void onDestroyView()
    {
        if ( getDialog() != null && getRetainInstance() )
        {
        	getDialog().setDismissMessage(null);
        	getDialog().setOnDismissListener( null );
        }
        super.onDestroyView();
        // Cleared after the super call, so the next onCreateDialog builds a new dialog on the
        // current activity.
        dialog = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On resume the cached dialog is shown again if it still exists.
        if( dialog != null )
        {
        	dialog.show();
        }
    }
}
