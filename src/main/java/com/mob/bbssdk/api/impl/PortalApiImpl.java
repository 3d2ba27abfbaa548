/*
 * Implements the user side of the forum API: login, register, logout, reading and updating
 * profiles, search, favorites, follows, reports and SMS codes. Each request method fills a params
 * map with createParams or createParamsWithAuth, resolves its endpoint and hands off to
 * requestClient, and a callback class or inline adapter turns the reply map into the typed result.
 * getUrl overrides the base mapping for types 1 to 18, choosing a direct REST path or a proxy
 * query string according to ApiConfig.isProxyEnabled. The Boolean login and register overloads
 * delegate to the full ones and reduce the UserProfile to a success flag.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.BbsException;
import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.api.ApiConfig;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.model.BoardOverview;
import com.mob.bbssdk.model.Notification;
import com.mob.bbssdk.model.SearchFilter;
import com.mob.bbssdk.model.SearchParams;
import com.mob.bbssdk.model.SignInResult;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.bbssdk.model.UserProfile;
import com.mob.bbssdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相关接口的实现。Like ThreadApiImpl, each method builds a params map, picks its endpoint through
 * getUrl with a request type number, and passes that same number, a cache key and a callback to
 * requestClient. Login (2) and register (4) are among the types whose statuses 605, 606 and 613
 * ApiRequester hands on as results; 5 is the avatar type of the uploader.
 */
public class PortalApiImpl extends BaseApi implements PortalApi {

	// 头像上传的三个宽度，依次为大、中、小
	private static final int[] AVATAR_SIZES = new int[]{200, 120, 48};

	/**
	 * Reads the profile held by the session, which LoginReplyCallback stores after a successful
	 * login; no request is made.
	 */
	@Override
	public UserProfile getCurrentUser() throws BbsException {
		return SessionHolder.getSession().getUserInfo();
	}

	@Override
	public void login(String userName, String pwd, boolean sync, Callback<Boolean> callback) {
		// Sends no security-question fields, since questionId 0 fails the > 0 test, and no
		// location, since both coordinates are null; succeeded then turns the profile into a flag.
		login(userName, pwd, 0, "", null, null, sync, succeeded(callback));
	}

	/** Answers a Boolean callback with whether the user call came back with errorCode 200. */
	private static Callback<UserProfile> succeeded(final Callback<Boolean> callback) {
		// A 605 reply arrives here as onSuccess with errorCode 605, so the caller sees false
		// rather than a failure. A reply without "status" counts as 200 in LoginReplyCallback and
		// gives true.
		return new Callback<UserProfile>() {
			@Override
			public void onSuccess(Request request, int code, UserProfile result) {
				if (callback != null) {
					callback.onSuccess(request, code, result.errorCode == 200);
				}
			}

			@Override
			public void onFailure(Request request, int errorCode, int httpErrorCode, Throwable t) {
				// Request-level failures pass through unchanged, with both error codes.
				if (callback != null) {
					callback.onFailure(request, errorCode, httpErrorCode, t);
				}
			}
		};
	}

	@Override
	public void login(String userName, String pwd, int questionId, String answer,
			Double lat, Double lon, boolean sync, Callback<UserProfile> callback) {
		// Login parameters are built without the auth variant that most other calls here use.
		HashMap<String, Object> data = createParams();
		putParam(data, "userName", userName);
		putParam(data, "password", pwd);
		// questionId 0 means no security question.
		if (questionId > 0) {
			// The answer is sent only with a positive questionId, such as one taken from the
			// question list of a 605 reply.
			putParam(data, "questionId", questionId);
			putParam(data, "answer", answer);
		}
		// Location is sent only when both coordinates are set; a lat without a lon sends neither.
		if (lat != null && lon != null) {
			putParam(data, "lat", lat);
			putParam(data, "lon", lon);
		}
		String url = getUrl(2);
		// The cache key joins "login" with the user name, e.g. "loginuser1". The same callback is
		// passed both to the CallbackAdapter base and as the listener.
		requestClient.request(this, 2, sync, "login" + userName, url, getBaseParams(), data,
				new LoginReplyCallback(this, callback, callback));
	}

	@Override
	public void register(String userName, String pwd, boolean sync, Callback<Boolean> callback) {
		// Registers with no email and no location, reducing the profile to whether errorCode is
		// 200.
		register(userName, pwd, null, null, null, sync, succeeded(callback));
	}

