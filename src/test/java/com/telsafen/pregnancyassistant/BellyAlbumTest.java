package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsafen.pregnancyassistant.model.PhotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the belly album: nine months; a photo from the gallery (copied) or the camera; the
 * viewer shows, shares and deletes; a missing file is offered for removal.
 */
@RunWith(RobolectricTestRunner.class)
public class BellyAlbumTest {

	/** The gallery: one picked image, whose file is the DATA column. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void photosComeFromGalleryAndCameraAndAreViewedSharedAndDeleted() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // decode photos on the spot
		TestSupport.saveUser(120, true);
		shadowOf(TestSupport.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		File picked = new File(TestSupport.context().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picked.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");

		BellyAlbumActivity album = TestSupport.start(BellyAlbumActivity.class, null);
		GridView grid = (GridView) album.findViewById(R.id.belly_album_gridview);
		assertEquals(9, grid.getAdapter().getCount());
		TextView title = (TextView) grid.getAdapter().getView(8, null, grid).findViewById(R.id.belly_album_grid_title_text);
		assertEquals("Month 9", title.getText().toString());

		// Month 3 from the gallery: the file is copied into the photos folder.
		Intent pick = choose(album, grid, 2, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
		PhotoModel fromGallery = BaseActivity.getSavedBellyAlbumModel(album).getMainPhoto(3);
		File copy = new File(fromGallery.getPath());
		assertEquals("photos", copy.getParentFile().getName());
		assertEquals(picked.length(), copy.length());

		// Month 5 from the camera: the path handed to the camera is stored.
		Intent camera = choose(album, grid, 4, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(output.getPath(), BaseActivity.getSavedBellyAlbumModel(album).getMainPhoto(5).getPath());

		// The viewer shows month 3, shares the file, and deletes it after asking.
		PhotoViewerActivity viewer = openPhoto(album, grid, 2);
		assertEquals("Month 3", ((TextView) viewer.findViewById(R.id.photo_viewer_bottom_text)).getText().toString());
		assertNotNull(((ImageView) viewer.findViewById(R.id.photo_viewer_image)).getDrawable());
		viewer.findViewById(R.id.photo_viewer_bottom_icon_share).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
		viewer.findViewById(R.id.photo_viewer_bottom_icon_delete).performClick();
		TestSupport.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(viewer.isFinishing());
		assertFalse(copy.exists());
		assertFalse(BaseActivity.getSavedBellyAlbumModel(album).getMainPhoto(3).isPhotoValid());

		// Month 5's file is gone from storage: the viewer offers its removal.
		assertTrue(new File(output.getPath()).delete());
		PhotoViewerActivity missing = openPhoto(album, grid, 4);
		assertEquals(album.getString(R.string.error_photo_missing),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TestSupport.answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(missing.isFinishing());
		assertFalse(BaseActivity.getSavedBellyAlbumModel(album).getMainPhoto(5).isPhotoValid());
	}

	/** Taps a month without a photo and picks an option of the add-photo dialog. */
	private static Intent choose(BellyAlbumActivity album, GridView grid, int position, int option) {
		grid.performItemClick(null, position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		TestSupport.idle();
		return shadowOf(album).getNextStartedActivityForResult().intent;
	}

	private static PhotoViewerActivity openPhoto(BellyAlbumActivity album, GridView grid, int position) {
		grid.performItemClick(null, position, 0);
		Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
		return TestSupport.start(PhotoViewerActivity.class, intent);
	}
}
