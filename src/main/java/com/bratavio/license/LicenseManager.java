/*
 * Keeps the app's license state and turns it into feature switches. computeFeatureFlags reads
 * license data from LicenseManager3 and LicenseManager2, rewrites the state bits in
 * AppStateBroadcaster, updates the build pack and returns one of the arrays in LicenseFlags;
 * computeSecondaryFlags derives a second array from the same bits. refreshLicense and
 * refreshFeatures redo this under the instance lock and, when a different array is chosen, notify
 * ResponseHandler, rebuild the secondary flags and resync services. The send methods deliver
 * requests by SMS or HTTP and record failures in statusInfo.
 */
package com.bratavio.license;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.ServiceManager;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.ThreadOwnershipLock;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.LicenseFlags;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.RegistrationMessages;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationException;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.network.NetworkUnavailableException;
import com.bratavio.platform.network.SimUnavailableException;
import com.bratavio.platform.network.SmsSender;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.LinkUrls;

/**
 * Represents the singleton instance of registration keeper.
 * <p>
 * State bits: 256 pirated, 128 not activated, 8 trial build,
 * 1 activated, 4 expired, 2 close to expiry.
 */
public final class LicenseManager {

	public static final long baseTime = RegistrationMessages.getRegistrationTimeout();
	private static LicenseManager instance = null;

	/**
	 * Source of the stored license data, built in the constructor with the same statusInfo and
	 * keyStore objects this class uses.
	 */
	private LicenseManager3 licenseInfo;
	private String registerFileName = FileEntry.joinPath(FileEntry.getDataRoot(), "register");
	/**
	 * Outcome of the last SMS or HTTP request; a code of 0 makes getLastStatus return null.
	 */
	private RegistrationError statusInfo;

	/**
	 * Guards serialKey: saveSerialKey stores a key only after lock succeeds, and resetSerial
	 * clears it and unlocks.
	 */
	private ThreadOwnershipLock keyStore;
	/**
	 * Holds a LicenseFlags array reference that the refresh methods compare by identity;
	 * getFeatureFlags hands out this same array.
	 */
	private boolean[] featureFlags;
	private boolean[] secondaryFeatureFlags;
	
	private String serialKey;

	/**
	 * Private constructor.
	 */
	private LicenseManager() {
		registerFileName = FileEntry.joinPath(registerFileName, null);
		statusInfo = new RegistrationError();
		keyStore = new ThreadOwnershipLock();

		licenseInfo = new LicenseManager3(registerFileName, statusInfo , keyStore);
		persistLicense();

		// initialize feature flags
		this.featureFlags = computeFeatureFlags();
		// Must follow the assignment above, because computeSecondaryFlags returns
		// this.featureFlags in most states and it would still be null before it.
		this.secondaryFeatureFlags = computeSecondaryFlags();
		
		// Both calls only make the singletons exist; creating RegistrationRefreshHandler registers
		// it with AlphaListModule.
		ScanEngine.getInstance();
		RegistrationRefreshHandler.getInstance();
		
		StatusNotifier.getInstance().showNotifications(false, this);
	}

	/**
	 * Bit 256 takes precedence over all other bits, and a missing bit 1 gives 2000; for example,
	 * bits 1, 8 and 2 give 2002, bits 1 and 4 give 2010, and bit 1 alone gives 2012.
	 */
	public static int getEditionCode() {
		if (AppStateBroadcaster.hasFlag(256L)) {
			return 2006; 
		} else if (AppStateBroadcaster.hasFlag(1L)) {
			if (AppStateBroadcaster.hasFlag(8L)) {
				if (AppStateBroadcaster.hasFlag(4L)) {
					return 2001;
				} else if (AppStateBroadcaster.hasFlag(2L)) {
					return 2002;
				} else {
					return 2003;
				}
			} else {
				if (AppStateBroadcaster.hasFlag(4L)) {
					return 2010;
				} else if (AppStateBroadcaster.hasFlag(2L)) {
					return 2011;
				} else {
					return 2012;
				}
			}
		} else {
			return 2000;
		}
	}

