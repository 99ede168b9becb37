package com.telsafen.pregnancyassistant.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows only its first few lines, ending with an ellipsis, until it is expanded.
 * toggle() switches between the two states.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_MAX_LINES = 3;

	private boolean mIsExpanded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_MAX_LINES);
	}

	/**
	 * Expands a collapsed text to all its lines, or collapses an expanded one.
	 */
	public void toggle() {
		mIsExpanded = !mIsExpanded;
		setMaxLines(mIsExpanded ? Integer.MAX_VALUE : COLLAPSED_MAX_LINES);
	}

	public boolean isExpanded() {
		return mIsExpanded;
	}
}
