package com.telsafen.pregnancyassistant.observer;

public interface ListviewItemObserver {
	/**
	 * Called with the clicked view's id and the row position.
	 */
	public void onItemClicked(int viewId, int position);
}
