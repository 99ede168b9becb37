package com.telsafen.pregnancyassistant.model;

/**
 * The user's own comment, shown in quotes under her name in the slide menu.
 */
public class UserComment extends SerializedObject {

	private static final long serialVersionUID = -1870900510873637587L;

	private String text;

	public String getText() {
		return text;
	}

	/**
	 * A null or empty text is not a comment.
	 */
	public boolean isValid() {
		return text != null && text.length() > 0;
	}
}
