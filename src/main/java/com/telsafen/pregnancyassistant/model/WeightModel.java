package com.telsafen.pregnancyassistant.model;

/**
 * One weight record. The weight is stored in kilograms and the time doubles as the record's key.
 */
public class WeightModel extends SerializedObject implements Comparable<WeightModel> {

	private static final long serialVersionUID = 1084884802733315486L;

	private float weight;
	private long time;
	private String notes;

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Newest time first, so index 0 of a sorted list is the latest record.
	 */
	@Override
	public int compareTo(WeightModel another) {
		if (time > another.getTime()) {
			return -1;
		} else if (time < another.getTime()) {
			return 1;
		}
		return 0;
	}
}
