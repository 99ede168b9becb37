/*
 * Lazily created singleton that keeps, in memory only, the times of the last share-entity and
 * user-comment downloads. It answers whether a given interval has elapsed since each.
 */
package com.telsafen.pregnancyassistant.model;

import android.text.format.DateUtils;

public class AppStatus {
    private static AppStatus mInstance;
    private long shareEntityTimestamp;
    private long userCommentsTimestamp;

    private AppStatus() {
    }

    public static AppStatus getInstance() {
        if (mInstance == null)
            mInstance = new AppStatus();

        return mInstance;
    }

    public long getShareEntityTimestamp() {
        return this.shareEntityTimestamp;
    }

    /**
     * Callers record the download time here; until then the matching check keeps returning true.
     */
    public void setShareEntityTimestamp(long timestamp) {
        this.shareEntityTimestamp = timestamp;
    }

    public long getUserCommentsTimestamp() {
        return this.userCommentsTimestamp;
    }

    public void setUserCommentsTimestamp(long timestamp) {
        this.userCommentsTimestamp = timestamp;
    }

    /**
     * True once more than intervalInMinutes has passed; for example, 30 gives 1,800,000 ms.
     * Timestamps start at 0, so the first check is always true.
     */
    public boolean isTimeToDownloadShareEntity(int intervalInMinutes) {
        long now = System.currentTimeMillis();
        return ((now - shareEntityTimestamp) > (intervalInMinutes * DateUtils.MINUTE_IN_MILLIS));
    }

    /**
     * Same test as above for user comments. intervalInMinutes is widened to long by the
     * multiplication with MINUTE_IN_MILLIS, so large intervals do not overflow int.
     */
    public boolean isTimeToDownloadUserComments(int intervalInMinutes) {
        long now = System.currentTimeMillis();
        return ((now - userCommentsTimestamp) > (intervalInMinutes * DateUtils.MINUTE_IN_MILLIS));
    }
}
