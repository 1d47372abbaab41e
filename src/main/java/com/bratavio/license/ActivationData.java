package com.bratavio.license;

/**
 * Registration details from a Market activation or from a screen's intent extras.
 */
public final class ActivationData {
    private final String productKey;
    private final String userName;
    private final String mobileNumber;
    private final String emailAddress;
    private final boolean pushEnabled;

    public ActivationData(String productKey, String userName, String mobileNumber,
            String emailAddress, boolean pushEnabled) {
        this.productKey = productKey;
        this.userName = userName;
        this.mobileNumber = mobileNumber;
        this.emailAddress = emailAddress;
        this.pushEnabled = pushEnabled;
    }

    public final String getProductKey() {
        return productKey;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final String getEmailAddress() {
        return emailAddress;
    }

    public final boolean isPushEnabled() {
        return pushEnabled;
    }
}
