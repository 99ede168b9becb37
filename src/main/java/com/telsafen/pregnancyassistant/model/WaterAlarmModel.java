package com.telsafen.pregnancyassistant.model;

/**
 * Water reminder settings. A new model reminds from 08:00 to 22:00 every 2 hours and starts
 * disabled until the user saves the screen.
 */
public class WaterAlarmModel extends SerializedObject {

	private static final long serialVersionUID = -1030349786250566771L;

	private boolean isEnabled;
	private int startHourOfDay = 8;
	private int startMinute = 0;
	private int endHourOfDay = 22;
	private int endMinute = 0;
	/**
	 * Hours between two reminders.
	 */
	private int frequency = 2;
	private boolean hasBeenInitialised;
	private long lastNotificationTime;

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public int getStartHourOfDay() {
		return startHourOfDay;
	}

	public void setStartHourOfDay(int startHourOfDay) {
		this.startHourOfDay = startHourOfDay;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getEndHourOfDay() {
		return endHourOfDay;
	}

	public void setEndHourOfDay(int endHourOfDay) {
		this.endHourOfDay = endHourOfDay;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	/**
	 * False until the user has saved the reminder screen once.
	 */
	public boolean isHasBeenInitialised() {
		return hasBeenInitialised;
	}

	public void setHasBeenInitialised(boolean hasBeenInitialised) {
		this.hasBeenInitialised = hasBeenInitialised;
	}

	public void setLastNotificationTime(long lastNotificationTime) {
		this.lastNotificationTime = lastNotificationTime;
	}
}
