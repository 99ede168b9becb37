/*
 * Declares the sliding-menu operations an activity exposes: setting the view behind the content
 * from a layout resource, a view, or a view with layout params; choosing whether the action bar
 * slides; getting the SlidingMenu; and showing the content, the menu or the secondary menu, or
 * toggling between them.
 */
package com.telsafen.pregnancyassistant.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.telsafen.pregnancyassistant.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(int layoutResID);
	
	public void setBehindContentView(View v);
	
	public void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams);
	
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnbaled);
	
	public SlidingMenu getSlidingMenu();
	
	public void showContent();
	
	public void showMenu();
	
	public void showSecondaryMenu();
	
	public void toggle();

}
