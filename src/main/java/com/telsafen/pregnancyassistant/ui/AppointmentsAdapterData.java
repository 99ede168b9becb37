/*
 * Holds one row of the appointments list, which is either an appointment or a section divider.
 * isContent decides which by whether the appointment model is non-null, so divider rows are built
 * with a null model and their label in sectionDividerText.
 */
package com.telsafen.pregnancyassistant.ui;

import com.telsafen.pregnancyassistant.model.AppointmentModel;

public class AppointmentsAdapterData {
	
	private AppointmentModel appointmentModel;
	private String sectionDividerText;
	
	public AppointmentsAdapterData(AppointmentModel appointmentModel, String sectionDividerText) {
		this.appointmentModel = appointmentModel;
		this.sectionDividerText = sectionDividerText;
	}
	
	public AppointmentModel getAppointmentModel() {
		return appointmentModel;
	}

	public void setAppointmentModel(AppointmentModel appointmentModel) {
		this.appointmentModel = appointmentModel;
	}

	public String getSectionDividerText() {
		return sectionDividerText;
	}
	
	public void setSectionDividerText(String sectionDividerText) {
		this.sectionDividerText = sectionDividerText;
	}
	
	public boolean isContent() {
		return appointmentModel != null;
	}
}
