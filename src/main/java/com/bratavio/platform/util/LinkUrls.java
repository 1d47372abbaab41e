/*
 * Produces the service URLs the app contacts. Each getter builds a new LinkInfo over a base path
 * derived from the scan engine's directory and asks it for one URL by a numeric id and a key name,
 * so nothing is cached and a changed engine path takes effect on the next call. The update getter
 * instead returns LinkInfo's array of update URLs. Two getters choose between a plain and a market
 * id pair according to the build target.
 */
package com.bratavio.platform.util;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.scan.ScanEngine;

public final class LinkUrls {

	/**
	 * Returns the array from GetUpdateUrl as it is, without any change made here.
	 */
	public static final String[] getUpdateUrls() {
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String[] urls = linkInfo.GetUpdateUrl();
		return urls;
	}

	public static final String getActivateUrl() {
		// The id and the key name go together into GetUrl; the getters below repeat this pattern,
		// each with its own pair.
		final int _engine = 1;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "Activate");
		return url;
	}

	public static final String getDeactivateUrl() {
		final int _engine = 2;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "Deactivate");
		return url;
	}

	public static final String getRenewalUrl() {
		final int _engine = 3;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "Renewal");
		return url;
	}

	public static final String getTrialActivateUrl() {
		final int _engine = 4;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "TrialActivate");
		return url;
	}

	public static final String getPiracyCheckUrl() {
		final int _engine = 5;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "PiracyCheck");
		return url;
	}

	public static final String getSupportEmailUrl() {
		final int _engine = 6;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "SupportEmail");
		return url;
	}

	public static final String getFaqUrl() {
		final int _engine = 7;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "FAQ");
		return url;
	}

	public static final String getSubmitTicketUrl() {
		final int _engine = 8;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "SubmitTicket");
		return url;
	}

	public static final String getRecoveryCodeUrl() {
		final int _engine = 9;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "RecoveryCode");
		return url;
	}

	public static final String getRenewSiteUrl() {
		// Ids 10 and 11 are not in the order of the getters: RenewSite uses 11 and UpdateLicense
		// uses 10.
		final int _engine = 11;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "RenewSite");
		return url;
	}

	public static final String getUpdateLicenseUrl() {
		final int _engine = 10;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "UpdateLicense");
		return url;
	}

	public static final String getCheckUidUrl() {
		final int _engine = 12;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "CheckUID");
		return url;
	}

	public static final String getMarketActivateUrl() {
		// Market-prefixed keys have their own ids, separate from the ids 1, 3, 2 and 5 used by the
		// plain Activate, Renewal, Deactivate and PiracyCheck keys.
		final int _engine = 13;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "MarketActivate");
		return url;
	}

	public static final String getCheckRenewalUrl() {
		final int _engine = 14;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "CheckRenewal");
		return url;
	}

	public static final String getMarketRenewalUrl() {
		final int _engine = 15;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "MarketRenewal");
		return url;
	}

	public static final String getMarketDeactivateUrl() {
		final int _engine = 16;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "MarketDeactivate");
		return url;
	}

	public static final String getMarketPiracyCheckUrl() {
		final int _engine = 17;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "MarketPiracyCheck");
		return url;
	}

	public static final String getBackupUrl() {
		final int _engine = 18;
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		String url = linkInfo.GetUrl(_engine, "Backup");
		return url;
	}

	public static final String getUserDetailsUpdateUrl() {
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		// Build target 1 selects the plain pair, 19 with UpdateUserDetails; any other target
		// selects the market pair, 21 with MarketUpdateUserDetails.
		if (BuildInfo.getBuildTarget() == 1) {
			final int _engine = 19;
			String url = linkInfo.GetUrl(_engine, "UpdateUserDetails");
			return url;
		} else {
			final int _engine = 21;
			return linkInfo.GetUrl(_engine, "MarketUpdateUserDetails");
		}
	}

	public static final String getOfferUpdateUrl() {
		LinkInfo linkInfo = new LinkInfo(getLinkBase());
		// Same split as getUserDetailsUpdateUrl: target 1 gives 20 with UpdateOffer, and other
		// targets give 22 with MarketUpdateOffer.
		if (BuildInfo.getBuildTarget() == 1) {
			final int _engine = 20;
			String url = linkInfo.GetUrl(_engine, "UpdateOffer");
			return url;
		} else {
			final int _engine = 22;
			return linkInfo.GetUrl(_engine, "MarketUpdateOffer");
		}
	}

	/**
	 * Every LinkInfo in this class is built from this value: the engine path passed through
	 * FileEntry.joinPath with a null child name. It is read again from the ScanEngine singleton on
	 * each call.
	 */
	private static final String getLinkBase() {
		String enginePath = ScanEngine.getInstance().getEnginePath();
		String linkBase = FileEntry.joinPath(enginePath, null);
		return linkBase;
	}
}
