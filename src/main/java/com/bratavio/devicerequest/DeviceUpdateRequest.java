package com.bratavio.devicerequest;

/**
 * Relays the status of one event to the server as two fields: the request token and the status
 * string.
 */
public final class DeviceUpdateRequest extends ServerRequest {

    //Slot for key requestToken and value
    private static int tokenSlot = 0;
    //Slot for key status and value
    private static int statusSlot = 1;

    /**
    * Get the url for this request
    *
    * @return url
    */
    @Override
    protected final String getUrl() {
        return baseUrl + "rsvc/deviceapi/updateRequest";
    }

    /**
     * This class is used to create request for updating status of the events
     * on server.
     *
     * @param token Request ID of the event for which status is relayed
     * @param status Status to be communicated to the server
     */
    public DeviceUpdateRequest(String token, String status) {
        // Two fields required for this request
        super(2);
        //Initialize the keys
        keys[tokenSlot] = "requestToken";
        keys[statusSlot] = "status";
        //fill values
        values[tokenSlot] = token;
        // Token and status are stored as given; this constructor rejects neither null nor empty
        // values.
        values[statusSlot] = status;
    }
}
