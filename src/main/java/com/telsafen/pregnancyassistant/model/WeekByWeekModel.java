/*
 * Plain holder for two texts, babyText and bodyText, set through the constructor or the setters
 * and read back unchanged.
 */
package com.telsafen.pregnancyassistant.model;

public class WeekByWeekModel {

	private String babyText, bodyText;

	public WeekByWeekModel() {}

	public WeekByWeekModel(String babyText, String bodyText) {
		this.babyText = babyText;
		this.bodyText = bodyText;
	}

	public String getBabyText() {
		return babyText;
	}
	public void setBabyText(String babyText) {
		this.babyText = babyText;
	}

	public String getBodyText() {
		return bodyText;
	}
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
	
}
