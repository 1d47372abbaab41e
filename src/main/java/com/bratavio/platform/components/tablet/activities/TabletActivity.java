/*
 * Base class for the tablet screens: it forwards requests from dialogs and other code to a
 * BaseFragment found by its view id, and keeps a password flag shared across activities. Each
 * fragment helper first checks the id: zero returns at once, or throws
 * UnsupportedOperationException in the list and flag setters. Main.counter counts started tablet
 * activities. SettingsAccessor.testMode is saved in and restored from the instance state under
 * isPasswordEntered, and is cleared when the counter reaches zero.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.fragments.BaseFragment;
import com.bratavio.platform.util.SettingsAccessor;

import java.util.ArrayList;

public class TabletActivity extends SherlockFragmentActivity {

		/**
		 * Not final, so subclasses may override it; onDialogDone routes through here. A fragment
		 * with this id must be attached, since the cast result is used without a null check.
		 */
		public void updateFragment(int id) {
			if (id == 0) {
	            return;
	        }
	        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
	        fragment.reload();
		}
		

		/**
		 * A confirmation closed with Back after OK was asked for; same as OK.
		 */
		public final void onDialogDone(int id) {
			updateFragment(id);
		}

		/**
		 * A confirmation closed with Back while Cancel was offered; same as Cancel.
		 */
		public final void onDialogCancelled(int id) {
			reloadFragment(id);
		}

		/**
		 * Passes msg to the fragment's setContactNumber; for a non-zero id the fragment must
		 * exist.
		 */
		public final void setFragmentText(int id, String msg) {
			if (id == 0) {
	            return;
	        }
	        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
	        fragment.setContactNumber(msg);
		}
		
		/**
		 * Hands the list itself to the fragment; an id of zero is rejected rather than ignored.
		 */
		public final void setFragmentList(int id, ArrayList list) {
			if (id == 0) {
	            throw new UnsupportedOperationException("Please implement the method before use");
	        }
	        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
	        fragment.setContactList(list);
		}
		
		public final void setFragmentListWithFlag(int id, ArrayList list, boolean operation) {
			if (id == 0) {
	            throw new UnsupportedOperationException("Please implement the method before use");
	        }
	        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
	        fragment.setContactList(list, operation);
		}
		
		
		public final void setFragmentFlags(int id, boolean operation, int check) {
			if (id == 0) {
	            throw new UnsupportedOperationException("Please implement the method before use");
	        }
	        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
	        fragment.setTabState(operation, check);
		}
		
		
		/**
		 * Also reached from onDialogCancelled; unlike updateFragment, it calls onShown instead of
		 * reload.
		 */
		public void reloadFragment( int id) {
			
			 if (id == 0 ) {
				 return;
			 }
	        ((BaseFragment) getSupportFragmentManager().findFragmentById(id)).onShown();
		}
		
		
		public final void resetFragment( int id) {
			
			 if (id == 0 ) {
				 return;
			 }
	        ((BaseFragment) getSupportFragmentManager().findFragmentById(id)).onHidden();
		}
		
		
		// falls back to the scanning screen when no fragment has this id
		public final void stopFragmentScan( int id) {
			 if (id == 0 ) {
				 return;
			 }
	        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
	        // Only this helper and startFragmentScan check for a missing fragment; when none is
	        // found, they call a static method on ScrScanning instead.
	        if (fragment != null) {
	            fragment.clearSelection();
	        } else {
	            ScrScanning.getStatusBarHeight();
	        }
	    
		}
		
		
		public final void pauseFragment(int id) {
			 if (id == 0 ) {
				 return;
			 }
			 ((BaseFragment) getSupportFragmentManager().findFragmentById(id)).loadDetails();
	    
		}
		
		public final void resumeFragment(int id) {
			
			 if (id == 0 ) {
				 return;
			 }
			((BaseFragment) getSupportFragmentManager().findFragmentById(id)).showDetails();
		}
		
		public final void hideFragment(int id) {
			 if (id == 0 ) {
				 return;
			 }
			((BaseFragment) getSupportFragmentManager().findFragmentById(id)).updateTabs();
		}
		
		public final void showFragment(int id) {
			 if (id == 0 ) {
				 return;
			 }
			((BaseFragment) getSupportFragmentManager().findFragmentById(id)).notifyDataChanged();
		}
	
		// falls back to the scanning screen when no fragment has this id
		public final void startFragmentScan( int id) {
	  
			 if (id == 0 ) {
				 return;
			}
	        // With a fragment present, its save is called; otherwise ScrScanning.startScanning
	        // runs.
	        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(id);
	        if (fragment != null) {
	            fragment.save();
	        } else {
	            ScrScanning.startScanning();
	        }
	    
		}
		
		/**
	     * Called when the activity is created.
	     *
	     * @param savedInstanceState the saved instance state
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        if (savedInstanceState != null) {
	            // Restores the flag written by onSaveInstanceState, so a recreated activity keeps
	            // the password state; a fresh start leaves the current value.
	            SettingsAccessor.testMode = savedInstanceState.getBoolean("isPasswordEntered");
	        }
	    }
	    
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		return super.onOptionsItemSelected( item );
	}
	    
	    /**
	     * On save instance state.
	     *
	     * @param outState the out state
	     */
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Saved under the same key that onCreate reads.
	        outState.putBoolean("isPasswordEntered", SettingsAccessor.testMode);
	    }

	    @Override
	    protected void onStart() {
	        super.onStart();
	        // Counts the started tablet activities across the app; each onStart is paired with the
	        // decrement in onStop.
	        Main.counter++;
	    }

	    /**
	     * Clears the password state once no tablet activity is started any more.
	     */
	    @Override
	    protected void onStop() {
	        super.onStop();
	        Main.counter--;
	        // Example: screen A starts (1), screen B starts (2), A stops (1), B stops (0), and
	        // only then is testMode cleared.
	        if (Main.counter == 0) {
	            SettingsAccessor.testMode = false;            
	        }
	    }
}
