/*
 * Serializable list of weight entries plus three alarm values that are only stored and returned
 * here. Entries are identified by their getTime value and are looked up and deleted by it.
 * getLastWeight and getFirstWeight read the two ends of the list, so their meaning depends on the
 * order that sortWeigthRecords leaves through WeightModel's own ordering.
 */
package com.telsafen.pregnancyassistant.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeightRecordsModel extends SerializedObject {

	public static final String TAG = "WeightRecordsModel";
	private static final long serialVersionUID = 5881006597924206618L;

	private List<WeightModel> weightRecords;
	private long alarmStart;
	private long alarmTime;
	private int alarmCode;

	public WeightRecordsModel() {
		weightRecords = new ArrayList<WeightModel>();
	}

	/**
	 * Returns the live list, so a caller that changes it changes this model.
	 */
	public List<WeightModel> getWeightRecords() {
		return weightRecords;
	}

	public void addWeightRecord(WeightModel record){
		this.weightRecords.add(record);
	}

	public boolean hasWeightRecords(){
		return weightRecords != null && weightRecords.size() > 0;
	}

	public long getAlarmStart() {
		return alarmStart;
	}
	public void setAlarmStart(long alarmStart) {
		this.alarmStart = alarmStart;
	}

	public long getAlarmTime() {
		return alarmTime;
	}
	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public WeightModel getLastWeight() {
		if(hasWeightRecords()){
			// Index 0 is taken as the latest entry; an empty list gives null.
			return weightRecords.get(0);
		}else{
			return null;
		}
	}

	public WeightModel getFirstWeight() {
		if(hasWeightRecords()){
			return weightRecords.get(weightRecords.size() - 1);
		}else{
			return null;
		}
	}

	public WeightModel getWeightModel(long id){
		if(hasWeightRecords()){
			for(WeightModel wm : weightRecords){
				if(wm.getTime() == id) return wm;
			}
			return null;
		}else{
			return null;
		}
	}

	/**
	 * Removes only the first entry whose time equals id, and does nothing when none matches.
	 */
	public void deleteWeightModel(long id){
		for(int x =0; x < weightRecords.size(); x++){
			if(weightRecords.get(x).getTime() == id){
				weightRecords.remove(x);
				break;
			}
		}
	}

	public void sortWeigthRecords(){
		Collections.sort(weightRecords);
	}


	public int getAlarmCode() {
		return alarmCode;
	}
	public void setAlarmCode(int alarmCode) {
		this.alarmCode = alarmCode;
	}

}
