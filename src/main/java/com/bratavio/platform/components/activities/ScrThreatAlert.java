/*
 * Shows queued detections one at a time in a dialog, always taking the entry at the end of the
 * shared ThreatList queue. An app entry (ScanItem) offers Uninstall and Skip unless its status is
 * 4, while a file entry (ThreatInfo) only offers OK. Each button removes the entry, and
 * showCurrentThreat then moves to the next one or finishes when the queue is empty. Uninstall
 * opens the system delete screen and sets uninstallPending, so the pause and restart this causes
 * neither close nor redraw the dialog; onActivityResult then reports the item and continues.
 * Whenever the activity finishes or is destroyed, releaseThreats empties what is left and counts
 * unhandled app entries toward the notification threat count.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanManager;
import com.bratavio.virusprotection.ThreatInfo;
import com.bratavio.virusprotection.ThreatList;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.receivers.ThreatAlertUninstallReceiver;
import com.bratavio.platform.components.receivers.ThreatAlertUpdateReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ResourceLookup;
import com.bratavio.platform.ui.ViewStyler;

public class ScrThreatAlert extends Activity implements View.OnClickListener 
{
	/**
	 * Resolved once when the class loads and shared by every instance; shown as the action taken
	 * for entries whose status is 4.
	 */
	private static final String skippedLabel = ResourceLookup.getString(R.string.STR_SKIPPED);
	private ThreatAlertUpdateReceiver updateReceiver;
	private ThreatAlertUninstallReceiver uninstallReceiver;
	/**
	 * Fetched anew in showCurrentThreat; the entry returned by last() is both the one shown and
	 * the one later removed with removeLast().
	 */
	private ThreatList threatQueue;
	/**
	 * Either a ScanItem or, in every other case, cast as a ThreatInfo. It keeps pointing at the
	 * entry after that entry is removed from the queue, and showCurrentThreat relies on this when
	 * reporting a finished uninstall.
	 */
	private Object currentThreat; 
	/**
	 * True from the Uninstall click until showCurrentThreat or finishActivity clears it; while it
	 * is set, onPause does not finish and onStart does not redraw.
	 */
	private boolean uninstallPending = false;
	private boolean cleanupDone;

	/**
	 * Drains the queue once and counts every ScanItem left in it whose status is not 4 as skipped.
	 * Example: two ScanItems, one with status 4, plus one ThreatInfo give skippedThreats 1, so the
	 * threat count grows by 1 and notification 6 is shown.
	 */
	private void releaseThreats()
    {
	    int	skippedThreats;
	    
	    if (!cleanupDone)
	    {
	        skippedThreats = 0;
	        
        	// Set before draining, so the second call from onDestroy after finish does not count
        	// the same entries again.
        	cleanupDone = true;

        	// Leaves currentThreat null once the queue is empty.
        	while ((currentThreat = threatQueue.last()) != null)
        	{
       			threatQueue.removeLast();
       			if ((currentThreat instanceof ScanItem) && (((ScanItem) currentThreat).getStatus() != 4))
       				skippedThreats += 1;
       		}
       		
       		threatQueue.clear();
       		
       		if (skippedThreats > 0)
       		{
       			StatusNotifier.setThreatCount(StatusNotifier.getThreatCount() + skippedThreats);
    			StatusNotifier.showNotification(6, StatusNotifier.getNotificationText(6));
       		}
        }
	    
	    // Sits outside the cleanupDone guard, but the null check makes repeat calls do nothing.
	    if (updateReceiver != null)
	    {
    		updateReceiver.detach();
    		updateReceiver = null;
	    }
    }

    /**
     * Redraws the dialog for the entry now at the end of the queue, or finishes when there is
     * none.
     */
    public final void showCurrentThreat()
    {
        ScanManager     threatRecorder;
        
		// After a return from the system uninstall screen, currentThreat still names the
		// uninstalled item, which onClick already removed from the queue, so it is reported to
		// ScanManager before being replaced.
		if (uninstallPending == true)
		{
			threatRecorder = ScanManager.getInstance();
			threatRecorder.handle(30, currentThreat);
		}

		uninstallPending = false;

		threatQueue = ThreatList.getInstance();

		currentThreat = threatQueue.last();
		if (currentThreat == null)
			finish();
		else if (currentThreat instanceof ScanItem)
		{
			ScanItem	threat = (ScanItem) currentThreat;
			String		messageText;
			
            // Each branch below leaves exactly one of the two button layouts visible.
            findViewById(R.id.dlg_single_btn_layout).setVisibility(View.GONE);
			// Flags 3 and 4 share the suspicious title but pick different detail messages; any
			// other value is shown as a threat.
			if (threat.getFlags() == 3)
			{
			    ((TextView) findViewById(R.id.threatText)).setText(R.string.lbl_suspicious_app);
			    // The label is wrapped in bold tags and the whole string is rendered by
			    // Html.fromHtml.
			    messageText   = "<b>"+threat.getLabel()+"</b> "+getString(R.string.msg_threat_pua_details);
			}
            else if (threat.getFlags() == 4)
            {
                ((TextView) findViewById(R.id.threatText)).setText(R.string.lbl_suspicious_app);
                messageText   = "<b>"+threat.getLabel()+"</b> "+getString(R.string.msg_threat_adware_details);
            }
            else
            {
                ((TextView) findViewById(R.id.threatText)).setText(R.string.lbl_threat_found);
                messageText   = "<b>"+threat.getLabel()+"</b> "+getString(R.string.msg_threat_details);
            }

            ((TextView) findViewById(R.id.dlg_confirm_message)).setText(Html.fromHtml(messageText));
            
            messageText   = "<b>"+getString(R.string.lbl_threat_detected) +"</b>"+threat.getPath();
            ((TextView) findViewById(R.id.dlg_confirm_message1)).setText(Html.fromHtml(messageText));
            
            ((TextView) findViewById(R.id.dlg_confirm_message3)).setVisibility(View.GONE);
            
            // Entries with status 4 get only an OK button and the skipped action line; all others
            // get Uninstall and Skip, both routed to onClick.
            if (threat.getStatus() == 4)
            {
                ((TextView) findViewById(R.id.dlg_confirm_message2)).setText(Html.fromHtml("<b>"+getString(R.string.lbl_vp_action_taken_key)+" </b>"+skippedLabel));
                findViewById(R.id.dlg_confirm_message2).setVisibility(View.VISIBLE);
                findViewById(R.id.dlg_two_btn_layout).setVisibility(View.GONE);

                Button	ok = (Button)(findViewById(R.id.dlg_confirm_single_btn));
                ok.setText(R.string.btn_ok);
                ok.setOnClickListener(this);
                ViewStyler.styleButton(ok);
    			
                findViewById(R.id.dlg_single_btn_layout).setVisibility(View.VISIBLE);
            }
            else
            {
                ((TextView) findViewById(R.id.dlg_confirm_message2)).setVisibility(View.GONE);
                
                Button	ok = (Button) findViewById(R.id.dlg_confirm_ok);
                ok.setText(R.string.btn_uninstall);
                ok.setOnClickListener(this);
                ViewStyler.styleButton(ok);

                Button	cancel = (Button) findViewById(R.id.dlg_confirm_cancel);
                cancel.setText(R.string.btn_skip);
                cancel.setOnClickListener(this);
                ViewStyler.styleButton(cancel);

                findViewById(R.id.dlg_two_btn_layout).setVisibility(View.VISIBLE);
            }
		}
		else
		{
			String		message;
			ThreatInfo	threatInfo;
			
			threatInfo = (ThreatInfo) currentThreat;

            // Action codes 3 and 4 get the suspicious-file title, and the same codes pick the
            // message text below.
            if ((threatInfo.getActionCode() == 3) || (threatInfo.getActionCode() == 4))
            {
                ((TextView) findViewById(R.id.threatText)).setText(R.string.lbl_suspicious_file);
            }
            else
                ((TextView) findViewById(R.id.threatText)).setText(R.string.lbl_threat_found);
            
            // File entries show all four message lines and only the single OK button.
            findViewById(R.id.dlg_confirm_message2).setVisibility(View.VISIBLE);
            findViewById(R.id.dlg_confirm_message3).setVisibility(View.VISIBLE);
            findViewById(R.id.dlg_two_btn_layout).setVisibility(View.GONE);
            
			if (threatInfo.getActionCode() == 3)
			    message   = "<b>"+threatInfo.getFileName()+"</b>"+getString(R.string.msg_threat_file_pua);
            else if (threatInfo.getActionCode() == 4)
                message   = "<b>"+threatInfo.getFileName()+"</b>"+getString(R.string.msg_threat_file_adware);
			else
			    message   = "<b>"+threatInfo.getFileName()+"</b>"+getString(R.string.msg_threat_file);
            
			((TextView) findViewById(R.id.dlg_confirm_message)).setText(Html.fromHtml(message));

			message   = "<b>"+getString(R.string.lbl_threat_detected) +"</b>"+threatInfo.getName();
            ((TextView) findViewById(R.id.dlg_confirm_message1)).setText(Html.fromHtml(message));

            message   = "<b>"+getString(R.string.lbl_vp_action_taken_key)+" </b>"+threatInfo.getActionText();
            ((TextView) findViewById(R.id.dlg_confirm_message2)).setText(Html.fromHtml(message));

            message   = "<b>"+getString(R.string.lbl_location) +"</b>"+threatInfo.getPath();
            ((TextView) findViewById(R.id.dlg_confirm_message3)).setText(Html.fromHtml(message));
 
            Button	ok = (Button)(findViewById(R.id.dlg_confirm_single_btn));
            ok.setText(R.string.btn_ok);
            ok.setOnClickListener(this);
            ViewStyler.styleButton(ok);
           	
            findViewById(R.id.dlg_single_btn_layout).setVisibility(View.VISIBLE);
		}
    }

    @Override
    public void finish()
    {
        // Every finish, including the ones from an empty queue and from onPause, also releases the
        // rest of the queue.
        super.finish();

        releaseThreats();
    }

    @Override
    public void finishActivity(int requestCode)
    {
        super.finishActivity(requestCode);

        // Clears the pending flag so a later onPause will finish the dialog again.
        uninstallPending = false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code and result are ignored: whatever the uninstall screen returned, the next
        // entry is shown.
        showCurrentThreat();
    }

	@Override
	public void onBackPressed()
	{
	    // Back does not call super. It discards the shown entry and moves to the next, like Skip,
	    // but without reporting the entry to ScanManager.
	    threatQueue.removeLast();
	    
		if ((currentThreat instanceof ScanItem) && (((ScanItem) currentThreat).getStatus() != 4))
		{
		    // User wants to skip this item
            StatusNotifier.setThreatCount(StatusNotifier.getThreatCount() + 1);
            StatusNotifier.showNotification(6, StatusNotifier.getNotificationText(6));
		}	        

	    showCurrentThreat();
	}

	@Override
    public void onClick(View v)
    {
        Intent        intent;
        
        switch (v.getId())
        {
        // Uninstall acts only on ScanItem entries; for a ThreatInfo this click does nothing.
        case R.id.dlg_confirm_ok:
            if (currentThreat instanceof ScanItem)
            {
                StatusNotifier.setThreatCount(StatusNotifier.getThreatCount() + 1);
                
                // Set before the delete screen is launched so the onPause that launch causes does
                // not finish this activity.
                uninstallPending = true;

                // Removed now so that showCurrentThreat, run from onActivityResult, shows the
                // following entry.
                threatQueue.removeLast();
                
                ScanItem currentScanItem = (ScanItem) currentThreat;

                // Tells the uninstall receiver which item is being removed.
                uninstallReceiver.bindPackageName(currentScanItem);

                Uri appUri = Uri.fromParts("package", currentScanItem.getPackageName(), null);

                intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(appUri);
                intent.addFlags(0x40000000);
                startActivityForResult(intent, 1);
            }
            break;

        // The OK button of both entry kinds and the Skip button share this path. Only ScanItems
        // whose status is not 4 add to the threat count, but every ScanItem is reported to
        // ScanManager.
        case R.id.dlg_confirm_single_btn:
        case R.id.dlg_confirm_cancel:
	        if (currentThreat instanceof ScanItem)
	        {
	            if (((ScanItem) currentThreat).getStatus() != 4)
	            {
                    // User wants to skip this item
                    StatusNotifier.setThreatCount(StatusNotifier.getThreatCount() + 1);
	            }
	        }	        

            threatQueue.removeLast();
            
            if (currentThreat instanceof ScanItem)
            {
                ScanManager     threatRecorder;
                
                threatRecorder = ScanManager.getInstance();
                threatRecorder.handle(30, currentThreat);
            }

            showCurrentThreat();
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before onStart, because showCurrentThreat looks up its views.
        setContentView(R.layout.dlg_threat_alert);
        
        uninstallReceiver = new ThreatAlertUninstallReceiver();
        updateReceiver = new ThreatAlertUpdateReceiver();
        uninstallReceiver.register(this);
        // Attached here and detached in releaseThreats; the uninstall receiver stays registered
        // until onDestroy.
        updateReceiver.attach(this);
    }

    @Override
    protected void onDestroy()
    {
        // Release the threats one final time and detach the
        // update receiver so that no more threats will be delivered
        // to this instance
        //
        releaseThreats();
        uninstallReceiver.unregister();

        super.onDestroy();
    }

	@Override
    protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
 
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Terminate this activity unless an uninstall is in progress
        
        if (uninstallPending == false)
            finish();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // While an uninstall is pending, onActivityResult redraws instead.
        if (uninstallPending == false)
	    	showCurrentThreat();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();

    }
}
