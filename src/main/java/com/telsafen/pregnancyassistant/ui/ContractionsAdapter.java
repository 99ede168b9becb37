/*
 * Renders contraction rows interleaved with date header rows. Each contraction row shows its start
 * time, its duration, and the interval back to the next contraction entry further down the list. A
 * row gets the highlighted background only when the contraction lasted at least 30 seconds and
 * that interval is at most 5 minutes; any other row gets the dim background. As in the
 * appointments list, the saved settings are reread in the constructor and in setListData to choose
 * 12- or 24-hour times.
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
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;

public class ContractionsAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "ContractionsAdapter";

    private List<ContractionAdapterData> mListData;
    private Activity mContext;
    @SuppressWarnings("unused")
    private List<Long> mFrequencyList;
    /**
     * Settings snapshot used for the time format; refreshed only by updateUserSettings.
     */
    private SettingsModel mSettingsModel;

    public List<ContractionAdapterData> getListData() {
        return mListData;
    }

    public void setListData(List<ContractionAdapterData> mListData) {
        updateUserSettings();
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    private void addTypefaceOnView(TextView v) {
        Typeface typeface = Utils.getAppTypeface(mContext);
        if (typeface != null) {
            v.setTypeface(typeface);
        }
    }

    public ContractionsAdapter(Activity context, List<ContractionAdapterData> listData) {
        mContext = context;
        mListData = listData;
        updateUserSettings();
    }

    private void updateUserSettings() {
        mSettingsModel = BaseActivity.getSavedSettingsModel(mContext);
    }

    @Override
    public int getCount() {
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
            rootView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.contraction_row, null);
        } else {
            rootView = (LinearLayout) convertView;

        }

        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.contraction_content_layout);

        TextView timeTxt = (TextView) rootView.findViewById(R.id.contraction_row_time);
        TextView durationTxt = (TextView) rootView.findViewById(R.id.contraction_row_duration);
        TextView frequencyTxt = (TextView) rootView.findViewById(R.id.contraction_row_frequency);
        TextView headerDateTxt = (TextView) rootView.findViewById(R.id.contraction_row_header_date);

        addTypefaceOnView(timeTxt);
        addTypefaceOnView(durationTxt);
        addTypefaceOnView(frequencyTxt);
        addTypefaceOnView(headerDateTxt);

        if (mListData.size() > 0) {
            ContractionAdapterData adapterModel = mListData.get(index);
            // Content
            if (adapterModel.isContent()) {
                headerDateTxt.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                timeTxt.setText(Utils.getFormattedTime(adapterModel.getContraction().getCreatedAt(), Utils.getUserTimeFormat(mSettingsModel.is24hDisplay())));
                durationTxt.setText(Utils.getFormattedMinutesSeconds(mContext, adapterModel.getContraction().getDuration()));

                // Getting the frequency comparing this one with previous (they
                // come
                // sorted by last added)
                long currentContraction;
                long previousContraction;
                long frequency;

                boolean validPair = true;
                boolean validFrequency = false;

                currentContraction = adapterModel.getContraction().getCreatedAt();

                // 30000 ms is 30 seconds, so a 20-second contraction fails the check while a
                // 45-second one passes.
                if (adapterModel.getContraction().getDuration() < 30000L) {
                    validPair = false;
                }

                // The earlier contraction is looked for at index + 1, or at index + 2 when index +
                // 1 is a header, so that one date header between two contractions is skipped.
                if (index < mListData.size() - 1) {
                    ContractionAdapterData nextAdapterData = mListData.get(index + 1);
                    if (nextAdapterData.isContent()) {
                        previousContraction = nextAdapterData.getContraction().getCreatedAt();
                        // For example, a contraction starting at 10:05:00 and an earlier one at
                        // 10:01:30 give 210000 ms, which is within 300000 ms (5 minutes) and marks
                        // the frequency as valid.
                        frequency = currentContraction - previousContraction;
                        if (frequency <= 300000L) {
                            validFrequency = true;
                        }
                        frequencyTxt.setText(Utils.getFormattedMinutesSecondsFrequency(mContext, frequency));
                    } else {
                        if (index < mListData.size() - 2) {
                            ContractionAdapterData nextNextAdapterData = mListData.get(index + 2);
                            if (nextNextAdapterData.isContent()) {
                                previousContraction = nextNextAdapterData.getContraction().getCreatedAt();
                                frequency = currentContraction - previousContraction;
                                if (frequency <= 300000L) {
                                    validFrequency = true;
                                }
                                frequencyTxt.setText(Utils.getFormattedMinutesSecondsFrequency(mContext, frequency));
                            }
                        }
                    }
                } else {
                    // The last row has no earlier contraction, so it shows a dash and
                    // validFrequency stays false.
                    frequencyTxt.setText("-");
                }

                // A row is highlighted only when both checks pass: 45 s with a 210000 ms interval
                // is highlighted, while 20 s with any interval, or the last row, gets the dim
                // background.
                if (!validPair || !validFrequency) {
                    rootView.setBackgroundResource(R.color.transparent_black);
                } else {
                    rootView.setBackgroundResource(R.drawable.slide_menu_selector);
                }
            }
            // Header
            else {
                // Header rows show only the date text and hide the contraction fields, with no row
                // background left from a recycled contraction row.
                rootView.setBackgroundResource(0);
                contentLayout.setVisibility(View.GONE);
                headerDateTxt.setVisibility(View.VISIBLE);
                headerDateTxt.setText(adapterModel.getHeaderName());
            }
        }
        return rootView;
    }
}
