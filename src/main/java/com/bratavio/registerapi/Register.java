package com.bratavio.registerapi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

/**
 * Checks keys and talks the registration protocol of package-info: it builds the requests and
 * applies the server's replies to the licence file in the register folder.
 */
public final class Register {
    private String path;

    private RegisterInfo info;

    /**
     * Sets the register folder; false, with the status saying why, when it is not a folder.
     */
    public boolean SetPath(String path, RegisterStatus status) {
        if (!LicenseFile.isFolder(path, status)) {
            return false;
        }
        this.path = path;
        return true;
    }

    /** Keeps the data the next registration or renewal request carries. */
    public boolean SetRegistrationData(RegisterInfo info, RegisterStatus status) {
        this.info = info;
        return info != null;
    }

    /**
     * True when key is well-formed, its check value matches and it is of the given kind (1
     * product key, 2 renewal key, 3 and 4 the other kinds); otherwise iStatusCode is 4.
     */
    public boolean ValidateKey(int kind, String key, RegisterStatus status) {
        if (Keys.kind(key) != kind) {
            status.iStatusCode = 4;
            return false;
        }
        return true;
    }

    /* ------ requests ------ */

    /** Appends "&name=value" (URL-encoded) when value is not empty. */
    private static void add(StringBuilder sb, String name, Object value) {
        String text = value == null ? "" : String.valueOf(value);
        if (text.length() > 0) {
            try {
                sb.append(sb.length() == 0 ? "" : "&").append(name).append('=')
                        .append(URLEncoder.encode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reads the licence file, or returns null with the status saying why. */
    private LicenseFile licence(RegisterStatus status) {
        try {
            return new LicenseFile(path);
        } catch (IOException e) {
            status.iStatusCode = -1;
            status.setDescription(e.getMessage());
            return null;
        }
    }

    /**
     * A request of job (first of pairs) for the stored licence, with the name/value pairs that
     * follow; null when the licence cannot be read.
     */
    private String stored(RegisterStatus status, String... pairs) {
        LicenseFile file = licence(status);
        if (file == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        add(sb, "Job", pairs[0]);
        for (String name : new String[] { "ProductKey", "IMEI", "UID", "ExpiryDate" }) {
            add(sb, name, file.get(name));
        }
        for (int i = 1; i < pairs.length; i += 2) {
            add(sb, pairs[i], pairs[i + 1]);
        }
        return sb.toString();
    }

    /** A request of the given job carrying every field of info. */
    private static String request(int job, RegisterInfo i) {
        StringBuilder sb = new StringBuilder();
        add(sb, "Job", job);
        add(sb, "Method", i.iActivationMethod);
        add(sb, "ProductKey", i.strProductKey);
        add(sb, "RenewalKey", i.strRenewalKey);
        add(sb, "IMEI", i.strIMEI);
        add(sb, "SIM", i.strSIMNumber);
        add(sb, "BTMAC", i.strBlueToothMACID);
        add(sb, "WiFiMAC", i.strWiFiMACID);
        add(sb, "MobileNumber", i.strMobileNumber);
        add(sb, "Country", i.strCountryCode);
        add(sb, "Make", i.strMake);
        add(sb, "Model", i.strModel);
        add(sb, "OS", i.strOSVersion);
        add(sb, "Build", i.strBuildVersion);
        add(sb, "EmailID", i.strEmailID);
        add(sb, "UserName", i.strUserName);
        add(sb, "UID", i.strUID);
        add(sb, "RenewalTypeID", i.strRenewalTypeID);
        add(sb, "GCMId", i.strGCMRegistrationId);
        add(sb, "MobOrTab", i.iIsMobOrTab);
        add(sb, "SIMPresent", i.iIsSIMPresent);
        add(sb, "ExpiryPeriod", i.iExpiryPeriod);
        add(sb, "Language", i.iLanguageID);
        add(sb, "CreateAccount", i.iCreateAccount);
        add(sb, "Registered", i.bIsRegisteredUser ? 1 : 0);
        add(sb, "Reserved1", i.iReserved1);
        add(sb, "Reserved2", i.iReserved2);
        add(sb, "Reserved3", i.iReserved3);
        add(sb, "UnknownId", i.unknownId);
        return sb.toString();
    }

    /** Activation or free trial request (job iRegistrationType) for the data set before. */
    public String GetRegistrationData(RegisterStatus status) {
        return request(info.iRegistrationType, info);
    }

    /** Renewal request (job iRegistrationType: 2 renewal key, 6 market order). */
    public String GetRenewalData(RegisterStatus status) {
        return request(info.iRegistrationType, info);
    }

    public String GetDeactivationData(RegisterStatus status) {
        return stored(status, "101");
    }

    public String GetUpdateLicenseData(RegisterStatus status) {
        return stored(status, "105");
    }

    public String GetPiracyData(RegisterStatus status) {
        return stored(status, "Piracy");
    }

    /** Offer request (job 110): offer type 1|2 and the months it adds. */
    public String GetExtendSubscriptionRequest(int offer, int months, RegisterStatus status) {
        return stored(status, "110", "Offer", "" + offer, "Months", "" + months);
    }

    /** Market registration request (job 5, the signed market data as UID). */
    public String ConstructMarketRegistrationRequest(RegisterInfo info, RegisterStatus status) {
        return request(info.iRegistrationType, info);
    }

    /** Market renewal options request (job 107). */
    public String ConstructMarketRenewalRequest(RegisterInfo info, RegisterStatus status) {
        return request(107, info);
    }

    public String GetEmailIdUpdateRequest(String email, RegisterStatus status) {
        return stored(status, "Email", "EmailID", email);
    }

    public String GetGCMIdUpdateRequest(String gcmId, RegisterStatus status) {
        return stored(status, "GCM", "GCMId", gcmId);
    }

    /* ------ replies ------ */

    /** Reads "name=value&..." into properties; a null reply reads as empty. */
    private static Properties parse(String reply) {
        Properties p = new Properties();
        if (reply != null) {
            for (String pair : reply.trim().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        p.setProperty(pair.substring(0, eq),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        // a malformed pair is skipped
                    }
                }
            }
        }
        return p;
    }

    /**
     * Sets the status from the reply and tells whether its code is one of the success codes.
     */
    private static boolean status(Properties reply, RegisterStatus status, int... ok) {
        try {
            status.iStatusCode = Integer.parseInt(reply.getProperty("Status", "0"));
        } catch (NumberFormatException e) {
            status.iStatusCode = 0;
        }
        status.setDescription(reply.getProperty("Description", ""));
        for (int code : ok) {
            if (status.iStatusCode == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a success code, copies the licence fields the reply carries into the licence file
     * (clearing it first when clear is set).
     */
    private boolean apply(String response, RegisterStatus status, boolean clear, int... ok) {
        Properties reply = parse(response);
        if (!status(reply, status, ok)) {
            return false;
        }
        LicenseFile file = licence(status);
        if (file == null) {
            return false;
        }
        if (clear) {
            file.clear();
        }
        for (String name : LicenseFile.FIELDS) {
            if (reply.containsKey(name)) {
                file.set(name, reply.getProperty(name));
            }
        }
        try {
            file.save();
            return true;
        } catch (IOException e) {
            status.iStatusCode = -1;
            status.setDescription(e.getMessage());
            return false;
        }
    }

    /** Activation or free trial reply: 2 or 14 store the licence. */
    public boolean Activate(String response, RegisterStatus status) {
        return apply(response, status, true, 2, 14);
    }

    public boolean Renew(String response, RegisterStatus status) {
        return apply(response, status, false, 1);
    }

    /** A renewal made on the server's side, sent without a request (QHAO). */
    public boolean RenewOnline(String response, RegisterStatus status) {
        return apply(response, status, false, 1);
    }

    /** Deactivation reply: 1 clears the licence. */
    public boolean Deactivate(String response, RegisterStatus status) {
        return apply(response, status, true, 1);
    }

    /** Update reply: 11 stores the server's licence, 12 means it had not changed. */
    public boolean UpdateLicense(String response, RegisterStatus status) {
        return apply(response, status, false, 11);
    }

    public boolean ExtendSubscriptionPeriod(int offer, String response, RegisterStatus status) {
        return apply(response, status, false, 1);
    }

    public boolean SetEmailId(String response, RegisterStatus status) {
        return apply(response, status, false, 1);
    }

    public boolean SetGCMId(String response, RegisterStatus status) {
        return apply(response, status, false, 1);
    }

    /**
     * Extends the licence here, without the server, by months for an offer type not used before
     * on this licence; an offer used again gets status 30.
     */
    public boolean ExtendFreeTrialSubscriptionPeriod(int offer, int months, RegisterStatus status) {
        LicenseFile file = licence(status);
        if (file == null) {
            return false;
        }
        String offers = file.get("Offers");
        if (("," + offers + ",").contains("," + offer + ",")) {
            status.iStatusCode = 30;
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy", Locale.US);
        try {
            Calendar expiry = Calendar.getInstance();
            expiry.setTime(format.parse(file.get("ExpiryDate")));
            expiry.add(Calendar.MONTH, months);
            file.set("ExpiryDate", format.format(expiry.getTime()));
            file.set("Offers", offers.length() == 0 ? "" + offer : offers + "," + offer);
            file.save();
        } catch (ParseException | IOException e) {
            status.iStatusCode = -1;
            status.setDescription(e.getMessage());
            return false;
        }
        status.iStatusCode = 1;
        return true;
    }

    /** Market registration reply: on 2 or 14 the key and user data the server issued. */
    public RegisterInfo ValidateMarketRegistration(String response, RegisterStatus status) {
        Properties reply = parse(response);
        if (!status(reply, status, 2, 14)) {
            return null;
        }
        RegisterInfo out = new RegisterInfo();
        out.strProductKey = reply.getProperty("ProductKey");
        out.strUID = reply.getProperty("UID");
        out.bIsRegisteredUser = "1".equals(reply.getProperty("Registered"));
        out.strUserName = reply.getProperty("UserName");
        out.strMobileNumber = reply.getProperty("MobileNumber");
        out.strEmailID = reply.getProperty("EmailID");
        return out;
    }

    /** Market renewal options reply: on 1 the RenewalTypes options it lists. */
    public RenewalType[] ValidateMarketRenewal(String response, RegisterStatus status) {
        Properties reply = parse(response);
        if (!status(reply, status, 1)) {
            return null;
        }
        int count;
        try {
            count = Integer.parseInt(reply.getProperty("RenewalTypes", "0"));
        } catch (NumberFormatException e) {
            status.iStatusCode = 0;
            return null;
        }
        RenewalType[] types = new RenewalType[count];
        for (int i = 0; i < types.length; i++) {
            types[i] = new RenewalType();
            types[i].strRenewalTypeID = reply.getProperty("RenewalTypeID" + i);
            types[i].strRenewalTypeShortDesc = reply.getProperty("RenewalTypeShortDesc" + i);
            types[i].strRenewalTypeDesc = reply.getProperty("RenewalTypeDesc" + i);
        }
        return types;
    }

    /* ------ piracy ------ */

    /** True when the stored licence asks for the piracy check. */
    public boolean IsPiracyCheckON() {
        LicenseFile file = licence(new RegisterStatus());
        return file != null && "1".equals(file.get("PiracyCheck"));
    }

    public boolean IsCopyPirated(String response) {
        return "pirated".equals(parse(response).getProperty("Piracy"));
    }

    public boolean IsCopySuspended(String response, RegisterStatus status) {
        Properties reply = parse(response);
        status(reply, status);
        return "suspended".equals(reply.getProperty("Piracy"));
    }
}
