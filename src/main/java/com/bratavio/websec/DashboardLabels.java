package com.bratavio.websec;

/**
 * Licence key and server address read from wccnf.dat.
 */
class DashboardLabels {

	String licenseKey;

	String serverAddress;
}
