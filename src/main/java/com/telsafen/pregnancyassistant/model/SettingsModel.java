/*
 * Holds the unit system and the 24-hour clock preference, choosing the units from the device's
 * country code when the model is created.
 */
package com.telsafen.pregnancyassistant.model;

import android.content.Context;

import com.telsafen.pregnancyassistant.utils.TelephonyUtils;

public class SettingsModel extends SerializedObject {

    public static final int METRIC = 1;
    public static final int IMPERIAL = 2;
    public static final String TAG  = "SettingsModel";
    private static final long serialVersionUID = 7892355365132103417L;

    /**
     * METRIC here is only the field default; every branch of the constructor sets units again.
     */
    private int units = METRIC;
    /**
     * Starts true whatever the country; the constructor leaves it unchanged.
     */
    private boolean is24hDisplay = true;

    public SettingsModel(Context context) {
        String countryCode = TelephonyUtils.getCountryCode(context);
        // The comparison ignores case, so "gb" and "GB" both pick IMPERIAL; getCountryCode must
        // not return null, or the call throws.
        if (countryCode.equalsIgnoreCase("GB")) {
            // use imperial for Great Britain
            units = IMPERIAL;
        }
        else if (countryCode.equalsIgnoreCase("US")) {
            // use imperial for US
            units = IMPERIAL;
        }
        else {
            units = METRIC;
        }
    }

    public int getUnits() {
        return units;
    }

    /**
     * Accepts any int; isImperial is true only for IMPERIAL (2), so any other value counts as not
     * imperial.
     */
    public void setUnits(int units) {
        this.units = units;
    }

    public boolean isImperial() {
        return units == IMPERIAL;
    }

    public boolean is24hDisplay() {
        return is24hDisplay;
    }

    public void setIs24hDisplay(boolean is24hDisplay) {
        this.is24hDisplay = is24hDisplay;
    }
}
