/*
 * Shows a grid with one cell per PhotoModel: a month title and a thumbnail, or a placeholder
 * image. Thumbnails are decoded in AsyncTasks into a concurrent map keyed by file path, and each
 * finished task calls notifyDataSetChanged so that getView picks the bitmap from the map. Decoding
 * starts in the constructor for every valid photo, and addNewPathTask starts it for a new path.
 * onDestroy recycles and drops every cached bitmap, so cells show placeholders until their photos
 * are decoded again.
 */
package com.telsafen.pregnancyassistant.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.model.PhotoModel;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BellyAlbumAdapter extends BaseAdapter {

    private List<PhotoModel> mListData;
    private Activity mContext;
    private GridView mParent;
    /**
     * Written by background decode tasks and read on the main thread in getView, which is why a
     * concurrent map is used; a repeated path keeps only the most recently decoded bitmap.
     */
    private ConcurrentHashMap<String, Bitmap> mBitmapHash;

    public List<PhotoModel> getListData() {
        return mListData;
    }

    public void setListData(List<PhotoModel> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    private void addTypefaceOnView(TextView v) {
        Typeface typeface = Utils.getAppTypeface(mContext);
        if (typeface != null && v != null) {
            v.setTypeface(typeface);
        }
    }

    public BellyAlbumAdapter(Activity context, List<PhotoModel> listData, GridView parent) {
        mContext = context;
        mListData = listData;
        mParent = parent;

        mBitmapHash = new ConcurrentHashMap<>();
        // The constructor iterates listData directly, so here the list must not be null, unlike
        // getCount, which accepts null.
        for (PhotoModel photoModel : mListData) {
            if (photoModel.isPhotoValid()) {
                // Decode bitmap task
                decodeFileTask(photoModel.getPath(), true);
            }
        }
    }

    /**
     * Recycled bitmaps can no longer be drawn, so the map is cleared at once and getBitmap then
     * returns null for every path.
     */
    public void onDestroy() {
        if (mBitmapHash != null && mBitmapHash.size() > 0) {
            for (String key : mBitmapHash.keySet()) {
                Bitmap b = mBitmapHash.get(key);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            mBitmapHash.clear();
        }
    }

    /**
     * Returns null while a path has not finished decoding or when its decode failed, which getView
     * shows as the placeholder.
     */
    private Bitmap getBitmap(String path) {
        if (mBitmapHash.containsKey(path)) {
            return mBitmapHash.get(path);
        } else {
            return null;
        }
    }

    private void decodeFileTask(final String path, final boolean updateAdapter) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Bitmap temp = Utils.getBitmapFromSDCard(path, 100, 150, null);
                // A failed decode adds no entry, so that cell keeps its placeholder.
                if (temp != null) {
                    mBitmapHash.put(path, temp);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // onPostExecute runs on the main thread, which is where the adapter notification
                // has to be made.
                if (updateAdapter) {
                    notifyDataSetChanged();
                }
            }
        };
        asyncTask.execute();
    }

    public void addNewPathTask(String path) {
        decodeFileTask(path, true);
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

        RelativeLayout rootView;

        if (convertView == null) {
            // Inflating against the grid with attach set to false gives the cell the grid's layout
            // params without adding it to the grid.
            rootView = (RelativeLayout) mContext.getLayoutInflater().inflate(R.layout.belly_album_grid, mParent, false);
        } else {
            rootView = (RelativeLayout) convertView;

        }

        TextView titleTxt = (TextView) rootView.findViewById(R.id.belly_album_grid_title_text);
        ImageView photoPlaceholderImg = (ImageView) rootView.findViewById(R.id.belly_album_grid_photo_placeholder);
        ImageView photoImg = (ImageView) rootView.findViewById(R.id.belly_album_grid_photo);

        addTypefaceOnView(titleTxt);

        // Getting the dataModel to populate the grid
        if (mListData.size() > 0) {
            PhotoModel photoModel = mListData.get(index);
            // For example, a photo with month 3 gets the title made of the R.string.month text, a
            // space and 3.
            titleTxt.setText(mContext.getString(R.string.month) + " " + photoModel.getMonth());

            // Only a valid photo whose bitmap is already cached shows the image; every other case
            // shows the placeholder, and each branch sets both views so recycled cells are reset.
            if (photoModel.isPhotoValid()) {
                Bitmap bitmap = getBitmap(photoModel.getPath());
                if (bitmap != null) {
                    photoImg.setImageBitmap(bitmap);
                    photoPlaceholderImg.setVisibility(View.GONE);
                    photoImg.setVisibility(View.VISIBLE);
                } else {
                    photoImg.setVisibility(View.GONE);
                    photoPlaceholderImg.setVisibility(View.VISIBLE);
                }
            } else {
                photoImg.setVisibility(View.GONE);
                photoPlaceholderImg.setVisibility(View.VISIBLE);
            }
        }


        return rootView;
    }
}
