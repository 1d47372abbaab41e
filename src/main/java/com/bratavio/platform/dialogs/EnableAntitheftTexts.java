/*
 * Holds the localized strings of EnableAntitheftDialog, resolved once from the owner's activity at
 * construction and then read as plain fields when the dialog is shown.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

/**
 * This class holds the texts shown on the dialog that offers to set up the AntiTheft feature.
 * 
 */
final class EnableAntitheftTexts
{
	final EnableAntitheftDialog owner;
	String titleText;
	String benefitHeading;
	String benefitSubheading;
	String benefit1;
	String benefit2;
	String benefit3;
	String benefit4;
	String benefit5;
	String benefit6;
	String setupLabel;
	String cancelLabel;
	
	/**
	 * owner.activity must already be assigned, as the dialog's constructor does before it creates
	 * this object; the cancel label reuses the shared btn_cancel string.
	 */
	public EnableAntitheftTexts(final EnableAntitheftDialog owner)
	{
		this.owner = owner;
		
		this.titleText = owner.activity.getString(R.string.title_dlg_at_enable);
		this.benefitHeading = owner.activity.getString(R.string.lbl_at_benefit_heading);
		this.benefitSubheading = owner.activity.getString(R.string.lbl_at_benefit_subheading);
		this.benefit1 = owner.activity.getString(R.string.lbl_at_benefit1);
		this.benefit2 = owner.activity.getString(R.string.lbl_at_benefit2);
		this.benefit3 = owner.activity.getString(R.string.lbl_at_benefit3);
		this.benefit4 = owner.activity.getString(R.string.lbl_at_benefit4);
		this.benefit5 = owner.activity.getString(R.string.lbl_at_benefit5);
		this.benefit6 = owner.activity.getString(R.string.lbl_at_benefit6);
		
		this.setupLabel = owner.activity.getString(R.string.btn_at_setup);
		this.cancelLabel = owner.activity.getString(R.string.btn_cancel);
	}
}
