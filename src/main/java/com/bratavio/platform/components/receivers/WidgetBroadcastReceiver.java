package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.tablet.activities.ScrInternetActivation;
import com.bratavio.platform.components.tablet.activities.ScrNetworkMonitorSettings;
import com.bratavio.platform.components.tablet.activities.ScrPerformanceSettings;
import com.bratavio.platform.components.tablet.activities.ScrPlayStoreActivationCheck;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.components.tablet.activities.WidgetUpdateVirusDatabaseActivity;
import com.bratavio.platform.components.tablet.activities.fragments.FrgTabType;
import com.bratavio.platform.components.tablet.activities.helper.ScreenRouter;
import com.bratavio.platform.netusage.NetworkUsageManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.LicenseStatus;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.util.DeviceAdminHelper;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.platform.websec.WebSecurityPrefs;

import java.util.ArrayList;

/**
 * The <code>WidgetBroadcastReceiver</code> class is used to handle the click events of different widget components.
 * 
 * @see QHWidgetProvider QHWidgetProvider.java
 * @see BroadcastReceiver
 */
public class WidgetBroadcastReceiver extends BroadcastReceiver {
	
	/** The application context. */
	static Context appContext = Main.appContext;
	
	/** The widget layout */
	public static RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.tablet_widget_layout);

	// components
	
	/** The product logo icon id. */
	private static int bratavioLogoId = R.id.ivBratavioLogo;
		
	/** The web security logo icon id. */
	private static int webSecurityLogoId = R.id.ivWebSecurityLogo;
	
	/** The performance monitor logo icon id. */
	static int performanceMonitorLogoId = R.id.ivPerformanceMonitorLogo;
	
	/** The network monitor logo icon id. */
	private static int networkMonitorLogoId = R.id.ivNetworkMonitorLogo;
	
	// icons
	
	/** The secure icon id. */
	private static int secureIconId = R.drawable.tablet_secure;
	
	/** The not secure icon id. */
	private static int notSecureIconId = R.drawable.tablet_not_secure;
	
	/** The web security off icon id. */
	private static int webSecurityOffIconId = R.drawable.tablet_websec_off;
	
	/** The web security on icon id. */
	private static int webSecurityOnIconId = R.drawable.tablet_websec_on;	
	
	/** The performance high icon id. */
	static int performanceHighIconId = R.drawable.tablet_performance_high;
	
	/** The performance medium icon id. */
	static int performanceMediumIconId = R.drawable.tablet_performance_medium;
	
	/** The performance low icon id. */
	static int performanceLowIconId = R.drawable.tablet_performance_low;
	
	/** The performance disabled icon id. */
	private static int performanceDisabledIconId = R.drawable.tablet_performance_disable;
	
	/** The network off icon id. */
	private static int networkOffIconId = R.drawable.tablet_network_off;
	
	/** The network on icon id. */
	private static int networkOnIconId = R.drawable.tablet_network_on;	
	
	/** The product status tab icon id. */
	static int bratavioIconViewId = R.id.ivBratavio;
	
	/** The Web security tab icon view id */
	static int webSecurityIconViewId = R.id.ivWebSecurity;
		
	/** The performance monitor tab icon view id */
	static int performanceMonitorIconViewId = R.id.ivPerformanceMonitor;
	
	/** The network monitor tab icon view id */
	static int networkMonitorIconViewId = R.id.ivNetworkMonitor;
	
	/** The default tab icon id. */
	static int tabDefaultIconId = R.drawable.tablet_widget_tabdefault;
	
	/** The selected tab icon id. */
	static int tabSelectedIconId = R.drawable.tablet_widget_tabselected;
	
	// feature views
	
	/** The title view id. */
	static int titleViewId = R.id.tvTitle;
	
	/** The details view id. */
	static int detailsViewId = R.id.tvDetails;	
	
	/** The button view id. */
	static int buttonViewId = R.id.ivButton;	
	
	/** The button background view id. */
	static int buttonBackgroundViewId = R.id.ivButtonBackground;
	
	/** The web security alert view id. */
	private static int webSecurityAlertViewId = R.id.ivWebSecurityAlert;		
	
	/** The performance monitor alert view id. */
	static int performanceMonitorAlertViewId = R.id.ivPerformanceMonitorAlert;
	
	/** The network monitor alert view id. */
	private static int networkMonitorAlertViewId = R.id.ivNetworkMonitorAlert;	
	
	/** The widget integrity status */
	public static boolean enabled = true;	
	
	/** The web security widget status */
	private static boolean webSecurityEnabled = true;
	
	/**
	 * The pending action run by the widget button: 0 nothing, 1 register, 2 update, 3 resolve activation,
	 * 4 purchase, 5 web security, 6 performance, 7 network monitor, 8 uninstall, 9 renew.
	 */
	static int pendingAction = 0;	
	
	/** Indicates whether an action is pending */
	private static boolean actionPending = false;	
	
	/** Indicates whether web security state needs to be refreshed */
	private static boolean webSecurityRefreshPending = false;
	
	/** Indicates whether virus scan state needs to be refreshed */
	private static boolean virusScanRefreshPending = false;
	
	/** Indicates whether network state state needs to be refreshed */
	private static boolean networkRefreshPending = false;
	
	/** The updating view id. */
	static int updatingViewId = R.id.tvUpdating;
	
	/** The bottom layout view id. */
	static int bottomLayoutViewId = R.id.rlBottom;
	
	/** The last heard action. */
	static int lastAction = 0;
	
	/** The license agreed preference key */
	private String licenseAgreedPrefKey = "PREF_LICENSE_AGREED";

	
	    /**
	     * Updates the values of the views of the widget
	     */
	    public static void refreshWidget(){
                // When a license state is blocking features (actionPending), the feature views are
                // not redrawn; the status view is always drawn last, so it ends up as the visible
                // tab and sets the button action.
                if (!actionPending) {
	                updateNetworkMonitorView();
	                updateVirusScanView();
	                updateWebSecurityView();
                }
                updateStatusViews();
                QHWidgetProvider.updateRemoteViews(appContext, views);
	     }
	    
	    
        /**
         * Shows an appropriate message for a given the status code.
         *
         * @param statusCode the status code
         */
        private static void showMessageForCode(int statusCode) {
                // Codes with no case leave message null, so nothing is shown.
                String message = null;
                switch (statusCode) {
                case 2000:
                        message = appContext.getString(R.string.lbl_register_to_access_feature);
                        break;
                case 2001:
                        message = appContext.getString(R.string.lbl_msg_trial_expired);
                        break;
                case 2006:
                        // For 2006, pirated reason 2 selects the "not purchased" text; any other
                        // reason selects the "pirated" text.
                        if (LicenseManager2.getInstance().getPiratedReason() == 2)
                                message = appContext.getString(R.string.lbl_app_not_purchased_complete_msg);
                        else
                                message = appContext.getString(R.string.lbl_app_pirated_complete_msg);
                        break;
                case 2010:
                        message = DisplayUtil.getLocalizedString(R.string.lbl_msg_no_access_to_feature_lifetime,
                                        R.string.lbl_msg_no_access_to_feature_freedom);
                        break;
                }
                // A message that is empty or a single space is treated as absent, so no toast
                // appears.
                if (message != null && !message.equalsIgnoreCase("") && !message.equalsIgnoreCase(" "))
                        UiHelper.showCenteredText(message, Toast.LENGTH_SHORT);
        }
	    
	     
	     /**
	      * This is used to navigate to a given activity.
	      *
	      * @param activityFile the activity file
	      */
	     @SuppressWarnings("rawtypes")
	     private void openActivity(Class activityFile) {
	    	 
	    	 // Cleared so that Tabsec opens without a leftover tab selection from an earlier
	    	 // launch.
	    	 Tabsec.pendingTab = null;
	    	 	    	
	    	 if (getClass() != activityFile) {
	                 Intent activationIntent;
	                 activationIntent = new Intent(appContext.getApplicationContext(), activityFile);
	                 activationIntent.putExtra("registrationFlow", 3);
	                 // The application context is not an activity, so Android requires NEW_TASK to
	                 // start an activity from it.
	                 activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                 activationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                 appContext.startActivity(activationIntent);
	    	 }
	     }

	     
	     /**
	 	 * This function retrieves the product status. Updates widget components and text values accordingly.
	 	 * Sets pending action.
	 	 */
	     public static void updateStatusViews(){
             	
             	// Recomputed on every call; level, statusCode, message and detail come from this
             	// fresh resolve.
             	LicenseStatus status = new LicenseStatus();
             	status.resolve();
             	
                // Button is shown by default; levels and codes below may hide it again.
                views.setViewVisibility(buttonViewId, View.VISIBLE );
                views.setViewVisibility(buttonBackgroundViewId, View.VISIBLE);
                
                // Set correct Tab icons
				views.setImageViewResource(bratavioIconViewId, tabSelectedIconId );
				views.setImageViewResource(webSecurityIconViewId, tabDefaultIconId );
				views.setImageViewResource(performanceMonitorIconViewId, tabDefaultIconId );				
				views.setImageViewResource(networkMonitorIconViewId, tabDefaultIconId );
				
             	// Starts from the license status text; the web security override below may replace
             	// it.
             	String title = status.message;
             	String details = status.detail;
             	boolean webSecurityPrompt = enabled && !webSecurityEnabled;
             	
             	// Override the displayed messages depending on web security and pending actions
             	
 				if (webSecurityPrompt) {
 					title = appContext.getString(R.string.lbl_dbst_device_not_secure);
 					details = appContext.getString(R.string.msg_widget_web_security_enable);
 					views.setTextViewText( buttonViewId, appContext.getString(R.string.btn_widget_enable));
					pendingAction = 5;
 				}
 				views.setTextViewText( titleViewId, title );
 				views.setTextViewText( detailsViewId, details );
             	// Levels 0 and 1 always mark the product not secure. Level 2 sets enabled only
             	// when web security is on; otherwise enabled keeps its previous value.
             	switch(status.level){
                 	case 0 :
                 		views.setImageViewResource(bratavioLogoId, notSecureIconId);                        
                         enabled = false;                        
                  	break;
                 	case 1 :
                 		views.setImageViewResource(bratavioLogoId, notSecureIconId);                        
                        enabled = false;
                  	break;
                 	case 2 :
                 		// Level 2 clears the blocking flag; a status code below may set it again.
                 		actionPending = false;
                 		if (webSecurityEnabled) {
                 			enabled = true;
                            views.setImageViewResource(bratavioLogoId, secureIconId);
                            views.setViewVisibility(buttonViewId, View.GONE );
                            views.setViewVisibility(buttonBackgroundViewId, View.GONE);	                            
                            long lastScanTime = ScanSettings.getInstance().getLastScanTime();
    						views.setTextViewText( detailsViewId,
    								appContext.getString(R.string.lbl_actionbar_lastScan)+((lastScanTime == 0)? appContext.getString(R.string.msg_scan_not_scanned) : UiHelper.formatDateDefault(lastScanTime)));                        
        				}
                  	break;
                 	default :
 						// Do nothing
             	}
             	
            	// Applied after the level switch, so a status code overrides its logo, button text
            	// and pending action. Codes 2000, 2001, 2006 and 2010 set actionPending, which
            	// blocks the feature tabs and refreshWidget's feature redraws until a later call
            	// clears it.
            	switch(status.statusCode){
            		case 2000:
                		hideAlertIcons();
                		views.setTextViewText( buttonViewId, appContext.getString(R.string.lbl_dbst_register_now));
 						views.setImageViewResource(bratavioLogoId, notSecureIconId);
                		enabled = false;               		
						pendingAction = 1;
						actionPending = true;
                	break;
                	case 2005:
                	case 2014:
						views.setTextViewText( buttonViewId, appContext.getString(R.string.lbl_dbst_resolve_now));
						views.setImageViewResource(bratavioLogoId, notSecureIconId);
               		 	enabled = false;
               		 	actionPending = false;
               		 	pendingAction = 3;
                	break;
	            	case 2001:
						hideAlertIcons();
						views.setTextViewText( buttonViewId, appContext.getString(R.string.lbl_dbst_buy_now));
						views.setImageViewResource(bratavioLogoId, notSecureIconId);
	                	enabled = false;
	                	actionPending = true;
	                	pendingAction = 4;
		            break;
	            	case 2006:
						hideAlertIcons();
						views.setTextViewText( buttonViewId, appContext.getString(R.string.btn_uninstall_now));
	                	pendingAction = 8;
	                	views.setImageViewResource(bratavioLogoId, notSecureIconId);
	                	enabled = false;
	                	actionPending = true;
	 			   	break; 
	        	 	case 2010:
						hideAlertIcons();
						views.setTextViewText( buttonViewId, appContext.getString(R.string.lbl_dbst_renew_now));
						views.setImageViewResource(bratavioLogoId, notSecureIconId);
	                	enabled = false;	                
	                	actionPending = true;
	                	pendingAction = 9;
	            	break;
	        	 	case 2015:
	        	 	case 2016:
						views.setTextViewText( buttonViewId, appContext.getString(R.string.lbl_dbst_update_now));
                	 	actionPending = false;
                	 	pendingAction = 2;
	            	break;
	        	 }	        	 
            
            	// pendingAction is never reset here, so a 5, 6 or 7 left by the last feature view
            	// hides the status tab's button unless a status code above replaced it; the web
            	// security override keeps its button.
            	if((pendingAction == 5 && !webSecurityPrompt) || pendingAction == 6 || pendingAction == 7){
	        		views.setViewVisibility(buttonViewId, View.GONE );
	        		views.setViewVisibility(buttonBackgroundViewId, View.GONE);
				}
	            	 
				QHWidgetProvider.updateRemoteViews(appContext, views);
    
            }
	     

		/**
		 * This function retrieves current web security status. Updates widget components and text values accordingly.
		 * Sets pending action.
		 */
		public static void updateWebSecurityView(){
			// A tab click while features are blocked shows the license message and leaves the
			// widget unchanged. refreshWidget never sets the refresh flag, so it always takes the
			// redraw branch.
			if (actionPending && webSecurityRefreshPending) {
				webSecurityRefreshPending = false;				
				showMessageForCode(LicenseManager.getInstance().getEditionCode());
			} else {
				webSecurityRefreshPending = false;
				WebSecurityPrefs preferenceMgr = new WebSecurityPrefs();
				String title = null;
				String details = null;
				views.setViewVisibility(buttonViewId, View.VISIBLE );
	            views.setViewVisibility(buttonBackgroundViewId, View.VISIBLE);   
	            
				// Web security counts as on only when both browsing and phishing protection are
				// on. The status logo turns secure only if the product is already enabled.
				if(preferenceMgr.isBrowsingProtection() && preferenceMgr.isPhishingProtection()){
					webSecurityEnabled = true;
					if (enabled) {
						views.setImageViewResource(bratavioLogoId, secureIconId);						
					}
					views.setImageViewResource(webSecurityLogoId, webSecurityOnIconId);
					views.setViewVisibility(webSecurityAlertViewId , View.GONE );
					views.setTextViewText( buttonViewId, appContext.getString(R.string.btn_widget_settings));
					title = appContext.getString(R.string.msg_widget_web_security_enabled);	
					details = appContext.getString(R.string.msg_widget_web_security_secure);
					pendingAction = 5;
				} else{
					views.setImageViewResource(bratavioLogoId, notSecureIconId);
					views.setImageViewResource(webSecurityLogoId, webSecurityOffIconId);
					views.setViewVisibility(webSecurityAlertViewId , View.VISIBLE );
					views.setTextViewText( buttonViewId, appContext.getString(R.string.btn_widget_enable));
					title = appContext.getString(R.string.msg_widget_web_security_disabled);			
					// At least one protection is off in this branch, so one of these three details
					// messages is always chosen.
					if (!preferenceMgr.isBrowsingProtection() && !preferenceMgr.isPhishingProtection()){
						details = appContext.getString(R.string.msg_widget_web_security_enable_browsing_phishing);
					}
					else if (!preferenceMgr.isBrowsingProtection())
						details = appContext.getString(R.string.msg_widget_web_security_enable_browsing);
					else if (!preferenceMgr.isPhishingProtection())
						details = appContext.getString(R.string.msg_widget_web_security_enable_phishing);
					pendingAction = 5;
					// Both flags drop to false. enabled returns to true only through
					// updateStatusViews at level 2 once webSecurityEnabled is true, or through the
					// resolve action.
					enabled = false;
					webSecurityEnabled = false;
				}
				// Set correct Tab icons
				views.setImageViewResource(bratavioIconViewId, tabDefaultIconId );
				views.setImageViewResource(webSecurityIconViewId, tabSelectedIconId );
				views.setImageViewResource(performanceMonitorIconViewId, tabDefaultIconId );				
				views.setImageViewResource(networkMonitorIconViewId, tabDefaultIconId );
									
				views.setTextViewText( titleViewId, title );
				views.setTextViewText( detailsViewId, details );
				QHWidgetProvider.updateRemoteViews(appContext, views);
			}
		}
		
		/**
		 * This function retrieves current network monitor preferences. Updates widget components and text values accordingly.
		 * Sets pending action.
		 */
		public static void updateNetworkMonitorView() {
			// A tab click while features are blocked shows the license message instead of
			// redrawing.
			if (actionPending && networkRefreshPending) {
				networkRefreshPending = false;				
				showMessageForCode(LicenseManager.getInstance().getEditionCode());
			} else {
				networkRefreshPending = false;
				NetworkUsageManager preferenceMgr = new NetworkUsageManager();
				String title = "";
				String details = "";
				views.setViewVisibility(buttonViewId, View.VISIBLE );
	            views.setViewVisibility(buttonBackgroundViewId, View.VISIBLE);

				// Set correct Tab icons
				views.setImageViewResource(bratavioIconViewId, tabDefaultIconId );
				views.setImageViewResource(webSecurityIconViewId, tabDefaultIconId );
				views.setImageViewResource(performanceMonitorIconViewId, tabDefaultIconId );				
				views.setImageViewResource(networkMonitorIconViewId, tabSelectedIconId );
				
				// When feature 13 is not licensed, title and details stay empty and the button
				// keeps its earlier text, but pendingAction still becomes 7.
				if (!LicenseManager.getInstance().isFeatureEnabled(13)) {	
					// Do nothing					
				} else if (!preferenceMgr.isMonitoringEnabled()) {
					views.setImageViewResource(networkMonitorLogoId, networkOffIconId);	
					views.setViewVisibility(networkMonitorAlertViewId, View.GONE );
					title = appContext.getString(R.string.msg_widget_network_monitor_disabled);
					details = appContext.getString(R.string.msg_widget_network_enable_data_usage);
					views.setTextViewText( buttonViewId, appContext.getString(R.string.btn_widget_enable));		
				} else if (NetworkUsageManager.isLimitCrossed()) {
					views.setImageViewResource(networkMonitorLogoId, networkOnIconId);					
					views.setViewVisibility(networkMonitorAlertViewId, View.VISIBLE );
					title = appContext.getString(R.string.msg_widget_network_limit_reached);
					details = appContext.getString(R.string.msg_widget_network_data_usage_monitor_enabled);
					views.setTextViewText( buttonViewId, appContext.getString(R.string.btn_widget_settings));					
				} else {
					views.setImageViewResource(networkMonitorLogoId, networkOnIconId);					
					views.setViewVisibility(networkMonitorAlertViewId, View.GONE );
					title = appContext.getString(R.string.msg_widget_network_usage_monitored);		
					details = appContext.getString(R.string.msg_widget_network_data_usage);
					views.setTextViewText( buttonViewId, appContext.getString(R.string.btn_widget_settings));							
				    ArrayList<String> networks = new ArrayList<String>();
		            networks.add("NETWORK_2G");
		            networks.add("NETWORK_3G");
		            networks.add("NETWORK_Wifi");
				   
				    for (String network : networks) {
				    	if (preferenceMgr.isNetworkFlagSet(network)) {
				    		if (network.equalsIgnoreCase("NETWORK_2G")) {
				    			network = appContext.getString(R.string.lbl_nm_2g);
				    		} else if (network.equalsIgnoreCase("NETWORK_3G")) {
				    			network = appContext.getString(R.string.lbl_nm_3g);
				    		} else if (network.equalsIgnoreCase("NETWORK_WIFI")) {
				    			network = appContext.getString(R.string.lbl_nm_wifi);
				    		}
				    		// Each flagged network is appended with ", ". Example: 2G and Wi-Fi
				    		// flagged gives "<details>2G, Wi-Fi, ", and the trim below turns it
				    		// into "<details>2G, Wi-Fi.".
				    		details = details + network + ", ";
				    	}
				    }
				    // When a network was listed, removes the trailing ", " of the last entry and ends the text with a period.
				    if (details.endsWith(", "))
				    	details = details.substring(0,details.length()-2)+".";
				}
				pendingAction = 7;
				views.setTextViewText( titleViewId, title );
				views.setTextViewText( detailsViewId, details );
				QHWidgetProvider.updateRemoteViews(appContext, views);
			}
		}
		
		
		/**
		 * Call this function to trigger status update.
		 */
		private static void updateVirusScanView() {
			
			// A tab click while features are blocked shows the license message and starts no
			// update task.
			if (actionPending && virusScanRefreshPending) {
				virusScanRefreshPending = false;				
				showMessageForCode(LicenseManager.getInstance().getEditionCode());
			} else {
				virusScanRefreshPending = false;
				views.setViewVisibility(buttonViewId, View.VISIBLE );
	            views.setViewVisibility(buttonBackgroundViewId, View.VISIBLE);
	            
	    		// Set correct Tab icons
				views.setImageViewResource(bratavioIconViewId, tabDefaultIconId );
				views.setImageViewResource(webSecurityIconViewId, tabDefaultIconId );
				views.setImageViewResource(performanceMonitorIconViewId, tabSelectedIconId );				
				views.setImageViewResource(networkMonitorIconViewId, tabDefaultIconId );
				// The "updating" state is pushed to the widget before the background task starts,
				// so the user sees it right away.
				views.setViewVisibility(bottomLayoutViewId,View.GONE );
				views.setViewVisibility(updatingViewId,View.VISIBLE );
				QHWidgetProvider.updateRemoteViews(appContext, views);
				// WidgetUpdateTask runs on a separate thread, not on the receiver's thread.
				Thread t = new Thread(new WidgetUpdateTask());
				t.start();
			}
		}

		/**
		 * This function sets the performance monitor, web security and network monitor icons.
		 */
		private static void hideAlertIcons() {
				// Set Web Security status
				views.setImageViewResource(webSecurityLogoId, webSecurityOffIconId);
				// Set Performance Monitor status
				views.setImageViewResource(performanceMonitorLogoId, performanceDisabledIconId);
				// Set Network Monitor status
				views.setImageViewResource(networkMonitorLogoId, networkOffIconId);
				// Hide alert icons
				views.setViewVisibility(webSecurityAlertViewId, View.GONE );
				// Used when a license state blocks all features: every feature logo shows off and
				// every alert badge is hidden.
				views.setViewVisibility(performanceMonitorAlertViewId, View.GONE );
				views.setViewVisibility(networkMonitorAlertViewId, View.GONE );	
		}
	    
	    
		/**
		 * Handles the clicks on the widget tabs ("1" to "4") and on the widget button ("5").
		 */
		@Override
		public void onReceive(Context aContext, Intent intent) {
						
			// The intent data holds the clicked element: "1" to "4" select tabs and "5" is the
			// action button.
			if(intent.getDataString().equalsIgnoreCase("1")){
				lastAction = 1;
				updateStatusViews();				
			}else if (intent.getDataString().equalsIgnoreCase("2")) {
				lastAction = 2;	
				webSecurityRefreshPending = true;
				updateWebSecurityView();
			} else if (intent.getDataString().equalsIgnoreCase("3")) {
				lastAction = 3;
				virusScanRefreshPending = true;		
				// While features are blocked, this tab shows the license message and starts no
				// update.
				if (!actionPending) {
					updateVirusScanView();					
				} else {
					virusScanRefreshPending = false;				
					showMessageForCode(LicenseManager.getInstance().getEditionCode());
				}		
			}else if (intent.getDataString().equalsIgnoreCase("4")) {
				lastAction = 4;
				networkRefreshPending = true;						
				updateNetworkMonitorView();
			} else if (intent.getDataString().equalsIgnoreCase("5")) {					
				// Until the license agreement is accepted, the button only opens Tabsec, whatever
				// the pending action is.
				if(Main.getPreferenceFlag(licenseAgreedPrefKey)){
					switch (pendingAction) {
					case 1:
						// Tabsec is launched first, so the target screen is started on top of it.
						openActivity(Tabsec.class);
						openActivity(ScreenRouter.activationScreen());
						break;
					case 5:						
						openActivity(Tabsec.class);	
						openActivity(ScrWebSecuritySettings.class);
						break;
					case 2:
						WidgetUpdateVirusDatabaseActivity.launch();						
						break;
					case 4:
						openActivity(Tabsec.class);	
						openActivity(BuildInfo.getBuildTarget() == 2 ?  ScrPlayStoreActivationCheck.class:ScrInternetActivation.class);
						break;
					case 6:						
						openActivity(Tabsec.class);
						
						// Performance settings take a FragmentId extra instead of
						// registrationFlow, so this intent is built here rather than through
						// openActivity.
						int fragmentID = FrgTabType.FRG_SUMMARY.ordinal();
						Tabsec.pendingTab = null;
						
					        Intent activationIntent = new Intent(appContext, ScrPerformanceSettings.class);						
							activationIntent.putExtra("FragmentId", fragmentID);
							
					        activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        activationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        appContext.startActivity(activationIntent);
						break;
					case 7:						
						openActivity(Tabsec.class);	
						openActivity(ScrNetworkMonitorSettings.class);
						break;
					case 3:
						// Turns protection back on, then redraws the status so the widget shows
						// the new state.
						new ProtectionSettings().setProtectionEnabled(true);
						enabled = true;
						updateStatusViews();
						updateStatusViews();
						break;
					case 9:
						openActivity(Tabsec.class);	
						openActivity(ScreenRouter.renewalScreen());
						break;
					case 8:
						Intent uninstallIntent = new Intent("android.intent.action.DELETE");
						uninstallIntent.setData(Uri.fromParts("package", Main.appContext.getPackageName(), null));
						// Android will not uninstall an app while it is an active device
						// administrator, so admin is disabled before the delete screen opens.
						if (DeviceAdminHelper.isSupported()) {
							if (DeviceAdminHelper.getInstance().isAdminActive()) {
								DeviceAdminHelper.getInstance().disableAdmin();
							}
						}
						uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Main.appContext.startActivity(uninstallIntent);
						break;
					};					
				}else{
					openActivity(Tabsec.class);
				}			
			}		
			
			// Pushed after every intent, including data other than "1" to "5".
			QHWidgetProvider.updateRemoteViews(aContext, views);
	        
		}
		
}