	@Override
	public void register(String userName, String pwd, String email,
			Double lat, Double lon, boolean sync, Callback<UserProfile> callback) {
		HashMap<String, Object> data = createParams();
		putParam(data, "userName", userName);
		putParam(data, "password", pwd);
		putParam(data, "email", email);
		if (lat != null && lon != null) {
			putParam(data, "lat", lat);
			putParam(data, "lon", lon);
		}
		String url = getUrl(4);
		// The reply is a login reply: the new user becomes the session user with its token.
		requestClient.request(this, 4, sync, "register" + userName, url, getBaseParams(), data,
				new LoginReplyCallback(this, callback, callback));
	}

	@Override
	public void logout(boolean sync, Callback<Boolean> callback) {
		// Logout carries only the auth parameters; ClearUserCacheCallback handles the reply.
		HashMap<String, Object> data = createParamsWithAuth();
		String url = getUrl(3);
		requestClient.request(this, 3, sync, "logout", url, getBaseParams(), data,
				new ClearUserCacheCallback(this, callback, callback));
	}

	@Override
	public void getUserInfo(String username, boolean sync, Callback<UserProfile> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "username", username);
		String url = getUrl(1);
		// The cache key is "getUserInfo" plus the requested name, so each user name has its own
		// key.
		requestClient.request(this, 1, sync, "getUserInfo" + username, url, getBaseParams(), data,
				new UserInfoCallback(this, callback, callback));
	}

	@Override
	public void updateUserInfo(Integer nickName, String headPortrait, String introduction, String gender,
			String birthday, boolean sync, Callback<UserProfile> callback) {
		// The profile fields go into data before any upload, so the avatar path can send this same
		// map once the URLs are known.
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "nickName", nickName);
		putParam(data, "introduction", introduction);
		putParam(data, "gender", gender);
		putParam(data, "birthday", birthday);
		String url = getUrl(5);
		// An empty headPortrait skips the upload and sends the fields straight to type 5. With
		// AVATAR_SIZES the upload must return exactly three URLs, for 200, 120 and 48, or
		// ImageListUploadCallback fails with 80001.
		if (!StringUtils.isEmpty(headPortrait)) {
			// Uploads the picture at the three sizes first; AvatarUploadCallback then sends the
			// update with their URLs to url.
			requestClient.requestUpload(this, 5, sync, "uploadAvatar" + headPortrait, headPortrait, AVATAR_SIZES,
					new ImageListUploadCallback(this, callback,
							new AvatarUploadCallback(this, data, sync, url, callback), AVATAR_SIZES));
		} else {
			// The cache key ends in the current time in milliseconds, so updates made in different
			// milliseconds get different keys; UserUpdateCallback handles the reply.
			requestClient.request(this, 5, sync, "updateUserInfo" + System.currentTimeMillis(), url,
					getBaseParams(), data, new UserUpdateCallback(this, callback, callback));
		}
	}

	@Override
	public void getTags(int pageIndex, int pageSize, boolean sync, Callback<ArrayList<Notification>> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "pageIndex", pageIndex);
		putParam(data, "pageSize", pageSize);
		String url = getUrl(6);
		// Type 6 resolves to the notifications path. The key joins the numbers with no separator,
		// e.g. page 1 and size 20 give "getNotifications120".
		requestClient.request(this, 6, sync, "getNotifications" + pageIndex + pageSize, url, getBaseParams(), data,
				new NotificationListCallback(this, callback, callback));
	}

	@Override
	public void followTag(int uid, boolean sync, Callback<Boolean> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		// The id goes out as "uid", and FollowTagCallback reports any reply as true.
		putParam(data, "uid", uid);
		String url = getUrl(7);
		requestClient.request(this, 7, sync, "followTag" + uid, url, getBaseParams(), data,
				new FollowTagCallback(this, callback, callback));
	}

	@Override
	public void getContentList(String keyword, ContentType type, int page, int pageSize, boolean sync,
			final Callback<ArrayList<Object>> callback) {
		HashMap<String, Object> data = createParams();
		putParam(data, "keyword", keyword);
		// A null type sends null for "type"; otherwise ContentType.getType supplies the value.
		putParam(data, "type", type == null ? null : type.getType());
		putParam(data, "pageIndex", page);
		putParam(data, "pageSize", pageSize);
		String url = getUrl(8);
		// The key uses the string form of type and the unseparated numbers, e.g. keyword "java",
		// type null, page 1 and size 10 give "searchjavanull110".
		requestClient.request(this, 8, sync, "search" + keyword + type + page + pageSize, url, getBaseParams(), data,
				new CallbackAdapter(callback) {
					@Override
					public void onResponse(Request request, int code, Map<String, Object> res) {
						// parseFeedList gets the whole reply map, not its "res" entry, and the
						// list reaches the callback only if one was given.
						ArrayList<Object> list = ForumParser.parseFeedList(res);
						if (callback != null) {
							callback.onSuccess(request, code, list);
						}
					}
				});
	}

	@Override
	public void getCategories(int page, int pageSize, boolean sync, final Callback<ArrayList<BoardOverview>> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "pageIndex", page);
		putParam(data, "pageSize", pageSize);
		String url = getUrl(9);
		// Type 9 is the favorites path; parseFavoriteList below also receives the whole reply map.
		requestClient.request(this, 9, sync, "getFavorites" + page + pageSize, url, getBaseParams(), data,
				new CallbackAdapter(callback) {
					@Override
					public void onResponse(Request request, int code, Map<String, Object> res) {
						ArrayList<BoardOverview> list = ForumParser.parseFavoriteList(res);
						if (callback != null) {
							callback.onSuccess(request, code, list);
						}
					}
				});
	}

	@Override
	public void followForum(int fid, boolean sync, Callback<Boolean> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		// The forum id is sent under the key "uid", the same key that followTag and followUser
		// use.
		putParam(data, "uid", fid);
		String url = getUrl(10);
		requestClient.request(this, 10, sync, "followForum" + fid, url, getBaseParams(), data,
				new FollowForumCallback(this, callback, callback));
	}

	@Override
	public void getForums(Integer uid, int page, int pageSize, boolean sync, Callback<List<SearchParams>> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "uid", uid);
		putParam(data, "pageIndex", page);
		putParam(data, "pageSize", pageSize);
		String url = getUrl(11);
		// uid may be null, and the key then contains "null", e.g. "getFollowersnull120" for page 1
		// and size 20.
		requestClient.request(this, 11, sync, "getFollowers" + uid + page + pageSize, url, getBaseParams(), data,
				new FollowerListCallback(this, callback, callback));
	}

	@Override
	public void getSubforums(Integer uid, int page, int pageSize, boolean sync, Callback<List<SearchFilter>> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "uid", uid);
		putParam(data, "pageIndex", page);
		putParam(data, "pageSize", pageSize);
		String url = getUrl(12);
		// Type 12 is the followings path; FriendListCallback handles the reply.
		requestClient.request(this, 12, sync, "getFollowings" + uid + page + pageSize, url, getBaseParams(), data,
				new FriendListCallback(this, callback, callback));
	}

	@Override
	public void getThreadsByForum(Integer uid, int page, int pageSize, boolean sync,
			final Callback<ArrayList<ThreadDetail>> callback) {
		// Built without auth parameters, unlike the follower and following lists.
		HashMap<String, Object> data = createParams();
		putParam(data, "uid", uid);
		putParam(data, "pageIndex", page);
		putParam(data, "pageSize", pageSize);
		String url = getUrl(13);
		requestClient.request(this, 13, sync, "getUserThreads" + uid + page + pageSize, url, getBaseParams(), data,
				new CallbackAdapter(callback) {
					@Override
					public void onResponse(Request request, int code, Map<String, Object> res) {
						// parseThreadList reads the whole reply map, as the other list parsers
						// here do.
						ArrayList<ThreadDetail> threads = ForumParser.parseThreadList(res);
						if (callback != null) {
							callback.onSuccess(request, code, threads);
						}
					}
				});
	}

	@Override
	public void reportContent(String type, Long tid, Long fid, String reason, boolean sync, Callback<Boolean> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "type", type);
		putParam(data, "tid", tid);
		putParam(data, "fid", fid);
		putParam(data, "reason", reason);
		String url = getUrl(14);
		// The report key leaves out reason, e.g. type "thread", tid 12 and a null fid give
		// "reportthread12null".
		requestClient.request(this, 14, sync, "report" + type + tid + fid, url, getBaseParams(), data,
				new ReportCallback(this, callback, callback));
	}

	@Override
	public void sendVerifyCode(String phone, boolean sync, Callback<Boolean> callback) {
		// The verify-code request goes out without auth parameters and is keyed on the phone
		// number.
		HashMap<String, Object> data = createParams();
		putParam(data, "phone", phone);
		String url = getUrl(15);
		requestClient.request(this, 15, sync, "sendVerifyCode" + phone, url, getBaseParams(), data,
				new VerifyCodeCallback(this, callback, callback));
	}

	@Override
	public void getUserProfile(Integer authorId, boolean sync, final Callback<SignInResult> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "uid", authorId);
		String url = getUrl(16);
		requestClient.request(this, 16, sync, "getUserProfile" + authorId, url, getBaseParams(), data,
				new CallbackAdapter(callback) {
					@Override
					@SuppressWarnings("unchecked")
					public void onResponse(Request request, int code, Map<String, Object> res) {
						SignInResult result = new SignInResult();
						// status is set to 200 for every reply this adapter gets; only profile
						// comes from the "res" map.
						result.status = 200;
						result.profile = ForumParser.parseUser((Map<String, Object>) res.get("res"));
						if (callback != null) {
							callback.onSuccess(request, code, result);
						}
					}
				});
	}

	@Override
	public void followUser(long followUid, boolean sync, Callback<Boolean> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		putParam(data, "uid", followUid);
		String url = getUrl(17);
		requestClient.request(this, 17, sync, "followUser" + followUid, url, getBaseParams(), data,
				new FollowUserCallback(this, callback, callback));
	}

	@Override
	public void unfollowUser(String uid, boolean sync, Callback<Boolean> callback) {
		HashMap<String, Object> data = createParamsWithAuth();
		// unfollowUser takes the id as a String and followUser takes a long; both go out under
		// "uid".
		putParam(data, "uid", uid);
		String url = getUrl(18);
		requestClient.request(this, 18, sync, "unfollowUser" + uid, url, getBaseParams(), data,
				new UnfollowUserCallback(this, callback, callback));
	}

	/**
	 * A package-level pass-through to ForumParser.parseUser for the callbacks in this package.
	 */
	UserProfile parseUser(Map<String, Object> res) {
		return ForumParser.parseUser(res);
	}

	/**
	 * LoginReplyCallback calls this for statuses other than 605 and 606, filling the profile it
	 * then stores in the session.
	 */
	void fillUser(UserProfile user, Map<String, Object> res) {
		ForumParser.fillUser(user, res);
	}

	// Maps a request type to its endpoint, either the direct API or the plugin proxy.
	@Override
	protected String getUrl(int reqType) {
		// The base mapping is kept for any type outside 1 to 18.
		String url = super.getUrl(reqType);
		// direct path, plugin mod, plugin action
		String[] path = null;
		switch (reqType) {
			case 1: path = new String[]{"/v2/user/info", "user", "info"}; break;
			case 2: path = new String[]{"/v2/user/login", "user", "login"}; break;
			case 3: path = new String[]{"/v2/user/logout", "user", "logout"}; break;
			case 4: path = new String[]{"/v2/user/register", "user", "register"}; break;
			case 5: path = new String[]{"/v2/user/update", "user", "update"}; break;
			case 6: path = new String[]{"/v2/user/notifications", "user", "notifications"}; break;
			case 7: path = new String[]{"/v2/user/tag/follow", "user", "followtag"}; break;
			case 8: path = new String[]{"/v2/search", "search", "list"}; break;
			case 9: path = new String[]{"/v2/user/favorites", "user", "favorites"}; break;
			case 10: path = new String[]{"/v2/forum/follow", "forum", "follow"}; break;
			case 11: path = new String[]{"/v2/user/followers", "user", "followers"}; break;
			case 12: path = new String[]{"/v2/user/followings", "user", "followings"}; break;
			case 13: path = new String[]{"/v2/user/threads", "user", "threads"}; break;
			case 14: path = new String[]{"/v2/report", "report", "item"}; break;
			case 15: path = new String[]{"/v2/user/smscode", "user", "smscode"}; break;
			case 16: path = new String[]{"/v2/user/profile", "user", "profile"}; break;
			case 17: path = new String[]{"/v2/user/follow", "user", "follow"}; break;
			case 18: path = new String[]{"/v2/user/unfollow", "user", "unfollow"}; break;
			default: break;
		}
		if (path != null) {
			// With the proxy off, type 2 gives getBaseUrl() + "/v2/user/login"; with it on, it
			// gives ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=user&action=login". The two
			// branches read their base URL from different sources.
			url = !ApiConfig.isProxyEnabled() ? getBaseUrl() + path[0]
					: ApiConfig.getBaseUrl() + "?id=bbssdk:api&mod=" + path[1] + "&action=" + path[2];
		}
		return url;
	}
}
