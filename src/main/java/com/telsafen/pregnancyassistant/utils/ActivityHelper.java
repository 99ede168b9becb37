/*
 * Maps the integer screen ids declared here to the activity classes they open, so a screen can be
 * chosen by number and later turned into a Class for navigation. Callers pass one of the ACTIVITY_
 * constants to getClass and get back the matching class, or null when the id has no mapping.
 */
package com.telsafen.pregnancyassistant.utils;

import com.telsafen.pregnancyassistant.AppointmentsActivity;
import com.telsafen.pregnancyassistant.BellyAlbumActivity;
import com.telsafen.pregnancyassistant.ChecklistActivity;
import com.telsafen.pregnancyassistant.ChecklistAddActivity;
import com.telsafen.pregnancyassistant.ContractionsTrackerActivity;
import com.telsafen.pregnancyassistant.DueDateSettings;
import com.telsafen.pregnancyassistant.HomeActivity;
import com.telsafen.pregnancyassistant.PhotoViewerActivity;
import com.telsafen.pregnancyassistant.PremiumActivity;
import com.telsafen.pregnancyassistant.QuestionAddActivity;
import com.telsafen.pregnancyassistant.UpgradePremiumActivity;
import com.telsafen.pregnancyassistant.WaterRemindersActivity;
import com.telsafen.pregnancyassistant.WeekByWeekActivity;
import com.telsafen.pregnancyassistant.WeightAddActivity;
import com.telsafen.pregnancyassistant.WeightRecordsActivity;

public class ActivityHelper {
	
	/**
	 * Ids run from 1 through 19 with no gaps. Each must stay unique, because getClass switches on
	 * the value and two equal constants could not both appear as case labels.
	 */
	public static final int ACTIVITY_HOME = 1;
	public static final int ACTIVITY_WEIGHT = 2;
	public static final int ACTIVITY_WEEK_BY_WEEK = 3;
	public static final int ACTIVITY_TO_DO = 4;
	public static final int ACTIVITY_SETTINGS = 5;
	public static final int ACTIVITY_PREGNANCY_SETTINGS = 6;
	public static final int ACTIVITY_WEIGHT_ADD = 7;
	public static final int ACTIVITY_APPOINTMENTS = 8;
	public static final int ACTIVITY_APPOINTMENT_ADD = 9;
	public static final int ACTIVITY_CHECKLIST = 10;
	public static final int ACTIVITY_CHECKLIST_ADD = 11;
	public static final int ACTIVITY_QUESTIONS_ADD = 12;
	public static final int ACTIVITY_BELLY_ALBUM = 13;
	public static final int ACTIVITY_PHOTO_VIEWER = 14;
	public static final int ACTIVITY_CONTRACTIONS_TRACKER = 15;
	public static final int ACTIVITY_FORUM = 16;
	public static final int ACTIVITY_UPGRADE_PREMIUM = 17;
	public static final int ACTIVITY_PREMIUM = 18;
	public static final int ACTIVITY_WATER_REMINDER_SETUP = 19;

	/**
	 * Resolves an id through the switch below. Ids 4, 5, 9 and 16, and any value outside 1 to 19,
	 * match no case, so clazz keeps its initial null and the caller must check for it before
	 * starting anything.
	 */
	public static Class<?> getClass(int activityId) {
		Class<?> clazz = null;
		
		// Each case breaks after assigning, so exactly one class is chosen: for example
		// ACTIVITY_WEIGHT (2) yields WeightRecordsActivity and ACTIVITY_PREGNANCY_SETTINGS (6)
		// yields DueDateSettings.
		switch (activityId) {
			case ACTIVITY_HOME : 				
				clazz = HomeActivity.class;
				break;
			case ACTIVITY_WEIGHT :
				clazz = WeightRecordsActivity.class;
				break;
			case ACTIVITY_WEEK_BY_WEEK :
				clazz = WeekByWeekActivity.class;
				break;
			case ACTIVITY_PREGNANCY_SETTINGS :
				clazz = DueDateSettings.class;
				break;
			case ACTIVITY_WEIGHT_ADD :
				clazz = WeightAddActivity.class;
				break;
			case ACTIVITY_APPOINTMENTS :
				clazz = AppointmentsActivity.class;
				break;
			case ACTIVITY_CHECKLIST :
				clazz = ChecklistActivity.class;
				break;
			case ACTIVITY_CHECKLIST_ADD :
				clazz = ChecklistAddActivity.class;
				break;
			case ACTIVITY_QUESTIONS_ADD :
				clazz = QuestionAddActivity.class;
				break;
			case ACTIVITY_BELLY_ALBUM :
				clazz = BellyAlbumActivity.class;
				break;
			case ACTIVITY_PHOTO_VIEWER :
				clazz = PhotoViewerActivity.class;
				break;
			case ACTIVITY_CONTRACTIONS_TRACKER : 
				clazz = ContractionsTrackerActivity.class;
				break;
			case ACTIVITY_UPGRADE_PREMIUM : 
				clazz = UpgradePremiumActivity.class;
				break;
			case ACTIVITY_PREMIUM : 
				clazz = PremiumActivity.class;
				break;
			case ACTIVITY_WATER_REMINDER_SETUP : 
				clazz = WaterRemindersActivity.class;
				break;
		}
		
		return clazz;
	}

}
