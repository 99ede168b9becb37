/*
 * Callback that reports that an expected photo file was not found.
 */
package com.telsafen.pregnancyassistant.observer;

public interface PhotoStatusObserver {
	public abstract void onPhotoFileNotFound();
}
