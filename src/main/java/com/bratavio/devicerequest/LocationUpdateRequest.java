/*
 * Builds the body for the saveLocation endpoint from five strings passed through unchecked:
 * coordinates, trace time, device id and request token.
 */
package com.bratavio.devicerequest;

public final class LocationUpdateRequest extends ServerRequest {
	private int lattitudeIdx = 0;
	private int longitudeIdx = 1;
	private int traceDateIdx = 2;
	private int deviceIdIdx = 3;
	private int requestTokenIdx = 4;

	/**
	 * The argument order differs from the slot order: the token comes first here but sits in slot
	 * 4.
	 */
	public LocationUpdateRequest(String requestToken, String lat, String lng,
			String traceDate, String deviceId) {
		super(5);

		keys[lattitudeIdx] = "lattitude";
		keys[longitudeIdx] = "longitude";
		keys[traceDateIdx] = "traceDate";
		keys[deviceIdIdx] = "deviceId";
		keys[requestTokenIdx] = "requestToken";

		this.values[lattitudeIdx] = lat;
		this.values[longitudeIdx] = lng;
		this.values[traceDateIdx] = traceDate;
		this.values[deviceIdIdx] = deviceId;
		this.values[requestTokenIdx] = requestToken;
	}

	@Override
	protected final String getUrl() {
		return baseUrl + "rsvc/deviceapi/saveLocation";
	}
}
