/*
 * Picks an uppercase country code by trying the SIM country, then the network country, then the
 * device locale. It returns an empty string when all three are blank.
 */
package com.telsafen.pregnancyassistant.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {
	
	public static String getCountryCode(Context context) {
        String countryCode;

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        countryCode = manager.getSimCountryIso();
        // Each source is used only if it is non-null and non-empty. For example, a SIM value of
        // "us" returns "US" without consulting the network or locale.
        if (countryCode != null && countryCode.length() > 0) {
            countryCode = countryCode.toUpperCase();
            return countryCode;
        }
        countryCode = manager.getNetworkCountryIso();
        if (countryCode != null && countryCode.length() > 0) {
            countryCode = countryCode.toUpperCase();
            return countryCode;
        }

        countryCode = context.getResources().getConfiguration().locale.getCountry();
        if (countryCode != null && countryCode.length() > 0) {
            countryCode = countryCode.toUpperCase();
            return countryCode;
        }
        return "";
    }

}
