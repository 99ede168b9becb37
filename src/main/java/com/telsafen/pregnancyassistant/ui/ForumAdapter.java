/*
 * Renders forum rows that show the name, body and count text of each ForumAdapterData entry. The
 * data changes only through setListData, which swaps the list and redraws. getItem and getItemId
 * carry no data.
 */
package com.telsafen.pregnancyassistant.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;

public class ForumAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "ForumAdapter";

    private List<ForumAdapterData> mListData;
    private Activity mContext;

    public List<ForumAdapterData> getListData() {
        return mListData;
    }

    public void setListData(List<ForumAdapterData> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    /**
     * The app typeface is applied only when Utils returns one; otherwise the view keeps its
     * default font.
     */
    private void addTypefaceOnView(TextView v) {
        Typeface typeface = Utils.getAppTypeface(mContext);
        if (typeface != null) {
            v.setTypeface(typeface);
        }
    }

    public ForumAdapter(Activity context, List<ForumAdapterData> listData) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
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
            // Inflates a new row only when there is no recycled view; the root of forum_row must
            // be a LinearLayout for this cast.
            rootView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.forum_row, null);
        } else {
            rootView = (LinearLayout) convertView;

        }

        TextView nameTxt = (TextView) rootView.findViewById(R.id.forum_row_name);
        TextView countTxt = (TextView) rootView.findViewById(R.id.forum_row_count);
        TextView bodyTxt = (TextView) rootView.findViewById(R.id.forum_row_body);

        addTypefaceOnView(nameTxt);
        addTypefaceOnView(countTxt);
        addTypefaceOnView(bodyTxt);

        // All three text fields are set on every bind, so a recycled row always shows the current
        // entry.
        if (mListData.size() > 0) {
            ForumAdapterData adapterModel = mListData.get(index);
            nameTxt.setText(adapterModel.getName());
            bodyTxt.setText(adapterModel.getBody());
            countTxt.setText(adapterModel.getCount());
        }
        return rootView;
    }
}
