/*
 * Holds four distinct integer codes, one through four, for virus types.
 */
package com.bratavio.scanapi;

/**
 * Represents various virus Types.
 */
public interface QHVirusType {

	int ANDROID_DEX_VIR = 0x01;
	
	int ANDROID_ELF_VIR = 0x02;
	
	int ANDROID_PUP_VIR = 0x03;
	
	int ANDROID_ADWARE_VIR = 0x04;
	
}
