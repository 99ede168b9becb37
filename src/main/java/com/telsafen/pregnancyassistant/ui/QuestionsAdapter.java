/*
 * Renders question cards in a grid, each with the question as its title. The answer body and the
 * divider are shown only when the model has an answer and are hidden otherwise. The list changes
 * only through setListData, which redraws the grid.
 */
package com.telsafen.pregnancyassistant.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.model.QuestionModel;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;

public class QuestionsAdapter extends BaseAdapter {

    private List<QuestionModel> mListData;
    private Activity mContext;
    private GridView mParent;

    public List<QuestionModel> getListData() {
        return mListData;
    }

    public void setListData(List<QuestionModel> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    private void addTypefaceOnView(TextView v) {
        Typeface typeface = Utils.getAppTypeface(mContext);
        // The null check on the view lets a card layout without one of these text views still
        // bind.
        if (typeface != null && v != null) {
            v.setTypeface(typeface);
        }
    }

    public QuestionsAdapter(Activity context, List<QuestionModel> listData, GridView parent) {
        mContext = context;
        mListData = listData;
        mParent = parent;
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
            // Inflating against the grid with attach set to false gives the card the grid's layout
            // params without adding it to the grid.
            rootView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.questions_grid, mParent, false);
        } else {
            rootView = (LinearLayout) convertView;

        }

        TextView titleTxt = (TextView) rootView.findViewById(R.id.question_grid_card_title);
        TextView bodyTxt = (TextView) rootView.findViewById(R.id.question_grid_card_body);
        View divider = rootView.findViewById(R.id.question_grid_card_divider);

        addTypefaceOnView(titleTxt);
        addTypefaceOnView(bodyTxt);

        // Getting the dataModel to populate the grid
        if (mListData.size() > 0) {
            QuestionModel model = mListData.get(index);
            titleTxt.setText(model.getQuestion());
            // Both branches set the body text and the visibility of the body and divider, so a
            // recycled card that last showed an answer is cleared for an unanswered question.
            if (model.hasAnswer()) {
                bodyTxt.setText(model.getAnswer());
                bodyTxt.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                bodyTxt.setText("");
                bodyTxt.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }


        return rootView;
    }
}