	public final String getCustomerName() {
		return licenseInfo.getEmailId();
	}

	/**
	 * <p>Computes the feature flags for this instance of the product.
	 * This methods is to be used once and cached thereafter.</p>
	 * 
	 * @return Feature flags. 
	 */
	private boolean[] computeFeatureFlags() {
		// Built up locally and published only after the clear below.
		long status = 0;
		
		// check pirated status
		if (LicenseManager2.getInstance().isPirated()) {
			status |= 256L;
		}
		
		if (licenseInfo.isFreeTrialBuild()) {
			status |= 8L;
		}
		
		// check if it is activated
		if (!licenseInfo.isActivated()) {
			// An unactivated license gets bit 128 without bit 1, which later leads to the
			// not-activated flags and edition -1.
			status |= 0x80L;
		}
		else {
			// check for expiry
			if (licenseInfo.getActivationDate() - System.currentTimeMillis() > 0 || 
					licenseInfo.getRemainingTime() <= 0 || 
					LicenseManager2.getInstance().getTimeStamp() - (licenseInfo.getExpiryTime() + 86400000) > 0) {
				// Expired means an activation date still in the future, no remaining time, or a
				// LicenseManager2 timestamp more than one day (86,400,000 ms) past the expiry
				// time; each sets bits 1 and 4, value 5.
				status |= 1L | 4L;
			}
			else {
				// determine duration of short warning 
				long shortWarnTime = licenseInfo.isFreeTrialBuild() ?
						1L * 24L * 60L * 60L * 1000L * Main.appContext.getResources().getInteger(R.integer.trial_warning_days) :
							1L * 24L * 60L * 60L * 1000L * Main.appContext.getResources().getInteger(R.integer.renewal_warning_days);

						// check state
						if (licenseInfo.getRemainingTime() > shortWarnTime) {
							// The warning window is a resource day count times 86,400,000 ms,
							// chosen by trial or renewal build; for example, 7 days is 604,800,000
							// ms, so 600,000,000 ms remaining falls inside it and sets bits 1 and
							// 2.
							status |= 1L;
						}
						else {
							status |= 1L | 2L;
						}
			}
		}
		
		// clear previous build state, and setup new one.
		AppStateBroadcaster.clearFlag(399L);
		// The clear above removes 399 = 256+128+8+4+2+1, every bit this method can set, so no bit
		// from an earlier run remains alongside the new set.
		AppStateBroadcaster.setFlag(status);

		//BuildType Reset
		int editionCode;
		// check pirated status
		if (AppStateBroadcaster.hasFlag(256L)) {
			editionCode = -1;
		}else if(!AppStateBroadcaster.hasFlag(1L)) {
			editionCode = -1;
		}
		else if (AppStateBroadcaster.hasFlag(8L)) {
			editionCode = -1;
		}
		else {
			// Reached only by an activated, non-trial, non-pirated license; key types are tried as
			// 2, 1, 3, 4, the first match wins, and types 1 and 3 both give edition 2.
			String productKey = licenseInfo.getProductKey();
			if (licenseInfo.isKeyLockedForType(productKey, 2)) {
				editionCode = 1;
			}
			else if (licenseInfo.isKeyLockedForType(productKey, 1)) {
				editionCode = 2;
			}
			else if (licenseInfo.isKeyLockedForType(productKey, 3)) {
				editionCode = 2;
			}
			else if (licenseInfo.isKeyLockedForType(productKey, 4)) {
				editionCode = 4;
			}
			else {
				editionCode = -1;
			}
		}
		// The build pack is written only when it changes.
		if (editionCode != BuildInfo.getBuildPack()) {
			BuildInfo.setBuildPack(editionCode);
		}
		// Broadcast state normally.
		AppStateBroadcaster.requestUpdate();
		
		// determine feature flags given the current build state
		// PIRATED state
		if (AppStateBroadcaster.hasFlag(256L)) {
			// Each branch returns a LicenseFlags field rather than a new array, which is what lets
			// the refresh methods detect a change by reference.
			return LicenseFlags.piratedFlags;
		}
		// NOT ACTIVATED state
		else if (!AppStateBroadcaster.hasFlag(1L)) {
			return LicenseFlags.notActivatedFlags;
		}
		else {
			// A trial with bit 4 gets the trial-expired flags; a non-trial with bit 4 gets the
			// expired flags.
			if (AppStateBroadcaster.hasFlag(8L) 
					&& AppStateBroadcaster.hasFlag(4L)) {
				return LicenseFlags.trialExpiredFlags;
			}
			else if (AppStateBroadcaster.hasFlag(4L)) {
				return LicenseFlags.expiredFlags;
			}
			// others : ACTIVATED state
			else {
				boolean isTrial = AppStateBroadcaster.hasFlag(8L);
				// Copy types 'N' and 'R' pick the advanced arrays, 'P' and 'S' the enterprise
				// arrays, and any other type the basic arrays, each in trial form when bit 8 is
				// set.
				switch (licenseInfo.getProductCopyType()) {
				case 'N':
				case 'R':
					return isTrial ? LicenseFlags.advancedTrialFlags : LicenseFlags.advancedFlags;

				case 'P':
				case 'S':
					return isTrial ? LicenseFlags.enterpriseTrialFlags : LicenseFlags.enterpriseFlags;

				default:
					return isTrial ? LicenseFlags.basicTrialFlags : LicenseFlags.basicFlags;
				}
			}
		}
	}

