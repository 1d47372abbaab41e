/*
 * Holds the localized strings of GpsAntitheftDialog, read once from the owner's activity at
 * construction; infoText is shown only when GPS is off.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

/**
 * This class holds the texts shown on the AntiTheft device locator dialog.
 * 
 */
final class GpsAntitheftTexts
{
	final GpsAntitheftDialog owner;
	String titleText;
	String subheadingText;
	String bodyText;
	String infoText;
	String okLabel;
	String gpsLabel;
	
	/**
	 * owner.activity must already be set, which GpsAntitheftDialog does before it creates this
	 * object.
	 */
	public GpsAntitheftTexts(final GpsAntitheftDialog owner)
	{
		this.owner = owner;
		
		this.titleText = owner.activity.getString(R.string.title_dlg_at_device_locator_info);
		this.subheadingText = owner.activity.getString(R.string.lbl_at_device_locator_info_subheading);
		this.bodyText = owner.activity.getString(R.string.lbl_at_device_locator_info_text);
		this.infoText = owner.activity.getString(R.string.msg_dlg_at_enabled_successfully_info4);
		this.okLabel = owner.activity.getString(R.string.btn_ok);
		this.gpsLabel = owner.activity.getString(R.string.btn_at_gps_setting);
	}
}
