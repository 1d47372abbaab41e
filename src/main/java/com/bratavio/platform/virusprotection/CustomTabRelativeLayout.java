package com.bratavio.platform.virusprotection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bratavio.platform.market.R;

public class CustomTabRelativeLayout extends RelativeLayout {
	
	 /**
	  * Custom state merged into the drawable state while the tab is selected.
	  */
	 private static final int[] STATE_TAB_SELECTED = { R.attr.state_tab_selected };
			 
		private boolean _isSelected = false;
		
		 public CustomTabRelativeLayout(Context context, AttributeSet attrs){
			 super(context, attrs);
		 }
		 
		 
		 public boolean isTabSelected(){ return _isSelected; }
		 
		 /**
		  * 
		  * Set whether the tab is 'selected' or not
		  * 
		  * If the select state changes from the previous
		  * select state, refresh the drawable state
		  */
		 public void setTabSelected(boolean isSelected){
			 // The drawable state is refreshed only when the value actually changes.
			 if ( isSelected != _isSelected ){
		    _isSelected = isSelected;
		    refreshDrawableState();
			 }
		    
		}
		 
		 @Override
		 protected int[] onCreateDrawableState(int extraspace){
		     // One extra slot is reserved so mergeDrawableStates has room for the selected state.
		     final int[] drawableState = super.onCreateDrawableState(extraspace + 1);
		     if ( _isSelected )
		    	 mergeDrawableStates(drawableState, STATE_TAB_SELECTED);
		       
		     return drawableState; 
		 }
}
