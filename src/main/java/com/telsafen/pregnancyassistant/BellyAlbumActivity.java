package com.telsafen.pregnancyassistant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.model.BellyAlbumModel;
import com.telsafen.pregnancyassistant.model.PhotoModel;
import com.telsafen.pregnancyassistant.ui.BellyAlbumAdapter;
import com.telsafen.pregnancyassistant.utils.ActivityHelper;
import com.telsafen.pregnancyassistant.utils.AdHelper;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.PreferencesHelper;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.telsafen.pregnancyassistant.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * A page to allow the users add their own photo albums
 */
public class BellyAlbumActivity extends BaseMediaActivity {

	private static final String TAG = "BellyAlbumActivity";

	private GridView mGridview;
	// The model created from the saved preferences
	private BellyAlbumModel mBellyModel;

	// The data selected to be edited/deleted
	private PhotoModel mSelectedPhoto;

	// The custom adapter
	private BellyAlbumAdapter mAdapter;

	// The selected path of the photo file
	private String mPhotoFilename;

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

		setContentView(R.layout.belly_album);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
		setBehindContentView(R.layout.slide_menu_layout);
		// change the list view, slide menu items
		setSlideListView((ListView) findViewById(R.id.slide_menu_list));
		initialiseSlideMenu(ActivityHelper.ACTIVITY_BELLY_ALBUM);
		// initialise the header
		setHeaderText(getString(R.string.slide_menu_belly_album));
		// Add the new typefaces to the fonts
		addTypefaceOnView((TextView) findViewById(R.id.header_title));

		mGridview = (GridView) findViewById(R.id.belly_album_gridview);

		// Get the belly album model saved
		mBellyModel = BaseActivity.getSavedBellyAlbumModel(this);

		// Must run after mGridview and mBellyModel are set, because generateListData reads
		// mBellyModel and the adapter is bound to the grid.
		initialiseView();

		// show the interstitial ad
		AdHelper.getInstance().showAdInterestial(this);

		// Get the banner ads
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		AdHelper.getInstance().showAdBanner(adLayout, this, false);

		PreferencesHelper.addPageCount(this);

		// Track the entry page
		UsageTracker.getInstance(getApplication()).trackPageView("belly_album");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Always returns nine entries in month order, month 1 at position 0. Each entry is the model's
	 * main photo for that month, and the grid click handler reads the entry at the clicked
	 * position.
	 */
	private List<PhotoModel> generateListData() {
		// one main photo for each of the nine months
		List<PhotoModel> listData = new ArrayList<PhotoModel>();
		listData.add(mBellyModel.getMainPhoto(1));
		listData.add(mBellyModel.getMainPhoto(2));
		listData.add(mBellyModel.getMainPhoto(3));
		listData.add(mBellyModel.getMainPhoto(4));
		listData.add(mBellyModel.getMainPhoto(5));
		listData.add(mBellyModel.getMainPhoto(6));
		listData.add(mBellyModel.getMainPhoto(7));
		listData.add(mBellyModel.getMainPhoto(8));
		listData.add(mBellyModel.getMainPhoto(9));

		return listData;
	}

