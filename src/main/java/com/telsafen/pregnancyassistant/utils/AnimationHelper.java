package com.telsafen.pregnancyassistant.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal slides for the view flippers. Each moves one full parent width, so the incoming and
 * the outgoing page travel together.
 */
public class AnimationHelper {

	/**
	 * Slides in from the right edge to the resting place.
	 */
	public static Animation inFromRightAnimation(int duration) {
		return createSlide(1.0f, 0.0f, duration);
	}

	/**
	 * Slides out from the resting place past the left edge.
	 */
	public static Animation outToLeftAnimation(int duration) {
		return createSlide(0.0f, -1.0f, duration);
	}

	/**
	 * Slides in from the left edge to the resting place.
	 */
	public static Animation inFromLeftAnimation(int duration) {
		return createSlide(-1.0f, 0.0f, duration);
	}

	/**
	 * Slides out from the resting place past the right edge.
	 */
	public static Animation outToRightAnimation(int duration) {
		return createSlide(0.0f, 1.0f, duration);
	}

	private static Animation createSlide(float fromX, float toX, int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(duration);
		return animation;
	}
}
