/*
 * Lists weight records as rows showing the weight in the user's chosen unit, the pregnancy week, a
 * short date and the notes. updateUserSettings loads the saved user and settings and picks the
 * unit label; it runs in the constructor and again in setListData, so a changed unit or user
 * appears when the list is replaced. getView reads those cached values for each row it binds.
 */
package com.telsafen.pregnancyassistant.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.BaseActivity;
import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.model.SettingsModel;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.WeightModel;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;

public class WeightRecordsAdapter extends BaseAdapter {

	private List<WeightModel> mListData;
	private android.app.Activity mContext;
	private UserModel mUser;
	private SettingsModel mSettingsModel;
	private String mWeightUnit;
	
    private int lastPosition = -1;
    
	public WeightRecordsAdapter(Activity context,
			final List<WeightModel> data) {
		mContext = context;
		mListData = data;
		updateUserSettings();
	}

	private void addTypefaceOnView(TextView v) {
		Typeface tf = Utils.getAppTypeface(mContext);
		if (tf != null) {
			v.setTypeface(tf);
		}
	}

	public List<WeightModel> getListData() {
		return mListData;
	}

	public void setListData(List<WeightModel> listData) {
		// Settings are reloaded before the new list is stored and the redraw requested, so the
		// rows drawn next use the current unit and user.
		updateUserSettings();
		mListData = listData;
		this.notifyDataSetChanged();
	}



	
	private void updateUserSettings() {
		mUser = BaseActivity.getSavedUserModel(mContext);
		mSettingsModel = BaseActivity.getSavedSettingsModel(mContext);
		// Defaults to the kilogram label and switches to the pound label only when the saved
		// settings are imperial; this label is also what getView passes to convertFromKg.
		mWeightUnit = mContext.getString(R.string.kilogram_key);
		if (mSettingsModel.isImperial())
			mWeightUnit = mContext.getString(R.string.pound_key);
	}

	@Override
	public int getCount() {
		if (mListData != null)
			return mListData.size();
		return 0;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		LinearLayout rootView;
		if (v == null) {
			rootView = (LinearLayout) mContext.getLayoutInflater().inflate(
					R.layout.weight_row, null);
		}
		else {
			rootView = (LinearLayout) v;
		}

		TextView weight = (TextView) rootView
				.findViewById(R.id.weight_row_weight_text);
		TextView week = (TextView) rootView.findViewById(R.id.weight_row_week);
		TextView date = (TextView) rootView.findViewById(R.id.weight_row_date);
		TextView note = (TextView) rootView.findViewById(R.id.weight_row_notes);

		addTypefaceOnView(week);
		addTypefaceOnView(weight);
		addTypefaceOnView(date);
		addTypefaceOnView(note);
		
		if (mListData.size() > 0)
		{
			WeightModel model = mListData.get(position);
			float w = model.getWeight();
			// Stored weights are converted from kilograms to the display unit on every bind.
			w = Utils.convertFromKg(mWeightUnit, w, mContext, true);
			// Whole values drop the decimal: 70.0 shows as 70 followed by the unit, while 70.5
			// stays 70.5.
			if ((w %1.0) == 0)
				weight.setText((int)w + " "+mWeightUnit);
			else
				weight.setText(w + " "+mWeightUnit);
			
			int userWeek = Utils.getUserWeek(mUser,model.getTime());
			// A week below 1 or above 40 leaves the label blank; week 12 shows as the week_uc
			// string, a space and 12.
			if (userWeek < 1 || userWeek > 40){
				week.setText("");
			}
			else{
				week.setText(mContext.getString(R.string.week_uc)+" " + userWeek);
			}
			
			date.setText(Utils.getStringFormatShortDate(model.getTime()));
			note.setText(model.getNotes());

		}
		
		return rootView;
	}
}
