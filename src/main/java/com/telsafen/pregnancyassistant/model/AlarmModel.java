/*
 * Single alarm: an optional time in epoch milliseconds and an enabled flag. It counts as active
 * only when enabled with a positive time, and sorts ascending by time.
 */
package com.telsafen.pregnancyassistant.model;

import com.telsafen.pregnancyassistant.utils.Logcat;

import java.util.Date;

public class AlarmModel extends SerializedObject implements Comparable<AlarmModel> {
    private static final long serialVersionUID = 4952548775119527018L;

    private Long alarmTime;
    private boolean isEnabled;

    public Long getAlarmTime() {
        return this.alarmTime;
    }

    /**
     * The time must be non-null, since logging it unboxes it into a Date.
     */
    public void setAlarmTime(Long time) {
        this.alarmTime = time;
        Logcat.LogInfo("AlarmModel", "alarm set for: " + (new Date(time)).toString());
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public boolean isActive() {
        return (this.isEnabled && this.alarmTime != null && this.alarmTime > 0);
    }

    /**
     * Both alarm times must be non-null.
     */
    @Override
    public int compareTo(AlarmModel another) {
        return (this.alarmTime.compareTo(another.getAlarmTime()));
    }
}
