/*
 * Callback that is notified when the app's premium status changes.
 */
package com.telsafen.pregnancyassistant.observer;

public interface IAppStateChangeCallback {
	public abstract void onPremiumStatusChanged();
}
