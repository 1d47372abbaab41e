/*
 * Acts as a trampoline. createLaunchIntent builds an intent naming a target activity class, and
 * onCreate starts that class for a result, clearing activities above it or bringing it to the
 * front. If the class cannot be loaded, or the task was reopened from history, the Mobsec screen
 * is started instead. A successful result also opens Mobsec, and the trampoline finishes on any
 * result or on its second resume.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DummyLauncherActivity extends Activity {
    
    private static final String classNameExtra = DummyLauncherActivity.class.getName();  
    private int resumeCount;
    
    public static final Intent createLaunchIntent( Context ctx, Class cls ) {        
        Intent intent = new Intent( ctx, DummyLauncherActivity.class ); 
        // The data URI holds the target class name, so launch intents for two different targets do
        // not compare equal, for example when matched as PendingIntents.
        intent.setData( Uri.parse( cls.getName() ) );   //this is for getting unique intent        
        intent.putExtra( classNameExtra, cls.getName() );
        return intent;         
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( resultCode == Activity.RESULT_OK ) {            
            startActivity( new Intent( this, Mobsec.class ) );            
        }
        finish();
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        Intent startupIntent = getIntent();        
        String targetClassNameStr = startupIntent.getStringExtra( classNameExtra );                                
        Class targetClass = null;
        
        try {
            if( ( startupIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY ) != 0 ) {                
                throw new Exception(); //if launched from history, fall back to the main screen
            }
            else {                
                targetClass = Class.forName( targetClassNameStr );                                
            }                
        }
        catch ( Exception e ) {            
            // Also reached when the extra is missing, because Class.forName(null) throws. The
            // fresh intent drops the original data and extras.
            targetClass = Mobsec.class;            
            startupIntent = new Intent();
        }
        
        
        startupIntent.setClass( this, targetClass );        
        startupIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
              Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );                                
        startActivityForResult( startupIntent, 0 );   
    }
  
    @Override
    protected void onResume() {
      super.onResume();
     
      // With post-increment, the first resume right after onCreate sees 0 and stays open. A later
      // resume, with the count at 1 or more, means the user came back here, so the activity
      // finishes.
      if( resumeCount++ > 0 ) {
        finish();
      }
    }
}
