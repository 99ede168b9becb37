// Stand-in for the AppBrain SDK, which is not available here. It does nothing.
package com.appbrain;

public class AppBrainUserData {

	public enum Gender {
		FEMALE
	}

	public static AppBrainUserData create() {
		return new AppBrainUserData();
	}

	public AppBrainUserData setGender(Gender gender) {
		return this;
	}
}
