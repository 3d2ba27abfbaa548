/*
 * Stores the signed-in user's profile, access token, duid and search mode; SessionHolder exposes
 * the instance that ApiFactory installs.
 */
package com.mob.bbssdk.core;

import com.mob.bbssdk.BbsException;
import com.mob.bbssdk.model.UserProfile;

public interface Session {
	UserProfile getUserInfo() throws BbsException;

	void setUserInfo(UserProfile user);

	void saveToken(String accessToken);

	String getToken();

	void saveDuid(String duid);

	String getDuid();

	int getSearchMode();

}