	/**
	 * Compute secondary feature flags for this instance.
	 * 
	 * @return	Secondary feature flags.
	 */
	private boolean[] computeSecondaryFlags() {
		// PIRATED state
		if (AppStateBroadcaster.hasFlag(256L)) {
			// The secondary array differs from featureFlags only for an activated license with bit
			// 4 set; it is then picked by copy type, with 'M' and 'Q' as basic and unknown types
			// falling back to featureFlags.
			return this.featureFlags;
		}
		// NOT ACTIVATED state
		else if (!AppStateBroadcaster.hasFlag(1L)) {
			return this.featureFlags;
		}
		else {
			// check for expiry
			if (!AppStateBroadcaster.hasFlag(4L)) {
				return this.featureFlags;
			}
			// expired state
			else {
				boolean isTrial = AppStateBroadcaster.hasFlag(8L);;
				switch (licenseInfo.getProductCopyType()) {
				case 'N':
				case 'R':
					return isTrial ? LicenseFlags.advancedTrialFlags : LicenseFlags.advancedFlags;

				case 'P':
				case 'S':
					return isTrial ? LicenseFlags.enterpriseTrialFlags : LicenseFlags.enterpriseFlags;

				case 'M':
				case 'Q':
					return isTrial ? LicenseFlags.basicTrialFlags : LicenseFlags.basicFlags;

				default:
					return this.featureFlags;
				}
			}
		}
	}

	public final void resetState() {
		this.setLicenseState(1);
	}
	
	public final void clearLicense() {
		licenseInfo.removeLicense();
	}

	public final boolean sendDeactivation() {
		DeviceProfile job = createJob(105);
		job.setType(2);
		return licenseInfo.updateLicense(job);
	}

	/**
	 * Synchronized so that someone else doesn't tamper with 
	 * the featureFlags in between.
	 */
	public synchronized void refreshLicense() {
		boolean[] newFlags = computeFeatureFlags();
		// Passes true when the recomputed array is the same reference, before featureFlags is
		// replaced.
		StatusNotifier.getInstance().refreshNotifications(newFlags == featureFlags);
		
		if (newFlags != this.featureFlags) {
			// On a change, ResponseHandler gets message 22 with 102 before the field is swapped,
			// and the secondary flags are then rebuilt from the new array.
			ResponseHandler.getInstance().handle(22,
					new Integer(102));
			this.featureFlags = newFlags;
			// update secondary flags
			this.secondaryFeatureFlags = computeSecondaryFlags();
			
			ServiceManager.getInstance().syncServices();
		}
	}

