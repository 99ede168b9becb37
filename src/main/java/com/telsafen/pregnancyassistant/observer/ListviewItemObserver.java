package com.telsafen.pregnancyassistant.observer;

public interface ListviewItemObserver {
	/**
	 * Called with the clicked item's position and its sub-position.
	 */
	public void onItemClicked(int position, int subPosition);
}
