package com.telsafen.pregnancyassistant.model;

/**
 * One timed contraction: createdAt is when it was recorded (also its key) and duration is in
 * milliseconds. Sorting puts the newest first.
 */
public class ContractionModel extends SerializedObject implements Comparable<ContractionModel> {

	private static final long serialVersionUID = 1521053173436876155L;

	private long createdAt;
	private long duration;

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public int compareTo(ContractionModel another) {
		if (createdAt > another.getCreatedAt()) {
			return -1;
		} else if (createdAt < another.getCreatedAt()) {
			return 1;
		}
		return 0;
	}
}
