/*
 * Keeps one lazily created, process-wide list of IAppStateChangeCallback listeners and passes
 * premium status changes to each of them. Callbacks stay registered until setCallback replaces the
 * list or reset drops the instance; no method here removes a single entry.
 */
package com.telsafen.pregnancyassistant.controller;

import com.telsafen.pregnancyassistant.observer.IAppStateChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class GlobalListener {
	private static GlobalListener mInstance;
	private List<IAppStateChangeCallback> callbacks = new ArrayList<IAppStateChangeCallback>();

	private GlobalListener() {
	}

	public static GlobalListener getInstance() {
		if (mInstance == null)
			mInstance = new GlobalListener();
		return mInstance;
	}

	public List<IAppStateChangeCallback> getCallbacks() {
		return callbacks;
	}

	public void addCallback(IAppStateChangeCallback callback) {
		callbacks.add(callback);
	}

	/**
	 * Discards every earlier callback and leaves this one as the only listener.
	 */
	public void setCallback(IAppStateChangeCallback callback) {
		callbacks = new ArrayList<IAppStateChangeCallback>();
		callbacks.add(callback);
	}

	public boolean hasCallbacks() {
		return (callbacks != null && callbacks.size() > 0);
	}

	public void notifyCallbacksPremium() {
		if (hasCallbacks()) {
			for (IAppStateChangeCallback callback : callbacks) {
				callback.onPremiumStatusChanged();
			}
		}
	}

	/**
	 * After reset, the next getInstance builds a new instance with an empty list, so earlier
	 * registrations are lost.
	 */
	public static void reset() {
		mInstance = null;
	}
}
