/*
 * Owns the list of appointments and offers lookup and deletion by createdAt, plus views split at
 * the current moment. Every appointment's when must be non-null for the views and sorting.
 */
package com.telsafen.pregnancyassistant.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Appointments Model
 *
 */
public class AppointmentsModel extends SerializedObject {
    public static final String TAG = "AppointmentsModel";

    // serialVersionUID
    private static final long serialVersionUID = -2174196130986859327L;

    // Appointments
    private List<AppointmentModel> appointments;

    public AppointmentsModel() {
        this.appointments = new ArrayList<AppointmentModel>();
    }

    public List<AppointmentModel> getAppointments() {
        return appointments;
    }

    public void addAppointment(AppointmentModel appointment) {
        this.appointments.add(appointment);
    }

    public boolean hasAppointments() {
        return (this.appointments != null && this.appointments.size() > 0);
    }

    /**
     * Linear scan returning the first appointment with this createdAt, or null when none matches
     * or the list is empty.
     */
    public AppointmentModel getAppointment(long createdAt) {
        if (hasAppointments()) {
            for (AppointmentModel a : this.appointments) {
                if (a.getCreatedAt() == createdAt)
                    return a;
            }
        }
        return null;
    }

    public List<AppointmentModel> getUpcomingAppointments() {
        long now = System.currentTimeMillis();
        List<AppointmentModel> upcomingAppointments = new ArrayList<AppointmentModel>();
        for (AppointmentModel model : this.appointments) {
            if (model.getWhen() >= now) {
                upcomingAppointments.add(model);
            }
        }

        // reverseOrder undoes compareTo's latest-first order, so upcoming appointments come
        // soonest first. An appointment exactly at now counts as upcoming.
        if (upcomingAppointments.size() > 1)
            Collections.sort(upcomingAppointments, Collections.reverseOrder());

        return upcomingAppointments;
    }

    /**
     * Returns appointments strictly before now in stored list order, unsorted.
     */
    public List<AppointmentModel> getPastAppointments() {
        long now = System.currentTimeMillis();
        List<AppointmentModel> pastAppointments = new ArrayList<AppointmentModel>();
        for (AppointmentModel model : this.appointments) {
            if (model.getWhen() < now) {
                pastAppointments.add(model);
            }
        }
        return pastAppointments;
    }

    /**
     * Removes only the first match. Breaking right after remove also avoids skipping the element
     * shifted into index i.
     */
    public void deleteAppointment(long createdAt) {
        for (int i = 0; i < this.appointments.size(); i++) {
            if (this.appointments.get(i).getCreatedAt() == createdAt) {
                this.appointments.remove(i);
                break;
            }
        }
    }

    /**
     * Sorts the stored list in place, latest appointment first.
     */
    public void sortAppointments() {
        Collections.sort(this.appointments);
    }
}
