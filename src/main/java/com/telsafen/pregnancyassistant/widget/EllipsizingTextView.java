package com.telsafen.pregnancyassistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that cuts its text to its max lines and ends it with an ellipsis. The full text is
 * kept, so a new width or a new max lines cuts it again from the start.
 */
public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	// No field initializers here: TextView's constructor already calls setText and setMaxLines,
	// and an initializer would run afterwards and overwrite what they stored.
	private String mFullText;
	private int mMaxLines;
	private boolean mIsStale;
	private boolean mProgrammaticChange;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		mMaxLines = maxLines;
		mIsStale = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Our own cut is not a new text from the caller.
		if (!mProgrammaticChange) {
			mFullText = (text != null) ? text.toString() : "";
			mIsStale = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mIsStale = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsStale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	/**
	 * Cuts the full text at the end of the last allowed line, then drops whole words (or single
	 * characters for one long word) until the text plus the ellipsis fits.
	 */
	private void resetText() {
		String workingText = (mFullText != null) ? mFullText : "";
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// A max lines of 0 means none was set.
		if (mMaxLines > 0 && width > 0) {
			Layout layout = createWorkingLayout(workingText, width);
			if (layout.getLineCount() > mMaxLines) {
				workingText = workingText.substring(0, layout.getLineEnd(mMaxLines - 1)).trim();
				while (workingText.length() > 0
						&& createWorkingLayout(workingText + ELLIPSIS, width).getLineCount() > mMaxLines) {
					int lastSpace = workingText.lastIndexOf(' ');
					if (lastSpace > 0) {
						workingText = workingText.substring(0, lastSpace).trim();
					} else {
						workingText = workingText.substring(0, workingText.length() - 1);
					}
				}
				workingText = workingText + ELLIPSIS;
			}
		}
		if (!workingText.equals(getText().toString())) {
			mProgrammaticChange = true;
			try {
				setText(workingText);
			} finally {
				mProgrammaticChange = false;
			}
		}
		mIsStale = false;
	}

	@SuppressWarnings("deprecation")
	private Layout createWorkingLayout(String workingText, int width) {
		// Line spacing does not change the line count, so plain spacing is enough here.
		return new StaticLayout(workingText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				1.0f, 0f, false);
	}
}