	public static LicenseManager getInstance() {
		// Created lazily on the first call, without locking; the constructor itself computes the
		// flags.
		if (instance == null) 
			instance = new LicenseManager();

		return instance;
	}
	
	public static DeviceProfile createJob(int reqType){
		return new DeviceProfile(reqType);
	}

	public synchronized void refreshFeatures(int reasonCode) {
		try{
			// Same steps as refreshLicense, but the caller picks the reason sent with message 22,
			// notifications refresh only on a change, and an exception is swallowed, leaving
			// featureFlags as it was.
			boolean[] newFlags = computeFeatureFlags();
			
		    if (newFlags != this.featureFlags) {
		    	ResponseHandler.getInstance().handle(22,
						new Integer(reasonCode));
		    	
		        this.featureFlags = newFlags;
				// update secondary flags
				this.secondaryFeatureFlags = computeSecondaryFlags();
		    	StatusNotifier.getInstance().refreshNotifications(false);
		        ServiceManager.getInstance().syncServices();
		    }
		}
		catch (Exception e) {
		}
		
	}

	private synchronized void persistLicense() {
		licenseInfo.persistRegistration();
	}

	public static boolean isPremium() {
		return AppStateBroadcaster.hasFlag(256L);
	}

	public static boolean isTrial() {
		return AppStateBroadcaster.hasFlag(8L);
	}

	public static boolean isActivated() {
		return AppStateBroadcaster.hasFlag(1L);
	}

	public static boolean isRenewable() {
		return AppStateBroadcaster.hasFlag(4L);
	}
	
	public static String getProductName() {
		return BuildInfo.getBuildTarget() == 2 ? LinkUrls.getMarketPiracyCheckUrl() : LinkUrls.getPiracyCheckUrl();
	}

	public final boolean isFeatureEnabled(int type) {
		return this.featureFlags[type];
	}

	public final boolean checkSerial(String serial) {
		return licenseInfo.isKeyLocked(serial);
	}

	public final boolean checkSerialWithType(String serial, int code) {
		return licenseInfo.validateKey(serial, code);
	}

	public final boolean checkKeyForProduct(int type, String param) {
		return licenseInfo.processServerResponse(type, param);
	}

	public final boolean checkCode(int type, int param) {
		return licenseInfo.extendSubscription(type, param);
	}

	public final boolean checkJob(DeviceProfile job) {
		return licenseInfo.activate(job);
	}

	public final boolean[] getFeatureFlags() {
		return this.featureFlags;
	}

	/**
	 * Finds the key type of the serial.
	 * 
	 * @param  serial	The serial.
	 * @return The key type, or -1 if none matches.
	 */
	public final int getSerialType(String serial) {
		// Tries key types in the order 2, 1, 3, 4 and returns the first that isKeyLockedForType
		// accepts.
		if ( licenseInfo.isKeyLockedForType(serial, 2) ) {
			return 2;
		}
		else if ( licenseInfo.isKeyLockedForType(serial, 1)) {
			return 1;
		}
		else if ( licenseInfo.isKeyLockedForType(serial, 3)) {
			return 3;
		}
		else if ( licenseInfo.isKeyLockedForType(serial, 4)) {
			return 4;
		}
		else {
			return -1;
		}
	}
	
	public final boolean checkSerialType(String serial, int type) {
		return licenseInfo.isKeyLockedForType(serial, type);
	}

	public final boolean isSecondaryFeature(int type) {
		return this.secondaryFeatureFlags[type];
	}

	public final boolean checkLicenseFlag(int v1, int v2) {
		return licenseInfo.extendFreeTrial(v1, v2);
	}

