// Stand-in for the AppBrain SDK, which is not available here. It does nothing.
package com.appbrain;

public enum AdId {
	EXIT
}
