/*
 * Builds the slide menu list from SlideMenuModel entries, drawing each row as a profile header, a
 * content item or a thin section divider inside one slide_menu_row layout by switching which
 * sub-layout is visible. The constructor starts a background decode of the header image from the
 * first entry's sub-name path; the bitmap goes into a concurrent map and a redraw follows once it
 * is stored. getView reads that map to choose between the decoded picture and a placeholder.
 * Header clicks are passed to the ListviewItemObserver as a view id plus the row position, and
 * mSelectionId decides which content row is highlighted.
 */
package com.telsafen.pregnancyassistant.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.BaseSlideMenuActivity;
import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.model.SlideMenuModel;
import com.telsafen.pregnancyassistant.observer.ListviewItemObserver;
import com.telsafen.pregnancyassistant.utils.Utils;
import com.telsafen.pregnancyassistant.widget.EllipsizingTextView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SlideMenuAdapter extends BaseAdapter {
	private List<SlideMenuModel> mListData;
	private ListviewItemObserver mCallback;
	private android.app.Activity mContext;
	/**
	 * Compared with each content row's class id to pick its background; a new value shows on the
	 * next getView call.
	 */
	private int mSelectionId;
	private float mDisplayDensity;
	/**
	 * Keyed by file path; filled on the AsyncTask's background thread and read on the UI thread in
	 * getView.
	 */
	private ConcurrentHashMap<String, Bitmap> mBitmapHash;
	/**
	 * Reassigned on every getView call to the views of the row being bound, so they always point
	 * at the most recently bound row.
	 */
	private TextView mTextTitle, mTextSubtitle, mRightIconText;
	private ImageView mImageIcon;
	private LinearLayout mSectionDivider;
	private LinearLayout mContentLayout;
	private LinearLayout mTopPageLayout;

	public int getSelectionId() {
		return mSelectionId;
	}

	public void setSelectionId(int selectionId) {
		mSelectionId = selectionId;
	}

	private void addTypefaceOnView(TextView v) {
		Typeface tf = Utils.getAppTypeface(mContext);
		if (tf != null) {
			v.setTypeface(tf);
		}
	}

	/**
	 * Returns null when the path has not been decoded yet or its decode produced no bitmap;
	 * getView then shows the placeholder.
	 */
	private Bitmap getBitmap(String name) {
	
		if (mBitmapHash.containsKey(name)) {
		
			return mBitmapHash.get(name);
		}
		return null;
	}

	public SlideMenuAdapter(Activity context, final List<SlideMenuModel> data, int selectionId, final ListviewItemObserver listener) {
		mContext = context;
		mListData = data;
		mSelectionId = selectionId;
		mCallback = listener;
		mDisplayDensity = BaseSlideMenuActivity.getDisplayDensity(context);
		mBitmapHash = new ConcurrentHashMap<String, Bitmap>();

		// to load bitmap of header
		if (data.size() > 0) {
			SlideMenuModel m = data.get(0);
			String path = m.getSubName();
			if (path != null && path.length() > 0) {
				decodeFileTask(path, true);
			}
		}

	}

	public List<SlideMenuModel> getListData() {
		return mListData;
	}

	public void setListData(List<SlideMenuModel> listData) {
		mListData = listData;
	}

	private void decodeFileTask(final String path, final boolean updateAdapter) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Bitmap b = Utils.getBitmapFromSDCard(path, 80, 80, null);
				// A null result is not stored, so getBitmap keeps returning null for that path and
				// the placeholder stays visible.
				if (b != null)
					mBitmapHash.put(path, b);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (updateAdapter) {
					// Runs on the UI thread after the decode, so the redraw finds the newly cached
					// bitmap.
					notifyDataSetChanged();
				}
			}
		}.execute();

	}

	@Override
	public int getCount() {
		if (mListData != null)
			return mListData.size();
		return 0;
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
	public View getView(final int position, View view, ViewGroup parent) {
		LinearLayout rootView;
		if (view == null) {
			rootView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.slide_menu_row, null);
		} else {
			rootView = (LinearLayout) view;
		}
		mTopPageLayout = (LinearLayout) rootView.findViewById(R.id.slide_menu_row_top_page_layout);
		mContentLayout = (LinearLayout) rootView.findViewById(R.id.slide_menu_content_layout);
		mSectionDivider = (LinearLayout) rootView.findViewById(R.id.slide_menu_section_divider);
		mTextTitle = (TextView) rootView.findViewById(R.id.slide_menu_row_title);
		mImageIcon = (ImageView) rootView.findViewById(R.id.slide_menu_row_icon);
		mTextSubtitle = (TextView) rootView.findViewById(R.id.slide_menu_row_subtitle);
		mRightIconText = (TextView) rootView.findViewById(R.id.slide_menu_row_right_label);

		addTypefaceOnView(mTextTitle);
		addTypefaceOnView(mTextSubtitle);
		addTypefaceOnView(mRightIconText);

		// Positions past the end of the list return the row unchanged, with whatever it showed
		// when last bound.
		if (mListData.size() > position) {

			final SlideMenuModel m = mListData.get(position);
			// Each branch sets the visibility of all three sub-layouts, because a recycled row may
			// last have been drawn as a different kind.
			if (m.isSliderHeader()) {
				mTopPageLayout.setVisibility(View.VISIBLE);
				mContentLayout.setVisibility(View.GONE);
				mSectionDivider.setVisibility(View.GONE);

				TextView title = (TextView) rootView.findViewById(R.id.slide_menu_row_top_page_title);
				title.setText(m.getName());

				EllipsizingTextView subtitle = (EllipsizingTextView) rootView.findViewById(R.id.slide_menu_row_top_page_subtitle);
				subtitle.setMaxLines(2);
				subtitle.setText(m.getRightLabel());

				addTypefaceOnView(title);
				addTypefaceOnView(subtitle);

				ImageView imagePlaceholder = (ImageView) rootView.findViewById(R.id.slide_menu_row_top_page_image_placeholder);
				CircleImageView imageView = (CircleImageView) rootView.findViewById(R.id.slide_menu_row_top_page_image);
				LinearLayout selectLayout = (LinearLayout) rootView.findViewById(R.id.slide_menu_row_top_page_title_layout);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.onItemClicked(R.id.slide_menu_row_top_page_image, position);
						}
					}
				});

				// The placeholder reports the same image id as the real picture, so the observer
				// gets one id whichever of the two is visible.
				imagePlaceholder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.onItemClicked(R.id.slide_menu_row_top_page_image, position);
						}
					}
				});
				selectLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.onItemClicked(R.id.slide_menu_row_top_page_title_layout, position);
						}
					}
				});

				// load the bitmap of user image profile
				String path = m.getSubName();
				if (path != null && path.length() > 0) {

					Bitmap b = getBitmap(path);
					if (b != null) {
						imageView.setImageBitmap(b);
						imageView.setVisibility(View.VISIBLE);
						imagePlaceholder.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.GONE);
						imagePlaceholder.setVisibility(View.VISIBLE);
					}

				} else {
					imageView.setVisibility(View.GONE);
					imagePlaceholder.setVisibility(View.VISIBLE);
				}

				rootView.setBackgroundColor(mContext.getResources().getColor(R.color.slide_menu_row));
			}

			else if (m.isContent()) {
				mTopPageLayout.setVisibility(View.GONE);
				mContentLayout.setVisibility(View.VISIBLE);
				mSectionDivider.setVisibility(View.GONE);

				mTextTitle.setText(m.getName());
				if (m.getRightLabel() != null) {
					mRightIconText.setText(m.getRightLabel());
					mRightIconText.setVisibility(View.VISIBLE);
				} else {
					mRightIconText.setText("");
					mRightIconText.setVisibility(View.GONE);
				}

				mImageIcon.setImageResource(m.getResourceId());

				// The sub-name must be non-null here because equals is called on it; a value of
				// "0" shows as an empty subtitle.
				if (m.getSubName().equals("0"))
					mTextSubtitle.setText("");
				else
					mTextSubtitle.setText(m.getSubName());

				// Example: with mSelectionId 3, only content rows whose class id is 3 get the
				// selected background; every other content row gets the selector.
				if (m.getClassId() == mSelectionId) {
					rootView.setBackgroundResource(R.drawable.slide_menu_row_selected);
				} else
					rootView.setBackgroundResource(R.drawable.slide_menu_selector);
			} else {
				mTopPageLayout.setVisibility(View.GONE);
				mContentLayout.setVisibility(View.GONE);
				mSectionDivider.setVisibility(View.VISIBLE);
				rootView.setBackgroundResource(R.drawable.empty);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSectionDivider.getLayoutParams();
				TextView sectionText = (TextView) rootView.findViewById(R.id.slide_menu_section_divider_title);
				sectionText.setVisibility(View.GONE);
				// The height comes from convertPxToDp with the density read once in the
				// constructor and the value 5.
				params.height = BaseSlideMenuActivity.convertPxToDp(mDisplayDensity, 5);
			}

		}
		return rootView;
	}
}