	public final boolean checkJobFlag(DeviceProfile job) {
		return licenseInfo.renew2(job);
	}

	/**
	 * Sends "prefix param" by SMS. Returns "" on success and null otherwise. The status type is 0
	 * on success, 1 when sending fails, 3 for an unknown request type.
	 */
	public final String sendRegistrationRequest(int requestType, String requestParam) {
		String result = null;
		String phoneNum = RegistrationMessages.getRegistrationNumber();
		String prefix = null;

		// Types 1 and 4 share the activation prefix and 101 and 108 the deactivation prefix; any
		// other type leaves the prefix null.
		switch (requestType) {
		case 1:
		case 4:
			prefix = Main.appContext.getString(R.string.control_activation);
			break;
		case 2:
			prefix = Main.appContext.getString(R.string.control_renewal);
			break;
		case 3:
			prefix = Main.appContext.getString(R.string.control_free_trial);
			break;
		case 101:
		case 108:
			prefix = Main.appContext.getString(R.string.control_deactivation);
			break;
		case 104:
			prefix = Main.appContext.getString(R.string.control_renew_online);
			break;
		default:
			// invalid request type
			prefix = null;
			break;
		}
		
		String message = null;
		if (prefix == null) {
			// problem with request type
			statusInfo.iAdditionalInfo = 3;
			statusInfo.setDescription("");
		}
		else {
			// request ok, build message
			message = prefix + " " + requestParam;
		}
		
		if (message != null) {
			// send message
			SmsSender smsSender = new SmsSender(phoneNum, message);
			// Waits up to 2*60*1000 = 120,000 ms; only status 4 counts as success.
			int status = SmsSender.sendMessage(smsSender, 2*60*1000);
			switch (status) {
			// success 
			case 4:
				// set status info, result is empty
				statusInfo.iAdditionalInfo = 0;
				result = "";
				break;

			// Statuses 5 and 7 keep their own message; every other failure reports the message for
			// status 8.
			case 5:
			case 7:
				// result is null
				statusInfo.iAdditionalInfo = 1;
				statusInfo.setDescription(SmsSender.getStatusMessage(status));
				break;
			default:
				// result is null
				statusInfo.iAdditionalInfo = 1;
				statusInfo.setDescription(SmsSender.getStatusMessage(8));
				break;
			}
		}
		return result;
	}

	public final boolean saveSerialKey(String ilk) {
		boolean locked = keyStore.lock();
		if (locked) {
			this.serialKey = ilk;
		}
		return locked;
	}

	public final String sendRenewalRequest(int nodeDesc, String marketKey) {
		String result = null;
		String mKey;
		// Maps each request type to its endpoint, with 1 and 4 sharing the activation URL; an
		// unknown type records code 3 and sends nothing, so the result stays null.
		switch (nodeDesc) {
		case 1:
		case 4:
			mKey = LinkUrls.getActivateUrl();
			break;
		case 3:
			mKey = LinkUrls.getTrialActivateUrl();
			break;
		case 2:
			mKey = LinkUrls.getRenewalUrl();
			break;
		case 5:
			mKey = LinkUrls.getMarketActivateUrl();
			break;
		case 6:
			mKey = LinkUrls.getMarketRenewalUrl();
			break;
		case 101:
			mKey = LinkUrls.getMarketDeactivateUrl();
			break;
		case 108:
			mKey = LinkUrls.getDeactivateUrl();
			break;
		case 105:
			mKey = LinkUrls.getUpdateLicenseUrl();;
			break;	
		case 106:
			mKey = LinkUrls.getCheckUidUrl();;
			break;
		case 107:
			mKey = LinkUrls.getCheckRenewalUrl();;
			break;
		case 110:
			mKey = LinkUrls.getOfferUpdateUrl();
			break;
		default:
			// bad request, don't send it
			statusInfo.iAdditionalInfo = 3;
			statusInfo.setDescription("");
			mKey = null;
			break;
		}
		Logger.log("RENEW", 3, "URL " +mKey);
		if (mKey != null) {
			CommunicationManager connectionHandler = new CommunicationManager();
			try {
				// On any exception the result stays null, and statusInfo gets code 5 for network
				// or communication errors, 6 when no SIM is available, and 1 with the generic
				// failure message otherwise.
				String apiResponse = connectionHandler.getText(mKey, marketKey);
				result = apiResponse;
				
			} catch (NetworkUnavailableException e) {
				statusInfo.iAdditionalInfo = 5;
				statusInfo.setDescription(e.getMessage());
			} catch (SimUnavailableException e) {
				statusInfo.iAdditionalInfo = 6;
				statusInfo.setDescription(e.getMessage());
			} catch (CommunicationException e) {
				statusInfo.iAdditionalInfo = 5;
				statusInfo.setDescription(e.getMessage());
			} catch (Exception e) {
				statusInfo.iAdditionalInfo = 1;
				statusInfo.setDescription(RegistrationMessages.getFailureMessage(nodeDesc));
				System.out.println("Registration failed with message : "+e.getMessage());
			}
		}
		return result;
	}

