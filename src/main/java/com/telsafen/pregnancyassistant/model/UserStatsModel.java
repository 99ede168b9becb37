/*
 * Serializable counters of user activity (launches, likes, shares, comments, subscriptions) plus a
 * copied-link flag. The add methods and setters change the counters, and calculatePoints folds
 * four of them into one weighted score.
 */
package com.telsafen.pregnancyassistant.model;

import com.telsafen.pregnancyassistant.utils.Logcat;

public class UserStatsModel extends SerializedObject {

	public static final String TAG = "UserStatsModel";
	private static final long serialVersionUID = -8406602452288282428L;

	private boolean hasCopiedLinked;
	private int totalLikes, totalShares, launchCounter, totalSubscription;
	private int totalComments;

	public int getTotalComments() {
		return totalComments;
	}
	public void setTotalComments(int totalComments) {
		this.totalComments = totalComments;
	}

	public int getTotalShares() {
		return totalShares;
	}
	public void setTotalShares(int totalShares) {
		this.totalShares = totalShares;
	}
	public void addShare(){
		totalShares++;
	}

	public int getTotalLikes() {
		return totalLikes;
	}
	public void setTotalLikes(int totalLikes) {
		this.totalLikes = totalLikes;
	}
	public void addLike(){
		totalLikes++;
	}

	public int getLaunchCounter() {
		return launchCounter;
	}
	public void setLaunchCounter(int launchCounter) {
		this.launchCounter = launchCounter;
	}
	public void addLaunchCounter() {
		launchCounter++;
	}
	/**
	 * Extra points are added to launchCounter, so they enter calculatePoints at weight 1, the same
	 * as launches.
	 */
	public void grantExtraPoints(int points) {
		launchCounter += points;
	}
	
	public int getTotalSubscription() {
		return totalSubscription;
	}
	public void setTotalSubscription(int totalSubscription) {
		this.totalSubscription = totalSubscription;
	}
	public void addSubscription(){
		totalSubscription++;
	}
	public boolean hasCopiedLinked() {
		return hasCopiedLinked;
	}

	public void setHasCopiedLinked(boolean hasCopiedLinked) {
		this.hasCopiedLinked = hasCopiedLinked;
	}

	public int calculatePoints(){
		Logcat.LogError(TAG, "calculatePoints"
				+ "\nlaunchCounter: " + launchCounter
				+ "\nlikes: " + totalLikes
				+ "\nshares: " + totalShares
				+ "\ncomments: " + totalComments);
		// Launches weigh 1, likes 18, shares 7 and comments 4; subscriptions and the copied-link
		// flag are not counted. Example: 10 launches, 1 like, 2 shares and 3 comments give 10 + 18
		// + 14 + 12 = 54.
		return launchCounter + 18 * totalLikes + 7 * totalShares + 4 * totalComments;
	}

}
