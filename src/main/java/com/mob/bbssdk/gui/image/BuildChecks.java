/*
 * isReleaseBuild compares two equal literals, so it always returns true.
 */
package com.mob.bbssdk.gui.image;

public class BuildChecks {

	public  static boolean isReleaseBuild() {
		return "release".equals("release");
	}
	
}
