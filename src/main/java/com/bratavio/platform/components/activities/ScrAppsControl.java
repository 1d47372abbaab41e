/*
 * Lists installed packages that request at least one permission as checkmark rows in a settings
 * list. getPackagesWithPermissions asks the PackageManager for installed packages along with their
 * permission data, keeps the names of those with a non-null requestedPermissions array, and logs
 * each count. onCreate turns each name into an IMAGE_DOUBLE_TEXT row with a generated description
 * and binds the rows through SettingsListAdapter.
 */
package com.bratavio.platform.components.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ScrAppsControl extends SettingsListBaseClass {

  private ArrayList getPackagesWithPermissions(){
    final PackageManager pm = getPackageManager();
    //get a list of installed apps.
    List packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
    ArrayList all_packages = new ArrayList();
    for (int i=0;i<packages.size();i++) {
      // A package that requests no permissions has a null array, so it is left out rather than
      // listed with zero.
      if(((PackageInfo)packages.get(i)).requestedPermissions != null){
        Log.i("Package info-->", "permission-->"+((PackageInfo)packages.get(i)).requestedPermissions.length);
        all_packages.add(((PackageInfo)packages.get(i)).packageName);
      }
    }
    
    return all_packages;
  }
  
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ArrayList appsItems = new ArrayList();
    ArrayList packnames = getPackagesWithPermissions(); 
    int size = packnames.size();

    for(int i = 0; i < size; i++) {
      String app = (String)packnames.get(i);
      // For example, a package named a.b gets the description "Description for a.b".
      String desc = "Description for "+(String)packnames.get(i);
      Object [] args = new Object[] {R.drawable.ic_checkmark, app, desc};
      appsItems.add(new ListItem(ListItemType.IMAGE_DOUBLE_TEXT, args));
    }
    
    listAdapter = new SettingsListAdapter(this, this, appsItems);
    listView = (ListView) findViewById(R.id.mainlist);
    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener(new AppsControlItemClickListener(this));
    setTitle("Apps Control");
  }

}
