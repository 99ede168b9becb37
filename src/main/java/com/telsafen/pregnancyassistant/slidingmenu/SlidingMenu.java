package com.telsafen.pregnancyassistant.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a menu view behind a content view. Showing the menu moves the content to the right so
 * that only the behind offset of it stays visible; showing the content puts it back over the menu.
 */
public class SlidingMenu extends ViewGroup {

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing = false;

	// Width of content kept visible while the menu shows, in pixels
	private int mBehindOffset = 0;
	// How far the menu moves compared with the content: 0 keeps it still, 1 moves it as far
	private float mBehindScrollScale = 0f;

	private Drawable mShadowDrawable;
	private int mShadowWidth = 0;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * Puts v behind the content, replacing any previous menu view.
	 */
	public void setMenu(View v) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = v;
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// Index 0 keeps the menu under the content, both for drawing and for touches.
		addView(v, 0);
		updateMenuVisibility();
	}

	/**
	 * Puts v above the menu, replacing any previous content view.
	 */
	public void setContent(View v) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = v;
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		addView(v);
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		setMenuShowing(! mMenuShowing);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	private void setMenuShowing(boolean showing) {
		mMenuShowing = showing;
		updateMenuVisibility();
		// The new positions are applied by the next layout pass.
		requestLayout();
		invalidate();
	}

	/**
	 * The menu is hidden while the content covers it, so it never shows through a content view
	 * without a background.
	 */
	private void updateMenuVisibility() {
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Width of the menu: the whole width less the behind offset, never negative.
	 */
	private int getMenuWidth(int width) {
		return Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(width), MeasureSpec.EXACTLY), heightSpec);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = getMenuWidth(width);

		// With the menu showing the content starts where the menu ends. With the content showing
		// the menu waits to the left, by the part of its width the scroll scale asks for.
		int contentLeft = mMenuShowing ? menuWidth : 0;
		int menuLeft = mMenuShowing ? 0 : - (int) (menuWidth * mBehindScrollScale);

		if (mMenu != null) {
			mMenu.layout(menuLeft, 0, menuLeft + menuWidth, height);
		}
		if (mContent != null) {
			mContent.layout(contentLeft, 0, contentLeft + width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies just left of the content's left edge, over the menu.
		if (mContent != null && mShadowDrawable != null && mShadowWidth > 0) {
			int right = mContent.getLeft();
			mShadowDrawable.setBounds(right - mShadowWidth, 0, right, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
