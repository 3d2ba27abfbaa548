/*
 * Static helpers that tie the app's own login session to the forum SDK's session. Forum login
 * state comes from PortalApi.getCurrentUser, and an exception there counts as not logged in. A
 * missing forum user is sent to nickname setup or to app login, depending on the app session.
 * loginBbs signs in to the forum with the stored credentials and an optional location, and on
 * success starts updateAvatar, which picks a local image file and uploads it through
 * updateUserInfo. The logout-receiver helpers are used by pages in a fixed order: create,
 * register, then unregister the same instance in onDestroy.
 */
package com.lanrero.phone.bbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.lanrero.framework.AppContext;
import com.lanrero.framework.download.ImageDownloader;
import com.lanrero.framework.thread.ThreadPool;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.App;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.login.SetBBSNicknameActivity;
import com.lanrero.phone.login.WxLoginActivity;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.model.UserInfo;
import com.mob.bbssdk.ServiceLocator;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.model.UserProfile;
import com.mob.bbssdk.gui.other.locator.LocationHelper;
import com.mob.bbssdk.model.Poi;

import java.io.File;

public class BBSUtil {
    /**
     * Read once when the class loads; BBSMinePostActivityN builds its delete request URL from it.
     */
    public static final String BASE_URL = AppFlavors.getBbsHost();

    public static boolean isLoggedIn() {
        PortalApi service = ServiceLocator.getService(PortalApi.class);
        UserProfile currentUser = null;
        try {
            // Any exception leaves currentUser null, so a failed lookup returns false instead of
            // throwing.
            currentUser = service.getCurrentUser();
        } catch (Exception e) {}
        return currentUser != null;
    }

    /**
     * Makes the same lookup as isLoggedIn, but on false it also opens a login screen through
     * goToLogin, so callers only need to stop when it returns false.
     */
    public static boolean checkLoggedIn(Activity activity) {
        PortalApi service = ServiceLocator.getService(PortalApi.class);
        UserProfile currentUser = null;
        try {
            currentUser = service.getCurrentUser();
        } catch (Exception e) { }
        boolean result = true;
        if (currentUser == null) {
            goToLogin(activity);
            result = false;
        }
        return result;
    }

    public static void goToLogin(Activity activity) {
        // An existing app session without a forum user leads to nickname setup with an empty
        // string; with no app session, the login activity opens with true.
        if (LoginManager.getInstance().isLoggedIn())
            SetBBSNicknameActivity.start(activity, "");
        else
            WxLoginActivity.start(activity, true);
    }

    public static void loginBbs() {
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        LocationHelper locationHelper = LocationHelper.getInstance(App.getAppContext());
        Poi poi = locationHelper.getLocation();
        // Both coordinates are null when no location is known and are passed to login unchanged.
        Double lat = poi != null ? poi.latitude : null;
        Double lng = poi != null ? poi.longitude : null;
        ServiceLocator.getService(PortalApi.class).login(
                userInfo.getBbsUserName(),
                userInfo.getBbsPassword(),
                0,
                "",
                lat,
                lng,
                false,
                new com.mob.bbssdk.Callback<UserProfile>() {
                    @Override
                    public void onSuccess(com.mob.bbssdk.Request request, int status, UserProfile userProfile) {
                        // The login runs in the background; the avatar goes up once it is done
                        BBSUtil.updateAvatar();
                    }

                    @Override
                    public void onFailure(com.mob.bbssdk.Request request, int status, int errorCode, Throwable throwable) {
                        // Failure is only logged; there is no retry and updateAvatar is not
                        // started.
                        Log.d("BBSUtil", "loginBbs: bbs登录失败，code = " + errorCode);
                    }
                });
    }

