package com.telsafen.pregnancyassistant.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {
	
	/**
	 * Tries the SIM country, then the network country, then the device locale. The first non-empty
	 * value is uppercased, so "us" gives "US". Returns "" if all three are empty.
	 */
	public static String getCountryCode(Context context) {
        String CountryID = "";

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso();
        if (CountryID != null && CountryID.length() > 0) {
            CountryID = CountryID.toUpperCase();
            return CountryID;
        }
        CountryID = manager.getNetworkCountryIso();
        if (CountryID != null && CountryID.length() > 0) {
            CountryID = CountryID.toUpperCase();
            return CountryID;
        }

        CountryID = context.getResources().getConfiguration().locale.getCountry();
        if (CountryID != null && CountryID.length() > 0) {
            CountryID = CountryID.toUpperCase();
            return CountryID;
        }
        return "";
    }

}
