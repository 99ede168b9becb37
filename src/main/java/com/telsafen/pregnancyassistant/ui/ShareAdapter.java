/*
 * Shows a list of resolved activities as rows with an application label and icon, inflating
 * share_row and caching its two views in a ViewHolder stored as the row's tag. The list given to
 * the constructor is kept as passed and read on each getView call; getItem and getItemId return no
 * per-row data, so callers reach entries through getListData.
 */
package com.telsafen.pregnancyassistant.ui;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ResolveInfo> mListData;
	private Context mContext;

	public List<ResolveInfo> getListData() {
		return mListData;
	}

	public ShareAdapter(Context context, List<ResolveInfo> content) {
		mInflater = LayoutInflater.from(context);
		mListData = content;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, since its size is read directly.
		return mListData.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	private void addTypefaceOnView(TextView v) {
		Typeface tf = Utils.getAppTypeface(mContext);
		if (tf != null && v != null) {
			v.setTypeface(tf);
		}
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_row, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.share_row_text);
			holder.logo = (ImageView)convertView.findViewById(R.id.share_row_icon);
			// The typeface is applied only when a row is first inflated; a recycled row keeps it
			// on the same TextView it reaches through the holder.
			addTypefaceOnView(holder.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Label and icon are loaded from the activity's applicationInfo, so two activities of the
		// same application show the same name and icon.
		if (position < mListData.size()) {
			ResolveInfo info = mListData.get(position);
			String labeltext = info.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
			Drawable image = info.activityInfo.applicationInfo.loadIcon(mContext.getPackageManager());
			holder.name.setText(labeltext);
			holder.logo.setImageDrawable(image);
		}
		return convertView;

	}

	static class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
