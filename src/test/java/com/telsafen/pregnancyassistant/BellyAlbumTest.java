/*
 * Exercises the belly album grid and the photo viewer with a stub gallery provider and
 * Robolectric's shadows. A gallery pick is copied into a photos folder and a camera shot is saved
 * at the output URI the activity asked for; the viewer then shows, shares and deletes a photo.
 * When a photo's file is missing, the viewer asks about it and the saved entry ends up invalid.
 * The second test checks that a gallery result whose file or row is missing saves nothing, and
 * that a result arriving with no month chosen shows a generic error.
 */
package com.telsafen.pregnancyassistant;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;

import static com.telsafen.pregnancyassistant.BaseActivity.*;
import static com.telsafen.pregnancyassistant.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Belly album: nine months; gallery (copied) or camera photo; viewer shares, deletes. */
@RunWith(RobolectricTestRunner.class)
public class BellyAlbumTest {

	/** The gallery: one picked image, whose file is the DATA column; no row when path is null. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance itself; the tests set it
		 * before the gallery is queried.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The single DATA column holds the picked file's path, which the album reads to copy
			// it.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			if (path != null) {
				cursor.addRow(new Object[] {path});
			}
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void photosComeFromGalleryAndCameraAndAreViewedSharedAndDeleted() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // photos decode at once
		saveUser(120, true);
		// Reports a camera, so the add-photo dialog has a camera option.
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		File picked = new File(context().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// An 8 by 8 PNG gives the copy a real image with a known length to compare.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picked.getAbsolutePath();
		// Registers the stub under the authority used by the content URIs below.
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");

		BellyAlbumActivity album = start(BellyAlbumActivity.class, null);
		GridView grid = (GridView) album.findViewById(R.id.belly_album_gridview);
		// One grid cell per month, nine in all.
		assertEquals(9, grid.getAdapter().getCount());

		// Grid positions start at 0, so position 2 is month 3.
		Intent pick = choose(album, grid, 2, 0); // month 3 from the gallery
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
		File copy = new File(getSavedBellyAlbumModel(album).getMainPhoto(3).getPath());
		assertEquals("photos", copy.getParentFile().getName());
		// The copy sits in a photos folder and has the same byte length as the picked file.
		assertEquals(picked.length(), copy.length());

		Intent camera = choose(album, grid, 4, 1); // month 5 from the camera
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result carries no data; the photo is the file at the EXTRA_OUTPUT URI the
		// activity passed to the camera.
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		String output = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertEquals(output, getSavedBellyAlbumModel(album).getMainPhoto(5).getPath());

		// Month 3 now has a photo, so tapping it opens the viewer instead of the add dialog.
		grid.performItemClick(null, 2, 0);
		PhotoViewerActivity viewer = startNext(album, PhotoViewerActivity.class);
		assertEquals("Month 3", text(viewer.findViewById(R.id.photo_viewer_bottom_text)));
		assertNotNull(((ImageView) viewer.findViewById(R.id.photo_viewer_image)).getDrawable());
		click(viewer, R.id.photo_viewer_bottom_icon_share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share chooser wraps an intent whose stream is the copied file.
		assertEquals(Uri.fromFile(copy), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		click(viewer, R.id.photo_viewer_bottom_icon_delete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Deleting removes the file and marks the month's saved photo invalid.
		assertFalse(copy.exists());
		assertFalse(getSavedBellyAlbumModel(album).getMainPhoto(3).isPhotoValid());
		returnResult(album, viewer);

		assertTrue(new File(output).delete()); // month 5's file is gone: the viewer offers its removal
		grid.performItemClick(null, 4, 0);
		// The viewer shows the missing-photo message; the negative answer closes it and leaves
		// month 5's saved photo invalid.
		PhotoViewerActivity missing = startNext(album, PhotoViewerActivity.class);
		assertEquals(album.getString(R.string.error_photo_missing), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(missing.isFinishing());
		assertFalse(getSavedBellyAlbumModel(album).getMainPhoto(5).isPhotoValid());
	}

	@Test
	public void aGalleryPickThatCannotBeCopiedSavesNoPhoto() {
		saveUser(120, true);
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		BellyAlbumActivity album = start(BellyAlbumActivity.class, null);
		GridView grid = (GridView) album.findViewById(R.id.belly_album_gridview);
		Intent picked = new Intent().setData(Uri.parse("content://test.gallery/1"));
		// The first path names a file that was never written; null makes the provider return an
		// empty cursor.
		String[] paths = {new File(context().getCacheDir(), "gone.png").getAbsolutePath(), null}; // no file, then no row
		for (String path : paths) {
			Gallery.path = path;
			shadowOf(album).receiveResult(choose(album, grid, 2, 0), Activity.RESULT_OK, picked);
			// Both cases show the corrupted-image toast and save no photo for month 3.
			assertEquals(album.getString(R.string.error_corrupted_image), ShadowToast.getTextOfLatestToast());
			assertFalse(getSavedBellyAlbumModel(album).getMainPhoto(3).isPhotoValid());
		}

		BellyAlbumActivity recreated = start(BellyAlbumActivity.class, null); // no month chosen here
		// Called directly with request code 200 on a fresh activity, so no month is chosen and
		// only the generic error toast appears.
		recreated.onActivityResult(200, Activity.RESULT_OK, picked);
		assertEquals(album.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}

	/** Taps a month without a photo and picks an option of the add-photo dialog. */
	private static Intent choose(BellyAlbumActivity album, GridView grid, int position, int option) {
		// The dialog only appears for a month without a photo; idling lets the chosen option start
		// its activity before the result is read back.
		grid.performItemClick(null, position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		idle();
		return shadowOf(album).getNextStartedActivityForResult().intent;
	}
}
