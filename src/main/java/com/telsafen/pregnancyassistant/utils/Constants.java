/*
 * Holds shared in-app billing values: a product id, a request code and an application key
 * accessor.
 */
package com.telsafen.pregnancyassistant.utils;

public class Constants {
	
	public static final String SKU_PRO = "";

	//in app billing
	public static final int BILLING_REQUEST_CODE = 1000;
	
	public static String getApplicationKey() {
		return "YOUR_PLAY_LICENSE_KEY";
	}
}
