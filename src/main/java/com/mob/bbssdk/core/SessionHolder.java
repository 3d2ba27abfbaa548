/*
 * Keeps the Session for static access; getSession throws until setSession runs, which
 * ApiFactory.init does.
 */
package com.mob.bbssdk.core;

public class SessionHolder {

	protected static Session session;

	public static void setSession(Session s) {
		session = s;
	}

	public static Session getSession() {
		if (session == null)
			throw new RuntimeException("Please invoke init before");
		return session;
	}
}
