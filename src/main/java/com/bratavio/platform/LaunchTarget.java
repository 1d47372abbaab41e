/*
 * Plain enum naming three launch targets, with no fields or methods.
 */
package com.bratavio.platform;

public enum LaunchTarget {
	
	ATSETTINGS,
	DEVICEHOME,
	UNBLOCK;  
}
