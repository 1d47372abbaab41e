/*
 * Shows the threats held in the shared ThreatList as a list, leaving out apps whose package is on
 * the excluded-apps list from ProtectionSettings, and lets the user uninstall, skip or accept them
 * in bulk. populateList rebuilds threatItems and the parallel checkedItems flags each time the
 * screen resumes or an entry is skipped. loadThreats closes the activity once nothing is left. The
 * button handlers pass each handled ScanItem to ScanManager with message 30 and discard it from
 * the registry. Registrations made in onCreate and in the uninstall and skip paths are released in
 * onDestroy, which also recounts the open threats to set or cancel the status notification.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.core.BetaListModule;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanManager;
import com.bratavio.virusprotection.ThreatList;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.tablet.activities.helper.ResultHolder;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.platform.virusprotection.QHThreatAlert;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Threat alert screen.
 */
public class ScrThreatAlert extends TabletActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler {
	
    /** The Constant threatClassName. */
    public static final String threatClassName = ScanItem.class.getName();

    /** The threat callback. */
    private ThreatAlertReceiver threatCallback;
    
    /** The threat registry. */
    private  ThreatList threatRegistry;
    
    /** The current threat. */
    private Object currentThreat;

    /** The cleanup done. */
    private boolean cleanupDone;

    /** The threat items. */
    private ArrayList threatItems;
    
    /** The whitelist. */
    ArrayList whitelist = null;
    
    /** The protection. */
    ProtectionSettings protection=null;
    
    /** The checked items. */
    private ArrayList checkedItems;

    /** The threat list view. */
    private ListView threatListView;

    /** The saved scroll position. */
    private int savedScrollPosition;

    /** The saved scroll offset. */
    private int savedScrollOffset;

    /**
     * Reloads the threats, or closes the screen when none are left.
     */
    final void loadThreats () {
        // Fetches the shared registry again so this call sees its current contents; when the
        // registry is empty or its last entry is null, the method falls through to finish().
        threatRegistry = ThreatList.getInstance ();
        if (this.threatRegistry.size () > 0 ) {
            this.currentThreat = this.threatRegistry.last ();
            if (this.currentThreat != null) {
                // The flags are cleared before populateList runs, because it appends one false per
                // shown threat and relies on starting from an empty list.
                checkedItems = new ArrayList (0);
                populateList ();
                return;
            }
        }
        this.finish ();
    }

    /**
     * Populate list.
     */
    private void populateList () {
        ArrayList params;
        ResultHolder holder;
        int i;
        Object sih=null;
        TextView ctrlMessage;
        String message;
        boolean addToList;
        try{
        	// Reads the excluded apps anew for every rebuild rather than reusing the list loaded
        	// in onCreate.
        	ProtectionSettings ps = new ProtectionSettings();
        	whitelist = ps.getExcludedApps ();
        	
        	threatItems = new ArrayList (0);
        	for (i = 0; i < threatRegistry.size (); i++) {
        		sih = threatRegistry.get (i);

        		addToList=true;
                // Only ScanItem entries are compared against the whitelist, by wrapping their
                // package name in an AppInfo; any other entry is always listed.
                if(sih instanceof ScanItem)
                {
                	if (whitelist.contains(new AppInfo(((ScanItem)sih).getPackageName()) ) )
                	{
                		//app in whitelist hence skipping
                		addToList=false;
                	}
                }
                if(addToList)
                {
                	holder = new ResultHolder ();
                	holder.setPayload(sih);
                	// The code is the item's index in both threatItems and checkedItems, which
                	// grow together. For example, with three registry entries where the second is
                	// excluded, the kept items get codes 0 and 1 and checkedItems holds two false
                	// flags.
                	holder.setCode(threatItems.size());
                	threatItems.add(holder);
                	checkedItems.add(false);
                }
            }

        	// Finishing here covers the case where every remaining threat is excluded; the button
        	// bar is still adjusted below.
        	if (threatItems.size () == 0) {
                this.finish ();
            } else {

        	int nonFileCount = threatRegistry.fileThreatCount ();
            // For any count of zero or more the recommendation text is shown, with the plural form
            // chosen from the count plus one; a negative count hides it.
            if (nonFileCount >= 0) {
            	TextView txtAppRecommendation	= (TextView)findViewById (R.id.tv_av_recommendation);
            	txtAppRecommendation.setVisibility(View.VISIBLE);
            	Resources res = this.getResources();

				String string = res.getQuantityString(R.plurals.recommend_uninstalling_apps, nonFileCount + 1);
				txtAppRecommendation.setText(string);
            }else{
                findViewById(R.id.tv_av_recommendation).setVisibility(View.GONE);
            }
        	
        	//set the app’s adapter here.
        	params = this.threatItems;
	            
            threatListView = (ListView)findViewById(R.id.lv_av_threats_found);
            // A new adapter is set on each rebuild, which resets the list's scroll, so the saved
            // position is applied right after.
            threatListView.setAdapter(new ThreatListAdapter(this,threatItems));

            threatListView.setOnItemClickListener(this);
            
            //scroll position restoring for the list
            if(threatListView != null){
            	  threatListView.setSelectionFromTop(savedScrollPosition, savedScrollOffset);
          }
            // The title's format string receives the number of listed threats after exclusions.
            message = String.format(this.getString(R.string.title_av_threats_found), threatItems.size());
            ctrlMessage = (TextView) findViewById(R.id.tv_av_threats_found);
            ctrlMessage.setText( message);
            }
            adjustButtonBar();

        }catch(Exception e)
        {
        	// Any exception during the rebuild is only printed, and the views keep whatever state
        	// they had reached.
        	e.printStackTrace();
        }
    }
    
