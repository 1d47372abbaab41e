/*
 * Runs an on-demand update and shows its outcome on one screen driven by the state field.
 * refreshView re-inflates R.layout.update_home, hides every section, then reveals only the
 * sections for the current UpdateState. In the updating state it checks the licence and the
 * network first. If both pass, it starts an UpdateWorkerRunnable thread and a Timer running
 * UpdateProgressTask every 100 ms, handing this activity to both. A new outcome is drawn by
 * setting state and calling refreshView again. The try-again button resets the engine's progress
 * and returns to updating.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.scan.ondemand.UpdateEngine;
import com.bratavio.scan.ondemand.UpdateStatus;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

import java.util.Timer;

public class ScrUpdate extends Activity implements View.OnClickListener
{
	/**
	 * Sections of update_home. Every refreshView call re-inflates the layout, so each of these
	 * view fields is looked up again there and a reference from an earlier call points at
	 * discarded views.
	 */
	private LinearLayout			updatingLayout;
	private LinearLayout			failedCompletedLayout;
	private LinearLayout			completedSublayout;
	private LinearLayout			plainSublayout;
	private LinearLayout			plainSublayoutTwo;
	private LinearLayout			bottomButtonLayout;
	/**
	 * Looked up only in the updating state; package-private, like state and timer, so code in this
	 * package holding the activity can reach it.
	 */
	ProgressBar						progressBar;
	private ImageView				statusImage;
	private TextView				statusText;
	private TextView				plainText;
	private TextView				plainTextTwo;
	private TextView				versionText;
	private TextView				fromVersionText;
	private TextView				toVersionText;
	private Button					tryAgainButton;
	/**
	 * Starts as updating, so the first refreshView from onCreate begins an update.
	 */
	UpdateState						state			= UpdateState.updating;
	int								pendingCount	= 0;
	/**
	 * Non-null while a progress timer is scheduled. refreshView starts a worker and a timer only
	 * when this is null, so entering the updating state again does not launch a second update
	 * until clearTimer has run.
	 */
	Timer							timer;
	/**
	 * 0 for ROTATION_0 and 1 for ROTATION_90 or ROTATION_270; 1 selects the drawables ending in
	 * _l. ROTATION_180, or a missing WindowManager, keeps the previous value, which starts at 0.
	 */
	private int						layoutMode;
	/**
	 * Filled from UiHelper.getNetworkMessage and shown only in the update_failed_no_network state.
	 */
	private String					errorMessage;
	UpdateEngine					updateManager;
	/**
	 * Set by onConfigurationChanged so the next updating pass only redraws the views, without
	 * zeroing the bar or checking the timer.
	 */
	private boolean					recreating		= false;
	int								savedIndex		= -1;
	/**
	 * When true, the updating state skips the licence check.
	 */
	static boolean					allowUnregisteredUpdate	= false;
	/**
	 * Set by UpdateWorkerRunnable while its update runs.
	 */
	static boolean					updateInProgress		= false;

	/**
	 * Drops the screen's timer once the progress task has cancelled it.
	 */
	static void clearTimer(ScrUpdate screen)
	{
		// With the field null, the next refreshView in the updating state may schedule a fresh
		// worker and timer.
		screen.timer = null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_try_again:
			{
				// Only update_failed and update_failed_no_network react;
				// update_failed_unregistered never shows the button. Retrying starts a new worker
				// only if clearTimer has already nulled the timer.
				switch (state)
				{
					case update_failed:
					case update_failed_no_network:
					{
						updateManager.resetProgress();
						state = UpdateState.updating;
						refreshView();
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Flags this redraw as a rotation so an update already in progress is not restarted.
		recreating = true;
		refreshView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		updateManager = UpdateEngine.getInstance();
		// The engine's progress is reset before the first draw, which may start the update.
		updateManager.resetProgress();
		refreshView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed while updating so the screen cannot be left mid-update; in every
			// other state it behaves normally.
			if (state == UpdateState.updating)
			{
				return true;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onCreate and onResume both call refreshView at launch. The second call finds the timer
		// already set, so only one worker starts.
		refreshView();
	}

	final void refreshView()
	{
		setContentView(R.layout.update_home);
		updatingLayout = (LinearLayout) findViewById(R.id.updating_layout);
		failedCompletedLayout = (LinearLayout) findViewById(R.id.update_failed_completed_layout);
		completedSublayout = (LinearLayout) findViewById(R.id.update_completed_sublayout);
		plainSublayout = (LinearLayout) findViewById(R.id.update_plain_sublayout);
		plainSublayoutTwo = (LinearLayout) findViewById(R.id.update_plain_sublayout_two);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
		String title = getString(R.string.lbl_update);
		setTitle(title);
		// The display rotation only picks the portrait or landscape image variants set in the
		// state cases below.
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		if (wm != null)
		{
			switch (wm.getDefaultDisplay().getOrientation())
			{
				case Surface.ROTATION_0:
				{
					layoutMode = 0;
					break;
				}
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
				{
					layoutMode = 1;
					break;
				}
			}
		}
		// All sections start hidden; each case reveals just its own.
		updatingLayout.setVisibility(View.GONE);
		completedSublayout.setVisibility(View.GONE);
		failedCompletedLayout.setVisibility(View.GONE);
		plainSublayout.setVisibility(View.GONE);
		plainSublayoutTwo.setVisibility(View.GONE);
		bottomButtonLayout.setVisibility(View.GONE);
		switch (state)
		{
			case updating:
			{
				// Updating needs an activated, unexpired licence unless explicitly allowed
				if ((LicenseManager.getInstance().isActivated() && !LicenseManager.getInstance().isTrial()) || ScrUpdate.allowUnregisteredUpdate)
				{
					// A non-zero network error ends the attempt before any thread starts. The
					// recursive call draws the no-network case, and the break keeps this outer
					// call from touching the views again.
					int networkError = CommunicationManager.getNetworkError();
					if (networkError != 0)
					{
						state = UpdateState.update_failed_no_network;
						errorMessage = UiHelper.getNetworkMessage(networkError);
						refreshView();
						break;
					}
					updatingLayout.setVisibility(LinearLayout.VISIBLE);
					plainSublayout.setVisibility(LinearLayout.VISIBLE);
					progressBar = (ProgressBar) findViewById(R.id.update_progressbar);
					plainText = (TextView) findViewById(R.id.update_plain_text);
					plainText.setText(getString(R.string.lbl_please_wait));
					// Rotation redraw: the flag is consumed and the running update is left alone.
					if (recreating)
					{
						recreating = false;
						break;
					}
					// First entry: the bar is zeroed, then the worker and the timer start
					// together. The timer first fires after 100 ms and then every 100 ms.
					progressBar.setProgress(0);
					if (timer == null)
					{
						new Thread(new UpdateWorkerRunnable(this)).start();
						timer = new Timer();
						timer.scheduleAtFixedRate(new UpdateProgressTask(this, (byte) 0), 100, 100);
						break;
					}
					break;
				}
				else
				{
					// Licence check failed and no override, so the unregistered failure is drawn
					// instead.
					state = UpdateState.update_failed_unregistered;
					refreshView();
					break;
				}
			}
			case update_failed_unregistered:
			{
				failedCompletedLayout.setVisibility(LinearLayout.VISIBLE);
				plainSublayoutTwo.setVisibility(LinearLayout.VISIBLE);
				statusImage = (ImageView) findViewById(R.id.update_failed_completed_image);
				if (layoutMode == 0)
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_interrupted);
				}
				else
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_interrupted_l);
				}
				statusText = (TextView) findViewById(R.id.update_failed_completed_text);
				statusText.setText(getString(R.string.title_update_failed));
				plainTextTwo = (TextView) findViewById(R.id.update_plain_text_two);
				// Picks the text matching whichever licence condition failed: not activated, or
				// still a trial.
				if (!LicenseManager.getInstance().isActivated())
				{
					plainTextTwo.setText(getString(R.string.lbl_update_unregistered));
				}
				else if (LicenseManager.getInstance().isTrial())
				{
					plainTextTwo.setText(getString(R.string.lbl_update_experied));
				}
				break;
			}
			case update_failed:
			{
				UpdateStatus updateRecord = updateManager.getStatus();
				failedCompletedLayout.setVisibility(LinearLayout.VISIBLE);
				plainSublayoutTwo.setVisibility(LinearLayout.VISIBLE);
				// The try-again bar is shown here only when LicenseManager2 reports the install as
				// pirated; otherwise the failure has no retry button.
				if (LicenseManager2.getInstance().isPirated())
				{
					bottomButtonLayout.setVisibility(LinearLayout.VISIBLE);
				}

				statusImage = (ImageView) findViewById(R.id.update_failed_completed_image);
				if (layoutMode == 0)
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_interrupted);
				}
				else
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_interrupted_l);
				}
				statusText = (TextView) findViewById(R.id.update_failed_completed_text);
				statusText.setText(getString(R.string.title_update_failed));
				plainTextTwo = (TextView) findViewById(R.id.update_plain_text_two);
				// The failure text comes from the engine's last status record.
				String detail = updateRecord.getDetail();
				plainTextTwo.setText(detail);
				tryAgainButton = (Button) findViewById(R.id.button_try_again);
				ViewStyler.applyButtonStyle(tryAgainButton);
				tryAgainButton.setText(getString(R.string.lbl_try_again));
				tryAgainButton.setOnClickListener(this);
				break;
			}
			case update_failed_no_network:
			{
				failedCompletedLayout.setVisibility(LinearLayout.VISIBLE);
				plainSublayoutTwo.setVisibility(LinearLayout.VISIBLE);
				// A network failure always offers try again, which clears the engine's progress
				// and re-runs the network check.
				bottomButtonLayout.setVisibility(LinearLayout.VISIBLE);
				statusImage = (ImageView) findViewById(R.id.update_failed_completed_image);
				if (layoutMode == 0)
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_interrupted);
				}
				else
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_interrupted_l);
				}
				statusText = (TextView) findViewById(R.id.update_failed_completed_text);
				statusText.setText(getString(R.string.title_update_failed));
				plainTextTwo = (TextView) findViewById(R.id.update_plain_text_two);
				plainTextTwo.setText(errorMessage);
				tryAgainButton = (Button) findViewById(R.id.button_try_again);
				ViewStyler.applyButtonStyle(tryAgainButton);
				tryAgainButton.setText(getString(R.string.lbl_try_again));
				tryAgainButton.setOnClickListener(this);
				break;
			}
			case update_successful:
			{
				UpdateStatus updateRecord = updateManager.getStatus();
				// Without a status record every section stays hidden and the screen is left blank.
				if (updateRecord != null)
				{
					failedCompletedLayout.setVisibility(LinearLayout.VISIBLE);
					completedSublayout.setVisibility(LinearLayout.VISIBLE);
					statusImage = (ImageView) findViewById(R.id.update_failed_completed_image);
					if (layoutMode == 0)
					{
						statusImage.setBackgroundResource(R.drawable.ic_ui_complete);
					}
					else
					{
						statusImage.setBackgroundResource(R.drawable.ic_ui_complete_l);
					}
					statusText = (TextView) findViewById(R.id.update_failed_completed_text);
					statusText.setText(getString(R.string.title_update_successful));
					versionText = (TextView) findViewById(R.id.update_version_text);
					// Shows the version label followed by the record's version; the two lines
					// below show its formatted start and end times.
					versionText.setText(getString(R.string.lbl_report_product_version_key) + " " + updateRecord.getVersion());
					fromVersionText = (TextView) findViewById(R.id.update_version_from_version);
					fromVersionText.setText(updateRecord.formatStartTime());
					toVersionText = (TextView) findViewById(R.id.update_version_to_version);
					toVersionText.setText(updateRecord.formatEndTime());
				}
				break;
			}
			case Up_to_date:
			{
				UpdateStatus updateRecord = updateManager.getStatus();
				failedCompletedLayout.setVisibility(LinearLayout.VISIBLE);
				plainSublayoutTwo.setVisibility(LinearLayout.VISIBLE);
				statusImage = (ImageView) findViewById(R.id.update_failed_completed_image);
				if (layoutMode == 0)
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_complete);
				}
				else
				{
					statusImage.setBackgroundResource(R.drawable.ic_ui_complete_l);
				}
				statusText = (TextView) findViewById(R.id.update_failed_completed_text);
				statusText.setText(getString(R.string.STR_UP_TO_DATE));
				plainTextTwo = (TextView) findViewById(R.id.update_plain_text_two);
				// The up-to-date text is the detail of the engine's status record.
				plainTextTwo.setText(updateRecord.getDetail());
				break;
			}
			default:
			{
				break;
			}
		}
	}
}
