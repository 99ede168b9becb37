/*
 * Appointment record with descriptive text, a createdAt value that other classes use as its id, an
 * appointment time and an alert type. getAlarmTime turns the time and alert type into the moment
 * the reminder should fire, and compareTo orders appointments by time, latest first.
 */
package com.telsafen.pregnancyassistant.model;

import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Appointment Model
 *
 */
public class AppointmentModel extends SerializedObject implements Comparable<AppointmentModel> {
    // serialVersionUID
    private static final long serialVersionUID = -1328428863933503588L;

    // Alert Types
    public static final int ALERT_TYPE_1_DAY = 1;
    public static final int ALERT_TYPE_NIGHT_BEFORE = 2;
    public static final int ALERT_TYPE_2_HOUR = 3;
    public static final int ALERT_TYPE_1_HOUR = 4;
    public static final int ALERT_TYPE_30_MINS = 5;
    /**
     * Any alertType other than the five cases handled in getAlarmTime, including this one, gives
     * an offset of zero.
     */
    public static final int ALERT_TYPE_ON_TIME = 6;

    // Properties
    private String name;
    private String purpose;
    private String notes;
    private String place;
    private long createdAt;
    private boolean hasReminder;
    /**
     * Appointment time in epoch milliseconds; must be non-null for getAlarmTime and compareTo.
     */
    private Long when;
    private int alertType;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return this.place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isHasReminder() {
        return this.hasReminder;
    }

    public void setHasReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public Long getWhen() {
        return this.when;
    }

    public void setWhen(Long when) {
        this.when = when;
    }

    public int getAlertType() {
        return this.alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public String getPurpose() {
        return this.purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean hasNotes() {
        return (this.notes != null && this.notes.length() > 0);
    }

    public long getAlarmTime() {
        // when: is the time of the appointment
        // alertType: selects how long before the appointment the user is alerted
        long offset;
        int hour = 0;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.when);

        // Offsets are fixed millisecond spans, so across a daylight-saving change the wall-clock
        // result can move by the shift, except for night-before, whose hour is reset below.
        // Example: 2 hours before 10:30 gives 08:30.
        switch (this.alertType) {
            case ALERT_TYPE_1_HOUR:
                offset = DateUtils.HOUR_IN_MILLIS;
                break;
            case ALERT_TYPE_30_MINS:
                offset = 30 * DateUtils.MINUTE_IN_MILLIS;
                break;
            case ALERT_TYPE_2_HOUR:
                offset = 2 * DateUtils.HOUR_IN_MILLIS;
                break;
            case ALERT_TYPE_1_DAY:
                offset = DateUtils.DAY_IN_MILLIS;
                break;
            case ALERT_TYPE_NIGHT_BEFORE:
                offset = DateUtils.DAY_IN_MILLIS;
                hour = 20; //8pm
                break;
            default:
                offset = 0;
                break;
        }

        cal.setTimeInMillis(cal.getTimeInMillis() - offset);
        // Night-before example: an appointment at 10:30 on the 15th steps back to 10:30 on the
        // 14th, then becomes 20:00:00 on the 14th; milliseconds are left as they were.
        if (hour > 0) {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }

        return cal.getTimeInMillis();
    }

    /**
     * Compares other against this, reversing natural order, so Collections.sort puts the latest
     * appointment first.
     */
    @Override
    public int compareTo(AppointmentModel other) {
        return other.getWhen().compareTo(this.when);
    }
}
