/*
 * Shows a tablet dialog that starts ringing on a background thread as soon as it is created. The
 * ringing stops when the stop button is pressed or after a 60-second wait, whichever comes first.
 * Stopping also finishes the host activity and dismisses the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratavio.platform.antitheft.RingManager;
import com.bratavio.platform.market.R;

public final class RingAlertDialog extends TabletDialog implements View.OnClickListener, Runnable {
	private Activity activity;
	private boolean stopped = false;

	public RingAlertDialog(Activity context) {
		super(context);
		activity = context;
	}

	/**
	 * The method is synchronized and checks the flag, so when the button and the timer thread both
	 * arrive, only the first one stops the ring and the second returns at once.
	 */
	private synchronized void stopAlarm() {
		if (stopped) return;
		stopped = true;
		RingManager.getInstance().stopRinging();
		activity.finish();
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_stop:
			stopAlarm();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_dlg_ring_alert);
		setTitle(R.string.app_title);
		((Button) findViewById(R.id.btn_stop)).setOnClickListener(this);
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run()
	{
		RingManager.getInstance().startRinging();
		try {
			// 60*1000 ms is 60 s; an interrupt only ends the wait early and still leads to the
			// stop check below.
			Thread.sleep(60*1000);
		} catch (InterruptedException exception) {

		}
		
		if(!stopped)
		{
			stopAlarm();
		}
	}
}
