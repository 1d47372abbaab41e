/*
 * Tablet page for device tracking that offers a shortcut to the system location settings when
 * LocationFinder reports both GPS and network location off. onCreateView reveals the button and
 * info panel in that case, and onResume re-checks each time. Returning from the settings screen
 * with location on hides them again.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bratavio.platform.antitheft.LocationFinder;
import com.bratavio.platform.market.R;

public class FrgAtTrackDevice extends Fragment implements View.OnClickListener {
	private Button gpsButton;
	private LocationFinder gpsState = new LocationFinder();
	private RelativeLayout gpsInfoLayout;
	private int layoutId = R.layout.tablet_at_settings_track_device;
	private int indexValue = 1;
	View rootView;

	public FrgAtTrackDevice() {
		super();
		Bundle args = new Bundle();
		args.putInt("index", indexValue);
		args.putInt("layout", layoutId);
		setArguments(args);
	}

	@Override
	public void onClick(View v) {
		// Every click opens the system location-source settings; only the GPS button gets this
		// listener.
		this.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container == null) {
			return null;
		} 
		else {
			rootView = inflater.inflate(getArguments().getInt("layout", layoutId),
					container, false);
			gpsButton = (Button) rootView.findViewById(R.id.btnGpsSetting);
			gpsInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gps_info);
			// When location is available, these views keep the layout's own visibility until
			// onResume sets it.
			if (!gpsState.isGpsEnabled() && !gpsState.isNetworkEnabled()) {
				gpsButton.setVisibility(View.VISIBLE);
				gpsInfoLayout.setVisibility(View.VISIBLE);
				gpsButton.setOnClickListener(this);
			}
			return rootView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!gpsState.isGpsEnabled() && !gpsState.isNetworkEnabled()) {
			gpsButton.setVisibility(View.VISIBLE);
			gpsInfoLayout.setVisibility(View.VISIBLE);
			gpsButton.setOnClickListener(this);
		} 
		else {
			gpsButton.setVisibility(View.GONE);
			gpsInfoLayout.setVisibility(View.GONE);
		}
	}
}
