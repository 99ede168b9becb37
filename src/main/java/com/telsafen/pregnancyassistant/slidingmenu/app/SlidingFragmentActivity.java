package com.telsafen.pregnancyassistant.slidingmenu.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telsafen.pregnancyassistant.BaseActivity;
import com.telsafen.pregnancyassistant.slidingmenu.SlidingMenu;

/**
 * Activity whose content can slide aside to show a menu behind it. The content view is set as
 * usual first; setting the behind view then wraps that content in the SlidingMenu, so
 * findViewById finds views of both.
 */
public class SlidingFragmentActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mMenuAttached = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the view is made here. The window is left untouched so that subclasses can still
		// request window features before their setContentView.
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams layoutParams) {
		v.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(v);
		attachSlidingMenu();
	}

	/**
	 * The first call moves the view given to setContentView into the SlidingMenu and makes the
	 * SlidingMenu the activity's content. Later calls only replace the menu.
	 */
	private void attachSlidingMenu() {
		if (mMenuAttached) {
			return;
		}
		mMenuAttached = true;
		ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
		if (contentParent != null && contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeView(content);
			mSlidingMenu.setContent(content);
		}
		setContentView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Does nothing: the screens have no action bar, and only the content view slides.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnbaled) {
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * There is only one menu, so this shows it.
	 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
