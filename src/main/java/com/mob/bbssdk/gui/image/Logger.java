/*
 * Prints log lines to System.out, obtained by reflection at class load. If that lookup fails, log
 * prints nothing.
 */
package com.mob.bbssdk.gui.image;

import java.io.PrintStream;

public class Logger {
	private static PrintStream logStream;
	
	static {
		try {
			logStream = (PrintStream) com.mob.tools.util.Reflection.getStaticField("System", "out");
		} catch(Throwable t) {}
	}
	
	public static void log(String log) {
		if (logStream != null) {
			logStream.println(log);
		}
	}
	
}