	public final boolean checkAndRecordJob(DeviceProfile job) {
		return licenseInfo.deactivate(job);
	}

	public final RegistrationOption[] getJobRecords(DeviceProfile job) {
		return licenseInfo.getRenewalOptions2(job);
	}

	public final ActivationData getJobStatus(DeviceProfile job) {
		return licenseInfo.registerFromMarket(job);
	}

	public final String getSerialKey() {
		return this.serialKey;
	}

	public final void setLicenseState(int i) {
		licenseInfo.scheduleRefresh(i);
	}

	public final void resetSerial() {
		this.serialKey = null;
		keyStore.unlock();
	}

	public final boolean verifySerial(String serialNo) {
		return licenseInfo.updateEmailId(serialNo);
	}

	public final boolean isTrialExpired() {
		// Uses the same one-day grace past the expiry time as the expiry test in
		// computeFeatureFlags, and also needs bit 1.
		return AppStateBroadcaster.hasFlag(1L) && 
				LicenseManager2.getInstance().getTimeStamp() - (licenseInfo.getExpiryTime() + 86400000) > 0;
	}

	public final boolean isSerialRegistered(String serial) {
		return licenseInfo.updateGcmId(serial);
	}

	public final boolean clearSerialKey() {
		boolean locked = keyStore.tryLock();
		if (locked) {
			this.serialKey = null;
		}
		return locked;
	}

	public long getInstallTime() {
		return licenseInfo.getExpiryTime();
	}

	public long getExpiryTime() {
		return licenseInfo.getActivationDate();
	}

	public int getRemainingDays() {
		// Truncating division by 86,400,000 ms: 129,600,000 ms (1.5 days) gives 1, and a remaining
		// time between -1 day and 0 gives 0.
		return (int) (licenseInfo.getRemainingTime() / (1000 * 60 * 60 * 24));
	}

	public String getSerialNumber() {
		return licenseInfo.getExpiryDate();
	}

	public String getRegistrationId() {
		return licenseInfo.getUserName();
	}

	public String getSecondarySerial() {
		return licenseInfo.getProductKey();
	}

	public char getLicenseType() {
		return licenseInfo.getProductCopyType();
	}

	public String getCustomerId() {
		return licenseInfo.getMobileNumber();
	}

	public RegistrationError getStatus() {
		return licenseInfo.getStatusSnapshot();
	}

	public RegistrationError getLastStatus() {
		// Builds a new RegistrationError from statusInfo when the code is nonzero, and returns
		// null when it is 0.
		return statusInfo.iAdditionalInfo != 0 
				? new RegistrationError(statusInfo) : null;
	}
	
	public int getLicenseVersion() {
		return licenseInfo.checkPiracy();
	}
}
