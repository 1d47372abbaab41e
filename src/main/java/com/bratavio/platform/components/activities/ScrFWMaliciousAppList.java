/*
 * Shows one row for each entry in BlockedAppsNotifier.blockedApps; each entry is an int array
 * holding a uid and its blocked packet count. getAppLabel returns the label and also stores the
 * icon in appIcon, which loadBlockedApps reads right after, so the two calls must stay in that
 * order. The static packageManager is set in onCreate before the first load. Tapping a row
 * rebuilds the list, and stopping or pressing Back finishes the activity.
 */
package com.bratavio.platform.components.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.platform.Main;
import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.components.receivers.BlockedAppsNotifier;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;

import java.util.ArrayList;
import java.util.List;

public class ScrFWMaliciousAppList extends SettingsListBaseClass implements AdapterView.OnItemClickListener
{
	public static PackageManager packageManager;
	public Drawable appIcon;
	
	private void loadBlockedApps()
	{
		ArrayList values = new ArrayList();
		ListBuilder listBuilder = new ListBuilder(values);
		
		// When blockedApps is null, no adapter is set and the list stays empty.
		if(null != BlockedAppsNotifier.blockedApps)
		{
			for(int[] app : (List<int[]>) BlockedAppsNotifier.blockedApps)
			{
				String packageName = getAppLabel(app[0]);
				// Example: {1000, 42} shows System Apps with the Android icon and Total Blocked
				// Packets: 42. A label containing a comma gets the group icon, and other rows show
				// an icon only when one was loaded.
				if(app[0] == 1000) //System Apps UID
				{
					listBuilder.addItem(R.drawable.ic_android_apps, "System Apps", "Total Blocked Packets: " +
							app[1], ListItemType.IMAGE_DOUBLE_TEXT, FirewallPageType.APP_LIST);
				}
				else if(packageName.contains(","))
				{
					listBuilder.addItem(R.drawable.ic_app_group, packageName, "Total Blocked Packets: " +
							app[1], ListItemType.IMAGE_DOUBLE_TEXT, FirewallPageType.APP_LIST);
				}
				else
				{
					if(null == appIcon)
					{
						listBuilder.addItem(packageName, "Total Blocked Packets: " +
								app[1], ListItemType.DOUBLE_TEXT, FirewallPageType.APP_LIST);
					}
					else
					{
						listBuilder.addItem(appIcon, packageName, "Total Blocked Packets: " +
								app[1], ListItemType.IMAGE_DRAWABLE_DOUBLE_TEXT, FirewallPageType.APP_LIST);
					}
					
				}
				
				
			}
			
			listAdapter = new SettingsListAdapter(this, this, values);
	        listView = (ListView) findViewById(R.id.mainlist);
	        listView.setAdapter(listAdapter);
	        listView.setOnItemClickListener(this);
		}
	}
	
	private String getAppLabel(int uid)
	{
		// Cleared first, so a failed lookup leaves no icon behind from the previous row.
		appIcon = null;
		String packageName = "";
		String[] packageNameArray = packageManager.getPackagesForUid(uid);
		
		// uid 1000 and -99 get fixed labels and no icon.
		if(uid == 1000)
		{
			packageName = "System Apps";
		}
		else if(uid == -99)
		{
			packageName = "System";
		}
		else
		{
			try
			{
				// getPackagesForUid returns null for an unknown uid; the exception that follows is
				// caught and leaves an empty label and no icon. For a shared uid only the first
				// package is used.
				PackageInfo packageInfo = packageManager.getPackageInfo(packageNameArray[0], PackageManager.GET_SIGNATURES);
				packageName = (String) packageInfo.applicationInfo.loadLabel(packageManager);
				appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
			} 
			
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		
		return packageName;
	}

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Shieldware Firewall: Blocked Apps Report.");
		
		packageManager = getPackageManager();
		
		loadBlockedApps();
		
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id)
	{
		loadBlockedApps();
	}
	
	@Override
    protected void onStop()
    {
        // The lifecycle hook is notified before the activity finishes, so it does not stay in the
        // back stack once hidden.
        AppLifecycle.notifyStopped(Main.appContext);
        finish();
        super.onStop();
    }
}
