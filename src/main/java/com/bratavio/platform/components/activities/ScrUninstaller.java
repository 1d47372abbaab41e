/*
 * Uninstalls one package, named by the intent data, by opening the system delete screen, and
 * reports RESULT_OK to the caller once the package is gone. Removal is detected in two ways: a
 * code 25 message to handle while this activity is registered with BetaListModule, or a package
 * manager check when the delete screen returns. A package that is not installed at start counts as
 * removed right away.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.bratavio.core.BetaListModule;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.util.AppInfo;

public class ScrUninstaller extends Activity implements MessageHandler
{
    private String      packageName;
    private boolean     removed;
    
    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * leaves result false.
     */
    private boolean isPackageInstalled()
    {
        boolean			result;
        PackageManager	packageManager;
        
        result = false;
        packageManager = getPackageManager();

        try
        {
            packageManager.getApplicationInfo(packageName, 0);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            
        }

        return((result));
    }
    
    @Override
    public final int    handle(int code, Object param1)
    {
        int ok;
        
        switch (code)
        {
        // Code 25 with the AppInfo of this package means it was removed: the delete screen
        // (request 0) is closed and this activity finishes with RESULT_OK, returning 2. Any other
        // package falls through and returns 3.
        case 25:
            if (((AppInfo) param1).getPackageName().equals(packageName) == true)
            {
            	removed = true;
            	setResult(RESULT_OK);
                finishActivity(0);
                this.finish();
                ok = 2;
                break;
            }
            // Not our package: fall through

        default:
            ok = 3;
            break;
        }
        
        return((ok));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the package still exists in the package manager
        if (isPackageInstalled() != true)
        	removed = true;
        else
        	removed = false;
        setResult(removed == true ? RESULT_OK : RESULT_CANCELED);
        
        this.finish();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    	// The intent data string is the bare package name, as ScrThreatList sets it.
    	packageName = getIntent().getDataString();
    	 
    	if (isPackageInstalled() == true)
        {
        	Intent appIntent;
            Uri    packageUri;

            packageUri = Uri.fromParts("package", packageName, null);
        	appIntent  = new Intent(Intent.ACTION_DELETE);
        	appIntent.setData(packageUri);

        	removed = false;
        	// Registered before the launch so removal messages reach handle; unregistered in
        	// onDestroy.
        	BetaListModule.getInstance().register(this, 0);
           	startActivityForResult(appIntent, 0);
        }
        else
        {
        	// A package that is already gone counts as removed.
        	removed = true;
        	setResult(RESULT_OK);
        	this.finish();
        }
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	BetaListModule.getInstance().unregister(this, 0);
    	
        if (removed == true)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);
    }
}
