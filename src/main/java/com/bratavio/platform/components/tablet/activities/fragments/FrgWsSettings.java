/*
 * Shows two checkboxes, browsing protection and phishing protection, that are stored in
 * WebSecurityPrefs. Turning one on is saved at once, but turning one off only records which one in
 * dialogType and asks for confirmation. reload then clears that preference, and onShown puts the
 * checkbox back in step with the stored value. dialogType is kept in the saved state so that this
 * pending choice survives recreation. Every change also refreshes the widget's web-security view.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.websec.WebSecurityPrefs;

public class FrgWsSettings extends BaseFragment implements DialogInterface.OnCancelListener, View.OnClickListener, Observer {
    private CheckBox browsingCheck; //First Checkbox
    private CheckBox phishingCheck; //Second Checkbox
    private int pageIndex = 0;
    private int layoutRes = R.layout.tablet_ws_settings;
    private final String browsingType ="Browsing";
    private final String phishingType ="Phishing";
    /**
     * Holds "Browsing" or "Phishing" for the confirmation in progress and decides which preference
     * reload and onShown act on.
     */
    private String dialogType; 
    View rootView;
    private WebSecurityPrefs settings;

    public FrgWsSettings() {
        Bundle args = new Bundle();
        args.putInt("_index", pageIndex);
        args.putInt("layout", layoutRes);
        setArguments(args);
        settings = new WebSecurityPrefs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(getArguments().getInt("layout", layoutRes), container, false);
        // After recreation, the pending dialog type is restored; the checkboxes are set from the
        // preferences only on a fresh start, so restored views keep their own checked state.
        if (savedInstanceState != null){
            dialogType =savedInstanceState.getString("dialogType");
        }
        boolean state = (savedInstanceState == null);
        
        browsingCheck = (CheckBox) rootView.findViewById(R.id.cb_browsing_protection);
        if (state) {
            browsingCheck.setChecked(WebSecurityPrefs.isBrowsingProtection());
        }
        browsingCheck.setOnClickListener(this);         
        phishingCheck = (CheckBox) rootView.findViewById(R.id.cb_phishing_protection);
        if (state) {
            phishingCheck.setChecked(WebSecurityPrefs.isPhishingProtection());
        }
        phishingCheck.setOnClickListener(this);
          
        ((ScrWebSecuritySettings)getActivity()).backBlocked = false;

        return rootView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isOrientationChanged",true);
        outState.putString("dialogType", dialogType);
    } 


    @Override
    public void onCancel(DialogInterface dialog) {
        Log.i("Tab", "In onCancel");
        settings.save();  
        getActivity().onBackPressed();
        
    }

    @Override
    public void reload() {
        
        // Only the protection named by dialogType is turned off; with no pending type, only the
        // widget refresh runs.
        if(browsingType.equals(dialogType)) {
            WebSecurityPrefs.setBrowsingProtection(false);
        } 
        else if(phishingType.equals(dialogType)) {
            WebSecurityPrefs.setPhishingProtection(false);
        }
        WidgetBroadcastReceiver.updateWebSecurityView();   
    }

    @Override
    public void onAttach(ScanResult result) {
    }

    @Override
    public void onDetach(ScanResult result) {
        // An enabled result shows a please-wait progress dialog tagged "Init Service".
        if(result.getEnabled()) {
            ProgressDialogs.showProgressDialog(getActivity(), getString(R.string.msg_please_wait), "Init Service");
        }
        
    }
    
    @Override
    public void onShown() {
        // Re-reads the stored value, so a protection that was not turned off, for example after
        // the user answered no, is shown checked again.
        if(browsingType.equals(dialogType)) {
            browsingCheck.setChecked(WebSecurityPrefs.isBrowsingProtection());
        } 
        else if(phishingType.equals(dialogType)) {
            phishingCheck.setChecked(WebSecurityPrefs.isPhishingProtection());
        } 
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cb_browsing_protection:
            // The click has already flipped the box, so unchecked here means the user wants it
            // off. The preference is left on until the confirmation is accepted, while turning it
            // on is stored immediately and sets the widget receiver's enabled flag.
            if(!browsingCheck.isChecked())
            {
                dialogType =browsingType;
                DlgFrgConfirmation dialog = new DlgFrgConfirmation();                       
                dialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
                dialog.setMessage(getString(R.string.msg_we_browsing_off_confirmation));
                dialog.setPosition(R.id.fl_detailsLayout);
                dialog.setOkText(getString(R.string.btn_yes));
                dialog.setCancelText(getString(R.string.btn_no)); 
                
                dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation"); 
            }
            else
            {
                WidgetBroadcastReceiver.enabled = true;
                WebSecurityPrefs.setBrowsingProtection(browsingCheck.isChecked());
            }
            // The widget refresh runs on both paths, including before any confirmation answer.
            WidgetBroadcastReceiver.updateWebSecurityView();
            break;
            
        case R.id.cb_phishing_protection:
            // Same flow as browsing, with the phishing message and preference.
            if(!phishingCheck.isChecked())
            {
                dialogType = phishingType;
                DlgFrgConfirmation dialog = new DlgFrgConfirmation();                       
                dialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
                dialog.setMessage(getString(R.string.msg_we_phishing_off_confirmation));
                dialog.setPosition(R.id.fl_detailsLayout);
                dialog.setOkText(getString(R.string.btn_yes));
                dialog.setCancelText(getString(R.string.btn_no));   
                
                dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
            }
            else
            {
                WidgetBroadcastReceiver.enabled = true;
                 WebSecurityPrefs.setPhishingProtection(phishingCheck.isChecked());
            }
            WidgetBroadcastReceiver.updateWebSecurityView();
            break;
            
        }   
    }       
}
