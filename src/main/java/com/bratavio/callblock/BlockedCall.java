package com.bratavio.callblock;

import com.bratavio.platform.database.BlockedCallsStore;

/**
 * Represents a blocked call object.
 */
public final class BlockedCall {
	/** The telephone number. */
	private String phoneNumber;
	/** The contact name. */
	private String name;
	/** The timestamp in milliseconds. */
	private long timestamp;
	/** The call type. */
	private int type;
	/** The reason the call was blocked. */
	private int reason;
	/** <tt>true</tt> if a notification has already been sent to the user. */
	private boolean notified;
	
	/**
	 * Instantiates a new blocked call.
	 *
	 * @param number the number
	 * @param name the name
	 * @param timestamp the timestamp
	 * @param type the type
	 * @param reason the reason
	 * @param notified the notified
	 */
	public BlockedCall(String number, String name,
			long timestamp, int type, int reason, boolean notified) {
		this.phoneNumber = number;
		this.timestamp = timestamp;
		this.type = type;
		this.reason = reason;
		this.notified = notified;
		this.name = name;
	}
	
	/**
	 * Gets the phone number.
	 * 
	 * @return the phone number.
	 */
	public final String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Gets the timestamp.
	 * 
	 * @return the timestamp
	 */
	public final long getTimestamp() {
		return this.timestamp;
	}
	
	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public final int getType() {
		return this.type;
	}
	
	/**
	 * Gets the reason the call was blocked.
	 * 
	 * @return the reason
	 */
	public final int getReason() {
		return this.reason;
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Compares number, reason, timestamp and type.
	 */
	@Override
	public final boolean equals(Object obj) {
        // Equality uses number, reason, timestamp and type only, so two entries that differ just
        // in name or notified state are equal. Anything that is not a BlockedCall falls back to
        // identity comparison.
        return (obj instanceof BlockedCall)
                ?
                		phoneNumber.equals(((BlockedCall) obj).phoneNumber) 		&&
                		((BlockedCall) obj).reason == this.reason 		&&
                        ((BlockedCall) obj).timestamp == this.timestamp  &&
                        ((BlockedCall) obj).type == this.type
                :
                        super.equals(obj);
    }
	
    /**
     * Gets a value to if this is new or already notified.
     * 
     * @return  <code>true</code> if the user has seen it via
     *          a notification; <code>false</code> otherwise.
     */
    public final boolean isNotified() {
		return this.notified;
	}
    
    /**
	 * Sets a flag to indicate that the user has seen this via
	 * a notification; and stores it in the database.
	 */
	public final void markNotified() {
		// The flag is set in memory before the store is updated. The store is given only the phone
		// number, not this call's time or reason.
		this.notified = true;
		BlockedCallsStore.markAsRead(this.phoneNumber);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Hash code contains the phone number and the reason.
	 */
	@Override
	public final int hashCode() {
		// Uses only number and reason, both also compared by equals, so equal calls always hash
		// alike. Integer's hash is its value, so "123" with reason 2 hashes to "123".hashCode() +
		// 2.
		return phoneNumber.hashCode() + new Integer(reason).hashCode();
	}
	
}
