/*
 * Full-screen viewer for one belly album photo, found by the photo id and month number passed in
 * the intent and looked up in the saved album. The image is decoded off the UI thread at a width
 * chosen from free heap memory. Tapping it toggles the bottom bar, whose icons share the file or
 * delete it after confirmation. Deletion removes the file, resets the photo entry, saves the album
 * and finishes with RESULT_OK. The missing-photo dialog leads to the same deletion, without the
 * confirmation toast.
 */
package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.BellyAlbumModel;
import com.telsafen.pregnancyassistant.model.PhotoModel;
import com.telsafen.pregnancyassistant.observer.PhotoStatusObserver;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.io.File;

public class PhotoViewerActivity extends BaseActivity implements PhotoStatusObserver {
	private static final String TAG = "PhotoViewerActivity";

	private TextView mMonthText;
	private ImageView mMainImage;
	private LinearLayout mBottomBar;
	private BellyAlbumModel mBellyModel;
	private PhotoModel mPhotoModel;
	/**
	 * Decoded image, written by the background task, shown in onPostExecute and recycled in
	 * onDestroy.
	 */
	private Bitmap mBitmap;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.LogDebug(TAG, "onCreate");
		disableTitleBar();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.app_theme));
		}

		setContentView(R.layout.photo_viewer);

		mMonthText = (TextView) findViewById(R.id.photo_viewer_bottom_text);
		mMainImage = (ImageView) findViewById(R.id.photo_viewer_image);
		mBottomBar = (LinearLayout) findViewById(R.id.photo_viewer_bottom_layout);
		addTypefaceOnView(mMonthText);

		mBellyModel = getSavedBellyAlbumModel(this);
		// Both extras default to -1, so a missing or non-positive id or month ends the activity
		// before any photo is bound.
		long photoId = getIntent().getLongExtra("EXTRAS_DATA", -1L);
		int monthNumber = getIntent().getIntExtra("EXTRAS_POSITION", -1);
		if (photoId <= 0 || monthNumber <= 0) {
			Logcat.LogError(TAG, "Values not passed on the intent, finish");
			finish();
			return;
		}
		// Null when the album holds no photo with that id in that month, which also ends the
		// activity.
		mPhotoModel = mBellyModel.getPhotoModel(monthNumber, photoId);
		if (mPhotoModel == null) {
			Logcat.LogError(TAG, "mPhotoModel is null, finish");
			finish();
			return;
		}
		ImageView shareIcon = (ImageView) findViewById(R.id.photo_viewer_bottom_icon_share);
		ImageView deleteIcon = (ImageView) findViewById(R.id.photo_viewer_bottom_icon_delete);
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShare();
			}
		});
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks for confirmation; the deletion itself runs from onDialogYesPressed.
				showYesNoDialog(DIALOG_ID_DELETE, getString(R.string.delete),
						getString(R.string.photo_delete_confirmation), getString(R.string.yes), getString(R.string.cancel));
			}
		});

		initialiseView();
		UsageTracker.getInstance(getApplication()).trackPageView("photo_viewer");
	}

	private void initialiseView() {
		mMonthText.setText(getString(R.string.month) + " " + mPhotoModel.getMonth());
		// freeMemory is the bytes free in the current heap; under 5,000,000, e.g. 3 MB free, the
		// photo is decoded at width 200, otherwise at 320, alongside the fixed 480 passed to the
		// decoder.
		long freeMemory = Runtime.getRuntime().freeMemory();
		int size;
		if (freeMemory < 5000000L) {
			size = 200;
		}
		else {
			size = 320;
		}
		decodeFileTask(mPhotoModel.getPath(), size);

		mMainImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBottomBar.getVisibility() == View.VISIBLE) {
					hideViewById(R.id.photo_viewer_bottom_layout, true);
				}
				else {
					showViewById(R.id.photo_viewer_bottom_layout, true);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The view is cleared first so it no longer references the bitmap when recycle frees its
		// pixels.
		if (mBitmap != null) {
			mMainImage.setImageBitmap(null);
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}

	@Override
	protected void onDialogYesPressed(int dialogId) {
		if (dialogId == DIALOG_ID_DELETE) {
			onDelete(true);
		}
	}

	@Override
	protected void onDialogNoPressed(int dialogId) {
		// The missing-photo dialog passes its OK label as the no button, so pressing it removes
		// the entry without a toast.
		if (dialogId == DIALOG_ID_MISSING_PHOTO) {
			onDelete(false);
		}
	}

	private void decodeFileTask(final String path, final int width) {
		AsyncTask<Void, Void, Void> decodeTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				// Runs on a worker thread; mBitmap is then read on the UI thread in onPostExecute.
				// A null result leaves the image empty but still hides the progress view.
				mBitmap = Utils.getBitmapFromSDCard(path, width, 480, PhotoViewerActivity.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (mBitmap != null) {
					mMainImage.setImageBitmap(mBitmap);
				}
				hideViewById(R.id.photo_viewer_progress, false);
			}
		};
		decodeTask.execute();
	}

	private void onShare() {
		Logcat.LogInfo(TAG, "onShare: " + mPhotoModel.getPath());
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		String path = mPhotoModel.getPath();
		// The file URI is sent as the stream, and the month label plus share_title serves as
		// title, text and subject.
		Uri screenshotUri = Uri.fromFile(new File(path));
		shareIntent.setData(screenshotUri);
		shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

		String text = mMonthText.getText().toString() + " " + getString(R.string.share_title);
		shareIntent.putExtra(Intent.EXTRA_TITLE, text);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
		shareIntent.setType("image/jpeg");

		try {
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Can't share", Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}

		UsageTracker.getInstance(getApplication()).trackEventAction("photo_viewer", "click", "share");
	}

	private void onDelete(boolean showConfirmationMessage) {
		String path = mPhotoModel.getPath();
		File file = null;
		// Failures while deleting the file are only printed; the entry is reset and the album
		// saved whatever the outcome.
		try {
			file = new File(path);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPhotoModel.resetPhoto();
		saveBellyAlbumModel(mBellyModel, this); // Save the new model disabling the photo used

		if (showConfirmationMessage) {
			showToastMessage(getString(R.string.done), Toast.LENGTH_SHORT);
		}

		UsageTracker.getInstance(getApplication()).trackEventAction("photo_viewer", "click", "delete");
		// Finishing with RESULT_OK after the save lets a caller that started this screen for a
		// result detect the deletion.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onPhotoFileNotFound() {
		// Wrapped in runOnUiThread so the dialog is created on the UI thread even if the callback
		// arrives from a background thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showYesNoDialog(DIALOG_ID_MISSING_PHOTO, getString(R.string.error),
						getString(R.string.error_photo_missing), null, getString(R.string.ok));
			}
		});
	}
}
