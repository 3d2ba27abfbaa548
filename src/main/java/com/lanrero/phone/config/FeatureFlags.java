/*
 * Static checks: isUnderReview reads the shared SessionState flag, and isFeatureAvailable always
 * returns true.
 */
package com.lanrero.phone.config;

import com.lanrero.sdk.config.SessionState;

public class FeatureFlags {

    /**
     * Reads the flag set by AppSettings.loadServerConfig.
     */
    public static boolean isUnderReview() {
		return SessionState.getInstance().underReview;
	}

	public static boolean isFeatureAvailable() {
		return true;
	}
}
