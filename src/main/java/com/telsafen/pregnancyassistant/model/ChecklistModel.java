package com.telsafen.pregnancyassistant.model;

/**
 * One checklist item, found by its id. A larger id sorts first, so the defaults keep their
 * resource order and items added later go on top.
 */
public class ChecklistModel extends SerializedObject implements Comparable<ChecklistModel> {

	private static final long serialVersionUID = 6125066384381388300L;

	private String text;
	private boolean isChecked;
	private boolean allowEdit;
	private long id;
	private boolean hasAlarm;
	private Long alarmTime;

	public ChecklistModel() {
	}

	public ChecklistModel(String text, boolean isChecked, boolean allowEdit, long id) {
		this.text = text;
		this.isChecked = isChecked;
		this.allowEdit = allowEdit;
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isHasAlarm() {
		return hasAlarm;
	}

	public void setHasAlarm(boolean hasAlarm) {
		this.hasAlarm = hasAlarm;
	}

	/**
	 * Null until an alarm time is set.
	 */
	public Long getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(Long alarmTime) {
		this.alarmTime = alarmTime;
	}

	/**
	 * Larger id first.
	 */
	@Override
	public int compareTo(ChecklistModel another) {
		if (id > another.getId()) {
			return -1;
		} else if (id < another.getId()) {
			return 1;
		}
		return 0;
	}
}
