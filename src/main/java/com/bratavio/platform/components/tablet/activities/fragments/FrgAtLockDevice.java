/*
 * Shows the remote-lock settings page with a button that previews the blocked screen. A click
 * marks the block screen as a demo and then starts the block-screen controller.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.market.R;

public class FrgAtLockDevice extends Fragment implements View.OnClickListener {
	
	View rootView;
	private int layoutId = R.layout.tablet_at_settings_lock_remotely;
	private int index = 2; 
	
	/**
	 * Only the layout argument is read in this class, in onCreateView; index 2 is stored alongside
	 * it.
	 */
	public FrgAtLockDevice() {
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("layout", layoutId);

		setArguments(args);
	}
	@Override
	public void onClick(View v) {
		// The demo flag is set before start is called, so it is already on when the controller
		// starts.
		BlockScreenUtils.setDemoActive(true);
		BlockScreenController.getInstance().start();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(getArguments().getInt("layout", layoutId),
				container, false);	
		Button btn = (Button) rootView.findViewById(R.id.btnBlockDeviceDemo);
		btn.setOnClickListener(this);		
		return rootView;
	}


}
