/*
 * Describes one stored photo by file path, creation time and month index, with a main-photo flag,
 * and orders photos newest first through compareTo.
 */
package com.telsafen.pregnancyassistant.model;

public class PhotoModel extends  SerializedObject implements Comparable<PhotoModel>{
    private static final long serialVersionUID = 5467472615697888990L;

    private String path;
    /**
     * Boxed Long that stays null until setCreatedAt or resetPhoto runs, which matters to
     * compareTo.
     */
    private Long createdAt;
    private int month;
    boolean isMainPhoto;

    public PhotoModel() {}

    public PhotoModel(int monthPos, boolean bMainPhoto) {
        month = monthPos;
        isMainPhoto = bMainPhoto;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isMainPhoto() {
        return isMainPhoto;
    }

    public void setMainPhoto(boolean isMainPhoto) {
        this.isMainPhoto = isMainPhoto;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * A null or empty path counts as no photo.
     */
    public boolean isPhotoValid() {
        return path != null && path.length() > 0;
    }

    /**
     * Clears the photo but keeps month and the main-photo flag; createdAt becomes 0 rather than
     * null so the model still sorts, after any photo with a positive time.
     */
    public void resetPhoto() {
        createdAt = 0L;
        path = null;
    }

    // comparator in reverse order
    @Override
    public int compareTo(PhotoModel another) {
        // Compares the other photo's time against this one's: with this at 5 and another at 10 the
        // result is positive, so this sorts after and newer photos come first. Both createdAt
        // values must be non-null, or unboxing throws NullPointerException.
        return another.getCreatedAt().compareTo(createdAt);
    }
}
