package com.bratavio.devicerequest;

import org.json.JSONObject;
import com.bratavio.platform.push.PushUtils;

/**
 * Builds the request that sends all device details at once. Location and anti-theft slots get a
 * value only when their inputs are present.
 */
public final class DeviceUpdateAllRequest extends ServerRequest {

    //Slot for key requestToken and value
    private static int tokenSlot = 0;
    //Slot for key dashboardDetails and value
    private static int dashboardSlot = 1;
    //Slot for key deviceDetails and value
    private static int deviceSlot = 2;
    //Slot for key deviceLocation and value
    private static int locationSlot = 3;
    //Slot for key deviceSecuritySettings and value
    private static int securitySlot = 4;
    //Slot for key manageDeviceRemotely and value
    private static int remoteSlot = 5;
    //Slot for key ats and value
    private static int atsSlot = 6;

    /**
     * Get the url for this request
     *
     * @return Url
     */
    @Override
    protected final String getUrl() {
        return baseUrl + "rsvc/deviceapi/updateAllDetails";
    }

    /**
     * This class is used to create request for updating all details of the device
     *
     * @param token           Request ID of the current event
     * @param deviceStatus    Dash board details of the device
     * @param deviceDetails   Device details
     * @param lattitude       Latitude of the device location
     * @param longitude       Longitude of the device location
     * @param traceDate       Last trace date
     * @param postalCode      Postal code of the last location
     * @param securitySettings Security settings of the device
     * @param remoteStatus    Remote device management status
     * @param ats             Anti-theft settings
     */
    public DeviceUpdateAllRequest(String token, DeviceStatus deviceStatus, DeviceDetailsRequest deviceDetails,
            String lattitude, String longitude, String traceDate, String postalCode,
            SecuritySettingsResponse securitySettings, boolean remoteStatus, AntiTheftSettingsRequest ats) {
        // Seven fields required for this request
        super(7);
        //Initialize the keys
        keys[tokenSlot] = "requestToken";
        // Each slot constant indexes both keys and values, so one constant pairs a key with its
        // value.
        keys[dashboardSlot] = "dashboardDetails";
        keys[deviceSlot] = "deviceDetails";
        keys[locationSlot] = "deviceLocation";
        keys[securitySlot] = "deviceSecuritySettings";
        keys[remoteSlot] = "manageDeviceRemotely";
        keys[atsSlot] = "ats";
        //now fill value for the keys
        values[tokenSlot] = token;
        // deviceStatus, deviceDetails and securitySettings are converted unconditionally, so a
        // null for any of them throws NullPointerException.
        JSONObject doc = deviceStatus.toJson();
        values[dashboardSlot] = doc;
        doc = deviceDetails.toJson();
        values[deviceSlot] = doc;
        // Only lattitude is checked. When it is null, nothing is stored in the location slot,
        // whatever longitude, traceDate and postalCode hold.
        if (lattitude != null) {
            // Create location update request document to include it here
            doc = new LocationUpdateRequest(null, lattitude, longitude, traceDate, postalCode).toJson();
            values[locationSlot] = doc;
        }
        doc = securitySettings.toJson();
        values[securitySlot] = doc;
        // The boolean is sent in the same flag form used by the other documents, through
        // PushUtils.boolToFlag.
        values[remoteSlot] = PushUtils.boolToFlag(remoteStatus);
        // Anti-theft settings are optional
        if (ats != null) {
            values[atsSlot] = ats.toJson();
        }
    }
}
