package com.telsafen.pregnancyassistant.ui;

/**
 * One forum row: a name, a body and a count, all held as text so they can be set on a TextView
 * as they are.
 */
public class ForumAdapterData {

	private String name;
	private String body;
	private String count;

	public ForumAdapterData(String name, String body, String count) {
		this.name = name;
		this.body = body;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public String getBody() {
		return body;
	}

	public String getCount() {
		return count;
	}
}
