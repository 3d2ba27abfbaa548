/*
 * Lazily creates one shared AppSettings on the first getInstance call and returns it afterwards.
 */
package com.lanrero.phone.config;

public final class SettingsHolder {

	private static AppSettings instance = null;
	
	public static AppSettings getInstance() {
		if (null == instance) {
			instance = new AppSettings();
		}
		
		return instance;
	}
}
