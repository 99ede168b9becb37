/*
 * Stores belly photos per pregnancy month in a map from month number to photo list. Months 1 to 9
 * are each seeded with one PhotoModel built from the month and true. Lookups by month or by photo
 * createdAt scan these lists, and getLatestPhoto walks months 1 through 9 to return the valid main
 * photo of the highest month that has one. Several methods index the map directly and expect the
 * month to be present.
 */
package com.telsafen.pregnancyassistant.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class is a representation of a Belly Album
 *
 */
public class BellyAlbumModel extends SerializedObject {
    public static final String TAG = "BellyAlbumModel";

    // serialVersionUID
    private static final long serialVersionUID = -1815352936670868700L;

    // Months
    public static final int MONTH_1 = 1;
    public static final int MONTH_2 = 2;
    public static final int MONTH_3 = 3;
    public static final int MONTH_4 = 4;
    public static final int MONTH_5 = 5;
    public static final int MONTH_6 = 6;
    public static final int MONTH_7 = 7;
    public static final int MONTH_8 = 8;
    public static final int MONTH_9 = 9;

    // Photo Map
    private HashMap<Integer, List<PhotoModel>> photosMap;

    /**
     * Seeds every month from 1 to 9, so methods that read a month's list without a null check work
     * for those months.
     */
    @SuppressLint("UseSparseArrays")
    public BellyAlbumModel() {
        this.photosMap = new HashMap<Integer, List<PhotoModel>>();

        List<PhotoModel> monthOne = new ArrayList<PhotoModel>();
        monthOne.add(new PhotoModel(MONTH_1, true));

        List<PhotoModel> monthTwo = new ArrayList<PhotoModel>();
        monthTwo.add(new PhotoModel(MONTH_2, true));

        List<PhotoModel> monthThree = new ArrayList<PhotoModel>();
        monthThree.add(new PhotoModel(MONTH_3, true));

        List<PhotoModel> monthFour = new ArrayList<PhotoModel>();
        monthFour.add(new PhotoModel(MONTH_4, true));

        List<PhotoModel> monthFive = new ArrayList<PhotoModel>();
        monthFive.add(new PhotoModel(MONTH_5, true));

        List<PhotoModel> monthSix = new ArrayList<PhotoModel>();
        monthSix.add(new PhotoModel(MONTH_6, true));

        List<PhotoModel> monthSeven = new ArrayList<PhotoModel>();
        monthSeven.add(new PhotoModel(MONTH_7, true));

        List<PhotoModel> monthEight = new ArrayList<PhotoModel>();
        monthEight.add(new PhotoModel(MONTH_8, true));

        List<PhotoModel> monthNine = new ArrayList<PhotoModel>();
        monthNine.add(new PhotoModel(MONTH_9, true));

        photosMap.put(MONTH_1, monthOne);
        photosMap.put(MONTH_2, monthTwo);
        photosMap.put(MONTH_3, monthThree);
        photosMap.put(MONTH_4, monthFour);
        photosMap.put(MONTH_5, monthFive);
        photosMap.put(MONTH_6, monthSix);
        photosMap.put(MONTH_7, monthSeven);
        photosMap.put(MONTH_8, monthEight);
        photosMap.put(MONTH_9, monthNine);
    }

    public HashMap<Integer, List<PhotoModel>> getPhotosMap() {
        return this.photosMap;
    }

    /**
     * A month with no list gets a new one, so photos can be added for months outside 1 to 9.
     */
    public void addPhoto(int month, PhotoModel photoModel) {
        List<PhotoModel> list = this.photosMap.get(month);
        if (list == null)
            list = new ArrayList<PhotoModel>();
        list.add(photoModel);
        this.photosMap.put(month, list);
    }

    // Gets a list of photos in the specified month
    public List<PhotoModel> getPhotoList(int month) {
        List<PhotoModel> photoList = this.photosMap.get(month);
        // A month with no list gets an empty list that is not stored in the map, so adding to it
        // changes nothing in the album.
        if (photoList == null)
            photoList = new ArrayList<PhotoModel>();
        return photoList;
    }

    // Gets the main photo for a specific month
    public PhotoModel getMainPhoto(int month) {
        // Returns the first photo flagged as main, or null when the month is unknown or none is
        // flagged.
        List<PhotoModel> photoList;
        photoList = this.photosMap.get(month);

        if (photoList == null)
            return null;

        for (PhotoModel model : photoList) {
            if (model.isMainPhoto())
                return model;
        }

        return null;
    }

    /**
     * Returns the first photo in the month that is both valid and main, or null. The month must
     * exist in the map, since the list is read without a null check.
     */
    private PhotoModel getLatestPhoto(int month) {
        List<PhotoModel> photoList;
        photoList = this.photosMap.get(month);

        for (PhotoModel model : photoList) {
            if (model.isPhotoValid() && model.isMainPhoto) {
                return model;
            }
        }

        return null;
    }

    /**
     * Linear search by createdAt within one month; the month must be present in the map.
     */
    public PhotoModel getPhotoModel(int monthNumber, long photoId) {
        List<PhotoModel> list = this.photosMap.get(monthNumber);
        for (PhotoModel photo : list) {
            if (photo.getCreatedAt() == photoId)
                return photo;
        }
        return null;
    }

    /**
     * Resets the first matching photo in place rather than removing it, so the list keeps its
     * size. Returns false if no photo in the month has this id.
     */
    public boolean clearPhoto(int monthNumber, long photoId) {
        List<PhotoModel> list = this.photosMap.get(monthNumber);
        for (int index = 0; index < list.size(); index++) {
            PhotoModel photo = list.get(index);
            if (photo.getCreatedAt() == photoId) {
                photo.resetPhoto();
                return true;
            }
        }
        return false;
    }

    /**
     * Checks months 1 to 9 in order and keeps the last hit. Example: valid main photos in months 2
     * and 5 only give the month 5 photo; none anywhere gives null.
     */
    public PhotoModel getLatestPhoto() {
        List<PhotoModel> latestPhotos = new ArrayList<PhotoModel>();
        PhotoModel photo = getLatestPhoto(BellyAlbumModel.MONTH_1);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_2);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_3);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_4);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_5);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_6);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_7);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_8);
        if (photo != null)
            latestPhotos.add(photo);

        photo = getLatestPhoto(BellyAlbumModel.MONTH_9);
        if (photo != null)
            latestPhotos.add(photo);

        if (latestPhotos.size() > 0)
            return latestPhotos.get(latestPhotos.size() - 1);
        else
            return null;
    }

    /**
     * Sorts the given list in place by PhotoModel's natural ordering; the album's own lists change
     * only if one of them is passed.
     */
    public void sortPhotos(List<PhotoModel> photos) {
        Collections.sort(photos);
    }
}
