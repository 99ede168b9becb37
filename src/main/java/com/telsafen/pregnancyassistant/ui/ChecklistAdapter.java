/*
 * Renders checklist rows: each item's text with a checked or unchecked icon, and a strikethrough
 * on checked items. Tapping the icon only reports the row index to the ChecklistItemObserver and
 * does not change the model itself. To show the new state, the observer's side has to update the
 * item and then call setListData or notifyDataSetChanged.
 */
package com.telsafen.pregnancyassistant.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.model.ChecklistModel;
import com.telsafen.pregnancyassistant.observer.ChecklistItemObserver;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;

public class ChecklistAdapter extends BaseAdapter {

    private List<ChecklistModel> mListData;
    private Activity mContext;
    /**
     * May be null, in which case icon taps do nothing.
     */
    private ChecklistItemObserver mCallback;

    public List<ChecklistModel> getListData() {
        return mListData;
    }

    public void setListData(List<ChecklistModel> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    private void addTypefaceOnView(TextView v) {
        Typeface typeface = Utils.getAppTypeface(mContext);
        if (typeface != null) {
            v.setTypeface(typeface);
        }
    }

    public ChecklistAdapter(Activity context, List<ChecklistModel> listData, ChecklistItemObserver callback) {
        mContext = context;
        mListData = listData;
        mCallback = callback;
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
    public View getView(final int index, View convertView, ViewGroup parent) {

        LinearLayout rootView;

        if (convertView == null) {
            rootView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.checklist_row, null);
        } else {
            rootView = (LinearLayout) convertView;

        }

        TextView itemTxt = (TextView) rootView.findViewById(R.id.checklist_row_text);
        ImageView iconImg = (ImageView) rootView.findViewById(R.id.checklist_row_icon);

        addTypefaceOnView(itemTxt);

        if (mListData.size() > 0) {
            final ChecklistModel dataModel = mListData.get(index);
            itemTxt.setText(dataModel.getText());
            if (dataModel.isChecked()) {
                iconImg.setImageResource(R.drawable.checklist_checked);
                // OR-ing the flag turns the strikethrough on, and AND-ing with its complement
                // turns it off; both branches are needed because a recycled view keeps the paint
                // flags of the item it last showed.
                itemTxt.setPaintFlags(itemTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                iconImg.setImageResource(R.drawable.checklist_unchecked);
                itemTxt.setPaintFlags(itemTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A new listener is attached on every bind and captures this call's index, so a
            // recycled icon reports the position it now shows rather than its old one.
            iconImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCallback != null)
                        mCallback.onCheckboxClicked(index);
                }
            });
        }

        return rootView;
    }
}
