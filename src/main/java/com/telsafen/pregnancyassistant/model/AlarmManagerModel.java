/*
 * Holds the reminder settings: a week-info alarm that starts enabled, a weight alarm, water
 * reminders, and appointment alarms keyed by the appointment's createdAt value. Queries over the
 * appointment map find the alarm due within two minutes, the earliest future alarm time, or an
 * appointment id resolved through AppointmentsModel; getNowAlarmId also prunes the map as a side
 * effect. Methods that touch appointmentAlarms directly assume it is non-null, which the
 * constructor and sanityCheck ensure.
 */
package com.telsafen.pregnancyassistant.model;

import com.telsafen.pregnancyassistant.utils.Logcat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlarmManagerModel extends SerializedObject {
    public static final String TAG = "AlarmManagerModel";
    private static final long serialVersionUID = 1003033329229852352L;

    private AlarmModel weekInfoAlarm;
    private AlarmModel weightAlarm;
    private WaterAlarmModel waterReminders;
    /**
     * Key is AppointmentModel.createdAt; value holds that appointment's alarm time.
     */
    private HashMap<Long, AlarmModel> appointmentAlarms;

    public AlarmManagerModel() {
        this.weekInfoAlarm = new AlarmModel();
        this.weekInfoAlarm.setEnabled(true);
        this.weightAlarm = new AlarmModel();
        this.appointmentAlarms = new HashMap<Long, AlarmModel>();
        this.waterReminders = new WaterAlarmModel();
    }

    /**
     * Replaces any null field with a fresh default so later getters and map operations do not hit
     * null. Unlike the constructor, a recreated weekInfoAlarm is left disabled.
     */
    public void sanityCheck() {
        if (this.weekInfoAlarm == null)
            this.weekInfoAlarm = new AlarmModel();

        if (this.weightAlarm == null)
            this.weightAlarm = new AlarmModel();

        if (this.appointmentAlarms == null)
            this.appointmentAlarms = new HashMap<Long, AlarmModel>();

        if (this.waterReminders == null)
            this.waterReminders = new WaterAlarmModel();
    }

    public AlarmModel getWeekInfoAlarm() {
        return this.weekInfoAlarm;
    }

    public void setWeekInfoAlarm(AlarmModel alarm) {
        this.weekInfoAlarm = alarm;
    }

    public AlarmModel getWeightAlarm() {
        return this.weightAlarm;
    }

    public void setWeightAlarm(AlarmModel alarm) {
        this.weightAlarm = alarm;
    }

    public boolean isWeekInfoAlarmActive() {
        return (this.weekInfoAlarm != null && this.weekInfoAlarm.isActive());
    }

    public boolean isWeekInfoAlarmEnabled() {
        return (this.weekInfoAlarm != null && this.weekInfoAlarm.isEnabled());
    }

    public boolean isWeightAlarmActive() {
        return (this.weightAlarm != null && this.weightAlarm.isActive());
    }

    public HashMap<Long, AlarmModel> getAppointmentAlarms() {
        return this.appointmentAlarms;
    }

    /**
     * If an entry already exists under createdAt, only its alarm time is copied from alarmModel
     * and its enabled flag is kept. A missing or null-valued entry is replaced by alarmModel
     * itself.
     */
    public void addAppointmentAlarm(Long createdAt, AlarmModel alarmModel) {
        if (this.appointmentAlarms.containsKey(createdAt)) {
            AlarmModel model = this.appointmentAlarms.get(createdAt);
            if (model != null) {
                model.setAlarmTime(alarmModel.getAlarmTime());
                Logcat.LogInfo(TAG, "appointment alarm updated");
                return;
            }
        }
        this.appointmentAlarms.put(createdAt, alarmModel);
        Logcat.LogInfo(TAG, "appointment alarm added");
    }

    public void removeAppointmentAlarm(Long createdAt) {
        if (this.appointmentAlarms.containsKey(createdAt)) {
            this.appointmentAlarms.remove(createdAt);
            Logcat.LogInfo(TAG, "appointment alarm removed: " + createdAt);
        }
    }

    public AlarmModel getAppointmentAlarm(Long createdAt) {
        return this.appointmentAlarms.get(createdAt);
    }

    public boolean hasAppointmentAlarm(Long createdAt) {
        return (getAppointmentAlarm(createdAt) != null);
    }

    public boolean hasAppointmentAlarms() {
        return (this.appointmentAlarms != null && this.appointmentAlarms.size() > 0);
    }

    /**
     * Returns the key of the first alarm, in HashMap iteration order, whose time lies strictly
     * within two minutes either side of now, or 0L if none. Alarms 2 minutes to 2 hours overdue
     * are removed while scanning; older ones stay. Example: now-90s gives diff -90000 and is
     * returned; now-10min gives -600000, inside -7200000, and is removed; now-3h is kept. Each
     * stored alarm time must be non-null.
     */
    public Long getNowAlarmId() {
        Iterator<Map.Entry<Long, AlarmModel>> it = this.appointmentAlarms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, AlarmModel> entry = it.next();
            Long createdAt = entry.getKey();
            AlarmModel alarmModel = entry.getValue();
            // check if this alarm is now
            long now = System.currentTimeMillis();
            long diff = alarmModel.getAlarmTime() - now;
            Logcat.LogInfo(TAG, "getNowAlarmId " + diff);

            if (diff >= 0 && diff < (120 * 1000))
                return createdAt;

            if (diff < 0 && diff > -(120 * 1000))
                return createdAt;

            // Removal goes through it.remove so the loop's iterator stays valid.
            if (diff < 0 && diff > -(7200 * 1000)) {
                Logcat.LogError(TAG, "getNowAlarmId: Alarm way in the past - delete from the list");
                try {
                    it.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return 0L;
    }

    /**
     * Copies the values into a list, sorts them ascending by alarm time via AlarmModel.compareTo,
     * and returns the first time strictly after now. Returns 0L when there is no future alarm or
     * the map is empty.
     */
    public Long getNextAlarmTime() {
        // Collect the alarms into a list in order to sort
        List<AlarmModel> list = new ArrayList<AlarmModel>();
        Collection<AlarmModel> collection = this.appointmentAlarms.values();
        for (AlarmModel alarmModel : collection) {
            list.add(alarmModel);
        }

        // Sort them
        Collections.sort(list);
        long now = System.currentTimeMillis();
        for (AlarmModel alarmModel : list) {
            long time = alarmModel.getAlarmTime();
            Logcat.LogError(TAG, "alarm: " + time);
            if (time > now) {
                Logcat.LogInfo(TAG, "NextAlarmId Found: " + time);
                return time;
            }
        }

        return 0L;
    }

    /**
     * Resolves each key to its appointment, skipping keys with no matching appointment, and sorts
     * them with AppointmentModel's ordering (latest when first). Returns the createdAt of the
     * first one whose computed alarm time is after now, or 0L. The time tested comes from
     * AppointmentModel.getAlarmTime, not from the stored AlarmModel.
     */
    public Long getNextAlarmId(AppointmentsModel appointmentsModel) {
        List<AppointmentModel> list = new ArrayList<AppointmentModel>();
        Set<Long> keys = this.appointmentAlarms.keySet();
        for (Long key : keys) {
            AppointmentModel appointmentModel = appointmentsModel.getAppointment(key);
            if (appointmentModel != null)
                list.add(appointmentModel);
        }

        // Sort them
        Collections.sort(list);
        long now = System.currentTimeMillis();
        for (AppointmentModel appointment : list) {
            long time = appointment.getAlarmTime();
            if (time > now) {
                Logcat.LogInfo(TAG, "NextAlarmId Found: " + time);
                return appointment.getCreatedAt();
            }
        }

        return 0L;
    }

    public WaterAlarmModel getWaterReminders() {
        return this.waterReminders;
    }

    /**
     * Logs each appointment alarm key and its time at debug level.
     */
    public void printAlarmsOnConsole() {
        Set<Long> keys = this.appointmentAlarms.keySet();
        for (Long key : keys) {
            Logcat.LogDebug(TAG, "printAlarmsOnConsole: Key: " + key);
            Logcat.LogDebug(TAG, "printAlarmsOnConsole: Time: " + this.appointmentAlarms.get(key).getAlarmTime());
        }
    }
}
