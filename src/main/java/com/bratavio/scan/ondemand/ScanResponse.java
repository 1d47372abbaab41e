package com.bratavio.scan.ondemand;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Result of a scan request, with named properties.
 */
public class ScanResponse {

	/**
	 * State code.
	 */
	private int state;

	/**
	 * The elapsed time value.
	 */
	private long time;

	/**
	 * Name of this response.
	 */
	private String name;

	/**
	 * Name/values pairs.
	 */
	private Hashtable properties;

	/**
	 * Creates a new instance of ScanResponse
	 */
	public ScanResponse(String name) {
		this.name = name;
		this.properties = new Hashtable();
	}

	/**
	 * Starts in state 3; the one-argument constructor leaves state 0.
	 */
	public ScanResponse(String name, byte debug) {
		this.name = name;
		this.properties = new Hashtable();
		this.state = 3;
	}

	/**
	 * Copies state, time and properties under a new name. Property values are shared, not cloned.
	 */
	public ScanResponse(String name, ScanResponse response) {
		this(name);

		this.state = response.state;
		this.time = response.time;

		for (Enumeration names = response.properties.keys(); names
				.hasMoreElements();) {
			String propName = (String) names.nextElement();

			setProperty(propName, response.getProperty(propName));
		}
	}

	/**
	 * @return Returns the state.
	 */
	public final int getState() {
		return this.state;
	}

	/**
	 * Returns the get value.
	 * 
	 * @param name
	 *            Property name.
	 * 
	 * @return Property value or <code>null</code>.
	 */
	public final Object getProperty(String name) {
		return this.properties.get(name);
	}

	/**
	 * Set the state code.
	 * 
	 * @param code
	 *            The new state code.
	 */
	public final void setState(int code) {
		this.state = code;
	}

	/**
	 * @param timeValue
	 *            The time to set.
	 */
	public final void setTime(long timeValue) {
		this.time = timeValue;
	}

	/**
	 * Sets the data value.
	 * 
	 * @param newValue
	 *            The new data value.
	 */
	public void setData(Object newValue) {
		// Data is stored as the property "default".
		setProperty("default", newValue);
	}

	/**
	 * Set a property value.
	 * 
	 * @param name
	 *            Property name.
	 * @param value
	 *            Property value.
	 */
	public final void setProperty(String name, Object value) {
		// null removes the key, because Hashtable rejects null values; getProperty then returns
		// null.
		if (value == null) {
			this.properties.remove(name);
		} else {
			this.properties.put(name, value);
		}
	}

	/**
	 * @return Returns the time.
	 */
	public final long getTime() {
		return this.time;
	}

	/**
	 * Returns the data value.
	 * 
	 * @return The data value.
	 */
	public Object getData() {
		// null when no data has been set.
		return getProperty("default");
	}

}

// end of file
