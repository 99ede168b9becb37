package com.telsafen.pregnancyassistant.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.format.DateUtils;

import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.model.WeekByWeekModel;
import com.telsafen.pregnancyassistant.observer.PhotoStatusObserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens and services: the app typeface, weeks and dates, weight
 * units, and the photo files.
 */
public class Utils {

	private static final String TAG = "Utils";

	private static final float POUNDS_PER_KILOGRAM = 2.20462262f;

	/*
	 * Typeface
	 */

	/**
	 * Returns null when the font asset cannot be loaded; callers then keep the default font.
	 */
	public static Typeface getAppTypeface(Context context) {
		return Typefaces.get(context, "fonts/DejaVuSans-ExtraLight.ttf");
	}

	/*
	 * Weeks and trimesters
	 */

	/**
	 * Whole weeks, rounded toward zero, so 13 days gives 1 and -6 days gives 0.
	 */
	public static int getMillisecondsToWeeks(long milliseconds) {
		return (int) (milliseconds / DateUtils.WEEK_IN_MILLIS);
	}

	/**
	 * Whole days, rounded toward zero.
	 */
	public static int getMillisecondsToDays(long milliseconds) {
		return (int) (milliseconds / DateUtils.DAY_IN_MILLIS);
	}

	/**
	 * Week 0 (or below) gives 0, weeks 1-13 give 1, 14-27 give 2, and 28 on give 3.
	 */
	public static int getUserTrimester(int week) {
		if (week < 1) {
			return 0;
		} else if (week <= 13) {
			return 1;
		} else if (week <= 27) {
			return 2;
		}
		return 3;
	}

	/**
	 * Whole weeks from the user's last menstrual period to time, not clamped. A missing user gives
	 * 0.
	 */
	public static int getUserWeek(UserModel user, long time) {
		if (user == null) {
			return 0;
		}
		return getMillisecondsToWeeks(time - user.getLastMenstrualPeriod());
	}

	/**
	 * Reads the week's two texts from the week_baby_texts and week_body_texts arrays (weeks 0 to
	 * 40). A week outside the arrays gets the nearest end.
	 */
	public static WeekByWeekModel getWeekByWeekModel(Context context, int week) {
		Resources res = context.getResources();
		String[] babyTexts = res.getStringArray(R.array.week_baby_texts);
		String[] bodyTexts = res.getStringArray(R.array.week_body_texts);
		int index = Math.max(0, Math.min(week, babyTexts.length - 1));
		return new WeekByWeekModel(babyTexts[index], bodyTexts[index]);
	}

	/*
	 * Dates and times, formatted in the default locale
	 */

	/**
	 * For example "5 Mar 2015".
	 */
	public static String getStringFormatDate(long time) {
		return getFormattedTime(time, "d MMM yyyy");
	}

	/**
	 * For example "5 Mar".
	 */
	public static String getStringFormatShortDate(long time) {
		return getFormattedTime(time, "d MMM");
	}

	/**
	 * For example "March 5, 2015".
	 */
	public static String getDueDateFormatDate(long time) {
		return getFormattedTime(time, "MMMM d, yyyy");
	}

	public static String getFormattedTime(long time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(new Date(time));
	}

	/**
	 * For 14:05, "HH:mm" gives 14:05 and "h:mm a" gives 2:05 PM.
	 */
	public static String getUserTimeFormat(boolean is24h) {
		return is24h ? "HH:mm" : "h:mm a";
	}

	/**
	 * A contraction's duration as minutes and seconds, for example 65000 ms gives "01:05". The
	 * text carries no unit word, so the context is not read.
	 */
	public static String getFormattedMinutesSeconds(Context context, long milliseconds) {
		long totalSeconds = Math.max(0L, milliseconds) / 1000L;
		return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	/**
	 * The time between two contractions: minutes and seconds under an hour ("04:30"), hours,
	 * minutes and seconds from an hour on ("1:04:30"). The context is not read.
	 */
	public static String getFormattedMinutesSecondsFrequency(Context context, long milliseconds) {
		long totalSeconds = Math.max(0L, milliseconds) / 1000L;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}

	/*
	 * Weight units. Weights are stored in kilograms.
	 */

	/**
	 * Converts to pounds when unit is the pound_key string; any other unit keeps kilograms. With
	 * round the result has one decimal, for example 70 kg in pounds gives 154.3.
	 */
	public static float convertFromKg(String unit, float kilograms, Context context, boolean round) {
		float value = kilograms;
		if (unit != null && unit.equals(context.getString(R.string.pound_key))) {
			value = kilograms * POUNDS_PER_KILOGRAM;
		}
		if (round) {
			value = roundToOneDigit(value);
		}
		return value;
	}

	/**
	 * Imperial values are taken as pounds; metric ones are returned as they are.
	 */
	public static float convertToKg(float value, boolean isImperial) {
		if (isImperial) {
			return value / POUNDS_PER_KILOGRAM;
		}
		return value;
	}

	/**
	 * Rounds half up to one decimal, for example 70.25 gives 70.3.
	 */
	public static float roundToOneDigit(float value) {
		return Math.round(value * 10f) / 10f;
	}

	/*
	 * Camera, photos and files
	 */

	public static boolean hasCameraFeature(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * Decodes the file scaled down by a power of two while it stays at least width by height. A
	 * missing file tells the observer, when there is one, and gives null; so does a failed decode,
	 * without telling it.
	 */
	public static Bitmap getBitmapFromSDCard(String path, int width, int height,
			PhotoStatusObserver observer) {
		File file = (path != null && path.length() > 0) ? new File(path) : null;
		if (file == null || !file.exists()) {
			Logcat.LogError(TAG, "getBitmapFromSDCard: file not found: " + path);
			if (observer != null) {
				observer.onPhotoFileNotFound();
			}
			return null;
		}

		// First pass reads only the size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		int inSampleSize = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (inSampleSize * 2) >= width
					&& options.outHeight / (inSampleSize * 2) >= height) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (OutOfMemoryError e) {
			Logcat.LogError(TAG, "getBitmapFromSDCard: out of memory: " + path);
			return null;
		}
	}

	/**
	 * The directory subdir under external storage, created if missing.
	 */
	public static File getSecureFileDirectory(String subdir) {
		File dir = new File(Environment.getExternalStorageDirectory(), subdir);
		if (!dir.exists() && !dir.mkdirs()) {
			Logcat.LogError(TAG, "getSecureFileDirectory: could not create " + dir.getAbsolutePath());
		}
		return dir;
	}

	/**
	 * The file at path under the same external storage root as getSecureFileDirectory; nothing is
	 * created.
	 */
	public static File getFileDirectory(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}
}