	private void initialiseView() {
		// Setup the grid view with its adapter
		mAdapter = new BellyAlbumAdapter(BellyAlbumActivity.this,
				generateListData(), mGridview);
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// show the details activity
				if (mAdapter.getListData().size() > position) {
					// Kept in a field because the camera or gallery result arrives later in
					// onActivityResult, which reads this photo's month and stores the new path on
					// it.
					mSelectedPhoto = mAdapter.getListData().get(position);
					Bundle extras = new Bundle();
					// Check if the photo is a default photo or a valid one
					if (mSelectedPhoto.isPhotoValid()) {
						extras.putLong("EXTRAS_DATA",
								mSelectedPhoto.getCreatedAt());
						extras.putInt("EXTRAS_POSITION",
								mSelectedPhoto.getMonth());
						showActivityForResult(PhotoViewerActivity.class,
								ActivityHelper.ACTIVITY_PHOTO_VIEWER,
								extras);
					} else {
						// Show the dialog to add a photo
						showPhotoListDialog(mSelectedPhoto.getMonth());
					}
				}
			}
		});
	}

	private void updateGrid() {
		Logcat.LogInfo(TAG, "updateGrid");
		if (mAdapter != null) {
			mAdapter.setListData(generateListData());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logcat.LogInfo(TAG, "onActivityResult() requestCode " + requestCode
				+ " resultCode " + resultCode);

		// Request codes ACTIVITY_REQUEST_CAMERA, ACTIVITY_REQUEST_GALLERY and ACTIVITY_PHOTO_VIEWER
		// must match the codes passed when each screen is launched.
		if (requestCode == BaseActivity.ACTIVITY_REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				// mSelectedPhoto is set only by a grid click. Without it the month is unknown, so
				// nothing is saved.
				if (mSelectedPhoto == null) {
					showToastMessage(getString(R.string.error), Toast.LENGTH_SHORT);
					// track the usage
					UsageTracker.getInstance(getApplication()).trackEventAction("Error", "belly_album", "selected_photo_null");
					return;
				}

				// set the photo saved path and the time created
				mSelectedPhoto.setCreatedAt(System.currentTimeMillis());
				// mPhotoFilename is the path that showCamera returned when the capture was
				// launched. The path is not read from the returned intent.
				mSelectedPhoto.setPath(mPhotoFilename);
				// Add the new photo to the list and save the model
				mBellyModel.addPhoto(mSelectedPhoto.getMonth(), mSelectedPhoto);
				// save the model in the preferences
				BaseActivity.saveBellyAlbumModel(mBellyModel, this);
				// reload the saved model
				mBellyModel = BaseActivity.getSavedBellyAlbumModel(this);

				showToastMessage(getString(R.string.added), Toast.LENGTH_SHORT);
				// refresh the view
				updateGrid();
				if (mAdapter != null) {
					mAdapter.addNewPathTask(mSelectedPhoto.getPath());
				}
				
				// track the usage
				UsageTracker.getInstance(getApplication()).trackEventAction("belly_album", "photo_added", "from_camera");
			}
		} else if (requestCode == BaseActivity.ACTIVITY_REQUEST_GALLERY) {
			if (resultCode == RESULT_OK) {
				// As for the camera, the month comes from mSelectedPhoto.
				if (mSelectedPhoto == null) {
					showToastMessage(getString(R.string.error), Toast.LENGTH_SHORT);
					return;
				}
				Uri pickedImageUri = data.getData();

				String[] projection = { MediaStore.Images.Media.DATA };
				if (pickedImageUri != null) {
					Cursor cursor = getContentResolver().query(
							pickedImageUri, projection, null, null, null);
					// Only the first row's DATA column is read, which is the picked image's file
					// path. With no cursor or no row it stays null, and the copy below fails.
					String filePath = null;
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(projection[0]);
							filePath = cursor.getString(columnIndex);
						}
						cursor.close();
					}

					// If anything below throws, the user is told and no photo is saved.
					String copiedPath = "";
					try {
						// Month and timestamp are joined with no separator. Month 3 at
						// 1234567890123 gives "pregnancy_month31234567890123.jpg".
						String filename = "pregnancy_month"
								+ mSelectedPhoto.getMonth()
								+ System.currentTimeMillis() + ".jpg";
						File output = new File(
								Utils.getSecureFileDirectory("pregnancy_assistant/photos/"),
								filename);
						// copy the picked file to the app's photo directory
						copiedPath = output.getAbsolutePath();
						copyFile(new File(filePath), output);
					} catch (Exception e) {
						e.printStackTrace();
						showToastMessage(getString(R.string.error_corrupted_image), Toast.LENGTH_LONG);
						return;
					}

					// save this data, the time created and the selected path
					mSelectedPhoto.setCreatedAt(System.currentTimeMillis());
					mSelectedPhoto.setPath(copiedPath);
					// Add the new photo to the list and save the model
					mBellyModel.addPhoto(mSelectedPhoto.getMonth(),
							mSelectedPhoto);
					// save the model in the preferences
					BaseActivity.saveBellyAlbumModel(mBellyModel, this);
					
					showToastMessage(getString(R.string.added), Toast.LENGTH_SHORT);
					// refresh the view
					updateGrid();
					if (mAdapter != null) {
						mAdapter.addNewPathTask(mSelectedPhoto.getPath());
					}
					// track the usage
					UsageTracker.getInstance(getApplication()).trackEventAction("belly_album", "photo_added", "from_album");
				} else {
					showToastMessage(getString(R.string.error_corrupted_image), Toast.LENGTH_LONG);
					// track the usage error
					UsageTracker.getInstance(getApplication()).trackEventAction("belly_album", "photo_error", "corrupted");
				}
			}
		} else if (requestCode == ActivityHelper.ACTIVITY_PHOTO_VIEWER){
			if (resultCode == RESULT_OK) {
				// The photo viewer changed the album, so reload and refresh
				// the grid
				mBellyModel = BaseActivity.getSavedBellyAlbumModel(this);
				updateGrid();
			}
		}
	}

	private void showPhotoListDialog(final int month) {
		final String option1 = getResources().getString(
				R.string.select_from_gallery);
		final String option2 = getResources().getString(R.string.take_a_photo);
		final String[] items = { option1, option2 };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.add_photo));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Choices are matched by their text, not their index. If the two strings were ever
				// equal, the gallery branch would always win.
				if (items[item].equalsIgnoreCase(option1)) {
					// open the photo gallery
					showPhotoGallery();
				} else if (items[item].equalsIgnoreCase(option2)) {
					// The caller keeps this path for the request 100 result. It is null if the
					// target file could not be built.
					mPhotoFilename = showCamera(month);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onItemClicked(int viewId, int position) {
		if (viewId == R.id.belly_album_grid_photo_placeholder) {
			Logcat.LogInfo(TAG, "onItemClicked: Placeholder " + position);
		} else if (viewId == R.id.belly_album_grid_photo) {
			Logcat.LogInfo(TAG, "onItemClicked: Photo " + position);
		}
	}
	
	@Override
	protected void onPhotoUriFound() {
		logMessage("Your photo is stored under: " + photoUri.toString());
	}

	/**
	 * Returns the absolute path to record for the new photo, or null if building the file location
	 * throws. If no camera app can be launched, the activity finishes.
	 */
	private String showCamera(int month) {
		// start an intent to take a picture with the camera
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		String alternativePath;
		try {
			String filename = "pregnancy_month" + month
					+ System.currentTimeMillis() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utils
					.getSecureFileDirectory("pregnancy_assistant/photos/"), filename)));
			File output = Utils.getFileDirectory("pregnancy_assistant/photos/" + filename);
			alternativePath = output.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			startActivityForResult(intent, BaseActivity.ACTIVITY_REQUEST_CAMERA);
		} catch (ActivityNotFoundException anfe) {
			showToastMessage(getString(R.string.camera_support_not_available), Toast.LENGTH_LONG);
			finish();
		} catch (Exception e) {
			finish();
		}
		
		// track the usage
		UsageTracker.getInstance(getApplication()).trackEventAction("belly_album", "select", "take_photo");
		
		return alternativePath;
	}

	/**
	 * Returns the DATA column of the first row, or null when the query yields no cursor.
	 * managedQuery leaves the cursor's lifetime to the activity.
	 */
	private String getGalleryPath(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else {
			return null;
		}
	}

	private void showPhotoGallery() {
		Logcat.LogDebug(TAG, "showPhotoGallery");
		// start an intent to pick a photo from the gallery
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, BaseActivity.ACTIVITY_REQUEST_GALLERY);
		} catch (Exception e) {
			Logcat.LogError(TAG, "Error launching the gallery");
			e.printStackTrace();
		}
		
		// track the usage
		UsageTracker.getInstance(getApplication()).trackEventAction("belly_album", "select", "from_gallery");
	}

	/**
	 * A missing source throws and leaves dest untouched. Otherwise dest is created or truncated
	 * before copying.
	 */
	private void copyFile(File source, File dest) throws IOException {
		// if the source doesn't exists, throw
		if (!source.exists()) {
			throw new FileNotFoundException(source.getPath());
		}

		FileChannel src = new FileInputStream(source).getChannel();
		FileChannel dst = null;
		try {
			dst = new FileOutputStream(dest).getChannel();

			if (dst != null && src != null) {
				// Copies all src.size() bytes, written to dest starting at offset 0.
				dst.transferFrom(src, 0, src.size());
			}
		} finally {
			if (src != null) {
				src.close();
			}
			if (dst != null) {
				dst.close();
			}
		}
	}
}
