/*
 * Serializable record of the user's profile: names, pregnancy and premium flags, a liked flag, an
 * optional comment, and one chosen date whose meaning depends on isLastMenstrualPeriod. getDueDate
 * and getLastMenstrualPeriod both derive from that single date by adding or subtracting the same
 * 40-week span. isUserSet treats the default date of 0 as not yet configured.
 */
package com.telsafen.pregnancyassistant.model;

public class UserModel extends SerializedObject {

	public static final String TAG = "UserModel";
	private static final long serialVersionUID = -3062493586087501789L;

	private String name;
	private String socializeName;
	private boolean isLastMenstrualPeriod;
	private long dateChosen;
	/**
	 * Defaults to true, so a new profile counts as pregnant until setPregnant(false) is called.
	 */
	private boolean isPregnant = true;
	private boolean isPremium;
	private boolean hasSocializeLiked = false;
	private UserComment userComment;

	public UserModel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isLastMenstrualPeriod() {
		return isLastMenstrualPeriod;
	}

	public void setLastMenstrualPeriod(boolean isLastMenstrualPeriod) {
		this.isLastMenstrualPeriod = isLastMenstrualPeriod;
	}
	
	public long getDateChosen() {
		return dateChosen;
	}

	public void setDateChosen(long dateChosen) {
		this.dateChosen = dateChosen;
	}

	public boolean isPregnant() {
		return isPregnant;
	}

	public void setPregnant(boolean isPregnant) {
		this.isPregnant = isPregnant;
	}
	
	public boolean isPremium() {
		return isPremium;
	}

	public void setPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}

	public boolean hasSocializeLiked() {
		return hasSocializeLiked;
	}

	public void setHasSocializeLiked(boolean hasSocializeLiked) {
		this.hasSocializeLiked = hasSocializeLiked;
	}

	public UserComment getUserComment() {
		return userComment;
	}

	public void setUserComment(UserComment userComment) {
		this.userComment = userComment;
	}
	
	/**
	 * Requires both a stored comment and a pass from that comment's own isValid check.
	 */
	public boolean hasUserComment(){
		return userComment != null && userComment.isValid();
	}

	public String getSocializeName() {
		return socializeName;
	}

	public void setSocializeName(String socializeName) {
		this.socializeName = socializeName;
	}
	
	/**
	 * Prefers name and falls back to socializeName. It returns an empty string rather than null
	 * when both are null or empty.
	 */
	public String getDisplayName(){
		if ((name != null) && (name.length()>0)){
			return name;
		}else if ((socializeName != null) && (socializeName.length()>0)){
			return socializeName;
		}else{
			return "";
		}
	}

	// 24192000000 ms = 40 weeks
	public long getDueDate() {
		// When dateChosen is the last period, 40 weeks are added: a period start of
		// 1,000,000,000,000 ms gives a due date of 1,024,192,000,000 ms. Otherwise dateChosen
		// already is the due date.
		if(isLastMenstrualPeriod) return dateChosen + 24192000000L;
		return dateChosen;
	}
	
	public long getLastMenstrualPeriod() {
		if(isLastMenstrualPeriod) return dateChosen;
		return dateChosen - 24192000000L;
	}
	
	public boolean isUserSet(){
		return dateChosen > 0;
	}
	
}
