/*
 * Callback for a checkbox click in a checklist, reported by row position.
 */
package com.telsafen.pregnancyassistant.observer;

public interface ChecklistItemObserver {
	public abstract void onCheckboxClicked(int position);
}