    /**
     * Shows the lower button bar when the list and the header leave no room for the upper one.
     */
    private void adjustButtonBar()
    {
    	// Heights read before layout are zero, which is why onWindowFocusChanged calls this again
    	// once the window has focus. Example: list 600, header 100 and upper bar 80 sum to 780; if
    	// UiHelper reports an 800-pixel screen, the limit is 700, so the upper bar is hidden and
    	// the lower bar shown.
    	int listHeight=0,buttonbarheight=0,parentlistheight=0,headerHeight=0;
    	RelativeLayout rl;
    	try
    	{
    		rl = (RelativeLayout)findViewById(R.id.rl_threats_list_parent);
    		parentlistheight =  rl.getHeight();
    		rl = (RelativeLayout)findViewById(R.id.rl_header_view);
    		headerHeight =  rl.getHeight();
    		
    		listHeight = 0;
    		if(threatListView !=null)
    			listHeight = threatListView.getHeight();
    		
    		// From here rl holds the upper bar, so the branches below toggle it against
    		// rl_button_bar1.
    		rl = (RelativeLayout)findViewById(R.id.rl_button_bar);
    		buttonbarheight =  rl.getHeight();
    		
    		RelativeLayout lowerButtonBar	= (RelativeLayout)findViewById (R.id.rl_button_bar1);
    		
    		if((listHeight + headerHeight + buttonbarheight) > UiHelper.getScreenHeight(this) - 100)
    		{
    			rl.setVisibility(View.GONE);
    			lowerButtonBar.setVisibility(View.VISIBLE);
    		}
    		else
    		{
	    		lowerButtonBar.setVisibility(View.GONE);
    			rl.setVisibility(View.VISIBLE);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Records the first visible row and its pixel offset from the list top, the pair that
     * setSelectionFromTop in populateList takes; for example, row 5 scrolled 20 pixels above the
     * edge saves 5 and -20.
     */
    private void saveScrollPosition() {
        if (threatListView != null) {
            savedScrollPosition = threatListView.getFirstVisiblePosition();
            View view = threatListView.getChildAt(0);
            // With no rows laid out there is no child, and the offset falls back to 0.
            savedScrollOffset = view != null ? view.getTop() : 0;
        }
    }

    /**
     * Message 43 sets Main.threatAlertShown only when it is not yet set and both auto-update and
     * sound are enabled in ProtectionSettings; every message, handled or not, is returned
     * unchanged.
     */
    @Override
	public final int handle(int msg, Object ibj) {
        switch(msg) {
            case 43:
            	ProtectionSettings appSettings = new ProtectionSettings();
                if (!Main.threatAlertShown && appSettings.isAutoUpdate() && appSettings.isSoundEnabled()) {
                    Main.threatAlertShown = true;
                }
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes its Boolean entries
     * changes which threats the OK button acts on; index i matches threatItems entry i.
     */
    public final ArrayList getCheckedItems () {
        return checkedItems;
    }
    
    /**
     * A replacement list must keep one Boolean per listed threat in the same order, since the
     * button handlers index it by list position and by ResultHolder code.
     */
    public final void setCheckedItems(ArrayList list) {
    	checkedItems = list;
    }

    /**
     * Back is consumed and does nothing, so the Back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
	}

    @Override
    public void onClick(View v) {
        Object button;
        Object sih;
        ResultHolder holder;
        ArrayList <AppInfo>excludeList;
        Intent intent;
        int i;
        AppInfo appInfo;
        ScanItem si;

        try {
            switch (v.getId()) {
                // Both OK buttons, one in each button bar, take this path.
                case R.id.btn_av_ok1:
                case R.id.btn_av_ok:
                    holder = null;
                    excludeList = new ArrayList <AppInfo>(0);
                    
                    // Index i is used both for checkedItems and for the adapter, so the adapter
                    // must list items in threatItems order.
                    for (i = 0; i < checkedItems.size(); i++) {
                        if ((Boolean)checkedItems.get(i)) {
                        	holder = (ResultHolder)((ThreatListAdapter)threatListView.getAdapter()).getItem(i);
                            si = (ScanItem)holder.getPayload();
                            //apply the fix
                            appInfo=new AppInfo(si.getPackageName());
                            excludeList.add(appInfo);
                            // Each checked threat is marked with status 4 before it goes to
                            // ScanManager with message 30 and leaves the registry; onDestroy
                            // leaves status-4 items out of its count.
                            si.setStatus(4);
                            ScanManager map = ScanManager.getInstance();
                            map.handle(30, si);
                            threatRegistry.discard( (ScanItem)holder.getPayload());
                        }
                    }
                    ProtectionSettings ps = new ProtectionSettings();
                    // All checked packages are excluded in one call, then the screen closes
                    // without reloading the list.
                    ps.excludeApps(excludeList);
                    
                    finish();
                    break;
                case R.id.btn_av_threat_uninstall:
                    button = (ResultHolder)v.getTag();
                    
                    sih = ((ResultHolder)button).getPayload();
                    if ( sih instanceof ScanItem) {
                        si = (ScanItem)sih;
        				String packageName =  si.getPackageName();
        				StatusNotifier.setThreatCount(  StatusNotifier.getThreatCount()+1);
        				BetaListModule bml = BetaListModule.getInstance();
        				// This registration with BetaListModule, and the one with ScanManager
        				// below, both under id 0, are undone in onDestroy.
        				bml.register(this, 0);
        				ScanManager scanMgr = ScanManager.getInstance();
        				scanMgr.register(this, 0);
        				
        	            // A package: URI with ACTION_DELETE asks the system uninstaller to remove
        	            // this package; NO_HISTORY keeps that screen out of the back stack once
        	            // the user leaves it.
        	            Uri packageURI = Uri.fromParts("package", packageName, null);
        	            intent = new Intent(Intent.ACTION_DELETE, packageURI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        				startActivityForResult(intent, 1);
                    }
                    
                    break;
                case R.id.btn_av_threat_skip:
                    button = v.getTag();
                    sih = ((ResultHolder)button).getPayload();
                    if(sih instanceof  ScanItem) {
                        si = (ScanItem)sih;
                        //check if it was checked
                        if ((Boolean)checkedItems.get(((ResultHolder)button).getCode())) {
                        	excludeList = new ArrayList <AppInfo>(1);
                        	ps = new ProtectionSettings();
                        	appInfo =  new AppInfo(si.getPackageName());
                            excludeList.add(appInfo);
                            int status = si.getFlags ();
                            // The app is excluded only when its flags value is 3 or 4; other
                            // values skip the threat without excluding it.
                            if (status == 3 ||
                                    status == 4) {
                                ps.excludeApps(excludeList);
                            }
                            checkedItems.remove(((ResultHolder)button).getCode());
                        } else {
                        	// An unchecked threat that is not already at status 4 adds one to the
                        	// notifier's threat count.
                        	if (si.getStatus() != 4){
                        		StatusNotifier.setThreatCount(  StatusNotifier.getThreatCount()+1);
                        	}
                        }
                    }

        			BetaListModule bml = BetaListModule.getInstance();
        			bml.register(this, 0);
        			
                    ScanManager m = ScanManager.getInstance();
                    // Every skip, checked or not, hands the item to ScanManager with message 30
                    // and removes it from the registry.
                    m.handle(30, sih);
                    threatRegistry.discard( sih);                    
    				
                    // The scroll position is saved before loadThreats rebuilds the list, so the
                    // view returns to the same rows, or the screen closes if no threats remain.
                    saveScrollPosition();
                    loadThreats();                       
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The no-title feature must be requested before setContentView; a failure here is
            // printed and creation goes on.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tablet_av_threats_found);
        // whitelist and protection are set here because onDestroy reads both, even if populateList
        // never completed.
        checkedItems   = new ArrayList (0);
        protection = new ProtectionSettings();
        whitelist = protection.getExcludedApps ();
        
		threatRegistry = ThreatList.getInstance();
        threatCallback = new ThreatAlertReceiver(this, (byte) 0);
        // The callback is kept in threatCallback so that onDestroy can unregister the same object.
        QHThreatAlert.getInstance().register(this,threatCallback);
        
        // Opening the alert resets the notifier's threat count to zero; onDestroy sets it again
        // from the threats that are left.
        StatusNotifier.setThreatCount(0);
        
        // Registered under id 700 and released with the same id in onDestroy.
        Main.fileWatchers.register (this, 700);
    }
	
    @Override
    protected void onDestroy() {
        int count;
        Vector infoVector;
        ScanItem si;

        // The flag is cleared so that message 43 in handle can set it again for a later alert.
        Main.threatAlertShown= false;

        BetaListModule bml = BetaListModule.getInstance();
        bml.unregister(this, 0);
        ScanManager.getInstance().unregister(this, 0);
        Main.fileWatchers.unregister (this, 700);
        // cleanupDone makes the recount and notification update run at most once per instance.
        if(!this.cleanupDone) {
            this.cleanupDone = true;
            
            // The registry may still be null if onCreate did not reach its assignment, so it is
            // fetched here.
            if(this.threatRegistry == null) {
                this.threatRegistry = ThreatList.getInstance ();
            }
            
            count = 0;
            infoVector = threatRegistry.getItems();
            for (int i = 0; i < infoVector.size (); i++) {
                currentThreat = infoVector.elementAt (i);
                if(currentThreat instanceof ScanItem) {
                    si = (ScanItem)currentThreat;
                    // A threat counts as open when it is not at status 4, is not in the whitelist,
                    // and the scan depth setting is not 4; for example, two ScanItems, one with
                    // status 4, give a count of 1.
                    if(si.getStatus() != 4
                    		&& !whitelist.contains(si)
                    		&& protection.getScanDepth() != 4)
                        count++;
                }
                else {
                    // Non-ScanItem entries are discarded; the index steps back so that, if discard
                    // removes the entry from infoVector, the next element is not skipped.
                    threatRegistry.discard(currentThreat);
                    i--;
                }
            }

            // A positive count shows notification 6 with that count; zero cancels the
            // notification.
            if(count > 0) {
                StatusNotifier.setThreatCount(count);
                StatusNotifier.showNotification(6,StatusNotifier.getNotificationText(6));
            }
            else {
                StatusNotifier.cancelNotification(6);
            }
        }
        
        // threatCallback is cleared after unregistering, so the unregister call runs once.
        if (threatCallback != null) {
			QHThreatAlert.getInstance().unregister(this,threatCallback);
            this.threatCallback = null;
		}
        super.onDestroy();
	}

    /**
     * Row taps do nothing; actions come from the buttons handled in onClick.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Every resume rebuilds the list with fresh unchecked flags, so checks made before leaving the
     * screen are lost; saving the scroll right after keeps the position just restored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkedItems   = new ArrayList (0);
        populateList ();
        saveScrollPosition();
	}

    @Override
    protected void onStop() {
        super.onStop();
        

        // Posts a FinishAlertRunnable holding this activity to run 250 ms after the screen stops,
        // on the looper of the thread calling onStop.
        new Handler().postDelayed(new FinishAlertRunnable(this), 250);
        
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Focus is usually gained after layout, when real view heights are available for the
    	// button bar check.
    	if(hasFocus){
    		adjustButtonBar();
    	}
    	
    }
}
