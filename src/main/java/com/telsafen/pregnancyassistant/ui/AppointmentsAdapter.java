/*
 * Renders a list that mixes appointment rows and section-divider rows, both built from
 * AppointmentsAdapterData entries. Entries holding an appointment show its name, place, purpose, a
 * time-and-date line, optional notes and a reminder icon. Entries without an appointment show only
 * their divider text. The saved settings are read in the constructor and again on every
 * setListData, so the 24-hour choice used for times follows the latest settings whenever the list
 * is replaced. getItem and getItemId carry no data, so callers work from getListData instead.
 */
package com.telsafen.pregnancyassistant.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.BaseActivity;
import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.model.AppointmentModel;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;

public class AppointmentsAdapter extends BaseAdapter {
	
	private List<AppointmentsAdapterData> mListData;
	private Activity mContext;
	/**
	 * Snapshot of the saved settings, read only by getView for the 24-hour flag and refreshed only
	 * through updateUserSettings.
	 */
	private SettingsModel mSettingsModel;
	
	public List<AppointmentsAdapterData> getListData() {
		return mListData;
	}

	public void setListData(List<AppointmentsAdapterData> mListData) {
		// Settings are reloaded before the notification, so the rows redrawn by
		// notifyDataSetChanged already use the current time format.
		updateUserSettings();
		this.mListData = mListData;
		notifyDataSetChanged();
	}
	
	/**
	 * The typeface is looked up again for each view; a null result leaves the view's existing font
	 * unchanged.
	 */
	private void addTypefaceOnView(TextView v) {
		Typeface typeface = Utils.getAppTypeface(mContext);
		if (typeface != null) {
			v.setTypeface(typeface);
		}
	}
	
	public AppointmentsAdapter(Activity context, List<AppointmentsAdapterData> listData) {
		mContext = context;
		mListData = listData;
		updateUserSettings();
	}
	
	private void updateUserSettings() {
		mSettingsModel = BaseActivity.getSavedSettingsModel(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list asks for no views.
		return (mListData != null ? mListData.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		LinearLayout rootView;

		if (convertView == null) {
			// A view is inflated only when there is none to recycle; the cast requires the row
			// layout's root to be a LinearLayout.
			rootView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.appointment_row, null);
		} else {
			rootView = (LinearLayout) convertView;

		}
		
		TextView nameTxt = (TextView) rootView.findViewById(R.id.appointment_row_name);
		TextView placeTxt = (TextView) rootView.findViewById(R.id.appointment_row_place);
		TextView purposeTxt = (TextView) rootView.findViewById(R.id.appointment_row_purpose);
		TextView dateTxt = (TextView) rootView.findViewById(R.id.appointment_row_date);
		TextView notesTxt = (TextView) rootView.findViewById(R.id.appointment_row_notes);
		ImageView reminderImg = (ImageView) rootView.findViewById(R.id.appointment_row_reminder_icon);
		LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.appointment_row_content);
		TextView sectionDividerTxt = (TextView) rootView.findViewById(R.id.appointment_row_section_divider);
		
		addTypefaceOnView(nameTxt);
		addTypefaceOnView(placeTxt);
		addTypefaceOnView(purposeTxt);
		addTypefaceOnView(dateTxt);
		addTypefaceOnView(notesTxt);
		addTypefaceOnView(sectionDividerTxt);
		
		if (mListData.size() > 0) {
			AppointmentsAdapterData adapterData = mListData.get(index);
			// Both branches set the visibility of the content block and of the divider, so a
			// recycled view of the other row kind is fully reset.
			if (adapterData.isContent()) {
				contentLayout.setVisibility(View.VISIBLE);
				sectionDividerTxt.setVisibility(View.GONE);
				AppointmentModel model = adapterData.getAppointmentModel();
				nameTxt.setText(model.getName());
				placeTxt.setText(model.getPlace());
				purposeTxt.setText(model.getPurpose());
				// The time is formatted with the user's 12- or 24-hour pattern, followed by a
				// space and the short date, both from the same getWhen value.
				dateTxt.setText(Utils.getFormattedTime(model.getWhen(), Utils.getUserTimeFormat(mSettingsModel.is24hDisplay())) + " " + Utils.getStringFormatShortDate(model.getWhen()));
				// Notes and the reminder icon are also switched in both directions, so a recycled
				// row never keeps the previous appointment's notes or icon.
				if (model.hasNotes()) {
					notesTxt.setText(model.getNotes());
					notesTxt.setVisibility(View.VISIBLE);
				} else
					notesTxt.setVisibility(View.GONE);
				if (model.isHasReminder())
					reminderImg.setVisibility(View.VISIBLE);
				else
					reminderImg.setVisibility(View.GONE);
			} else {
				contentLayout.setVisibility(View.GONE);
				sectionDividerTxt.setVisibility(View.VISIBLE);
				sectionDividerTxt.setText(adapterData.getSectionDividerText());
			}
		}
		return rootView;
	}
}