    public static void updateAvatar() {
        Log.d("BBSUtil", "updateAvatar: 开始更新bbs头像");
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Both branches use the same file name in this directory, so the default image and
                // the downloaded avatar overwrite each other and the upload always reads the same
                // path.
                String cacheDir = FileUtil.getRootDir() + "/bbsavatar/";
                String wxAvatarUrl = LoginManager.getInstance().getUserInfo().getAvatar();
                if (TextUtils.isEmpty(wxAvatarUrl)) { // 没有微信头像
                    Log.d("BBSUtil", "run: 使用默认头像");
                    // The asset is copied only when the file is missing, so later calls reuse the
                    // earlier copy.
                    if (!FileUtil.exists(cacheDir + "bbs_default_avatar.png"))
                        FileUtil.copyAsset(App.getAppContext(), "bbs_default_avatar.png", cacheDir + "bbs_default_avatar.png");
                    uploadAvatar(cacheDir + "bbs_default_avatar.png");
                } else { // 有微信头像
                    Log.d("BBSUtil", "run: 使用微信头像");
                    ImageDownloader.DownloadTask task = new ImageDownloader.DownloadTask(wxAvatarUrl, cacheDir, "bbs_default_avatar.png", null);
                    task.start();
                    // The upload starts from the download's success callback; on failure only a
                    // log line is written and nothing is uploaded.
                    task.setCallback(new ImageDownloader.DownloadCallback() {
                        @Override
                        public void onProgress(int percent) { }
                        @Override
                        public void onSuccess(String path) {
                            Log.d("BBSUtil", "onDownloadSuccess: 下载微信头像成功");
                            // Uploads from the fixed cache path rather than the path argument
                            // given to this callback.
                            uploadAvatar(cacheDir +  "bbs_default_avatar.png");
                        }
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("BBSUtil", "onDownloadFail: 下载微信头像失败");
                        }
                    });
                }
            }
        });
    }

    private static void uploadAvatar(String localPath) {
        Log.d("BBSUtil", "uploadAvatar: 开始上传bbs头像");
        Log.d("BBSUtil", "uploadAvatar: 本地头像路径是否存在：" + new File(localPath).exists());
        // Apart from the false flag and the callback, the local avatar path is the only non-null
        // argument; the other profile fields are passed as null.
        ServiceLocator.getService(PortalApi.class).updateUserInfo(null, localPath, null, null, null, false, new com.mob.bbssdk.Callback<UserProfile>() {
            @Override
            public void onSuccess(com.mob.bbssdk.Request request, int status, UserProfile userProfile) {
                Log.d("BBSUtil", "onSuccess: 设置bbs头像成功");
            }

            @Override
            public void onFailure(com.mob.bbssdk.Request request, int status, int errorCode, Throwable throwable) {
                Log.d("BBSUtil", "onError: 设置bbs头像失败，code = " + errorCode + "  msg = " + throwable.getMessage());
            }
        });
    }

    public static void registerLogoutReceiver(BroadcastReceiver logoutReceiver) {
        IntentFilter filter = new IntentFilter();
        // Must equal the action string that onReceive in createLogoutReceiver compares against.
        filter.addAction("com.mob.bbssdk.broadcast.LOGOUT");
        // Registered on AppContext.getContext() rather than on a page's activity, so it stays
        // registered until unregisterLogoutReceiver is called with this same instance.
        AppContext.getContext().registerReceiver(logoutReceiver, filter);
    }

    public static void unregisterLogoutReceiver(BroadcastReceiver logoutReceiver) {
        AppContext.getContext().unregisterReceiver(logoutReceiver);
    }

    public static BroadcastReceiver createLogoutReceiver(final Activity activity) {
        return new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when the app's own session is logged in and the action matches; it
                // then shows a toast, logs out the app session and opens login from the activity
                // captured when the receiver was created.
                if (LoginManager.getInstance().isLoggedIn() && TextUtils.equals(intent.getAction(), "com.mob.bbssdk.broadcast.LOGOUT")) {
                    ToastUtil.show("登陆过期，请重新登陆");
                    LoginApi.logout();
                    WxLoginActivity.start(activity, true);
                }
            }
        };
    }
}
