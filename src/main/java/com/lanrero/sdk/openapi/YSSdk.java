/*
 * Static entry point that initialises the SDK. It stores the application context, parses the
 * configured P2P id and sets the app key. It then resets the user module and starts the P2P
 * service on a background thread. Accessors hand out the info, user and danmaku services from
 * ServiceProvider, and release stops the P2P manager. init must run first, since release and the
 * P2P thread both take the context from AppContext.
 */
package com.lanrero.sdk.openapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanrero.framework.AppContext;
import com.lanrero.sdk.config.Defaults;
import com.lanrero.sdk.config.ServiceProvider;
import com.lanrero.sdk.initializer.Initializer;
import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.jni.InformationDefine;
import com.lanrero.sdk.player.danmaku.DanmakuApi;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.sdk.util.LogUtil;
import com.yunshang.android.sdk.p2p.NetworkErrorCodes;
import com.yunshang.android.sdk.p2p.P2PManager;

import java.io.File;

public class YSSdk {

    private YSSdk() {

    }


    /**
     * @param context  应用上下文
     * @param p2pToken 用户p2p访问token
     * @param sdkConf  SDK初始化配置信息
     */
    public static void init(Application context, String p2pToken, YSConfig sdkConf) {
        AppContext.init(context);
        if (sdkConf == null) {
            sdkConf = YSConfig.getInstance();
        }

        int customId = -1;
        try {
            customId = Integer.parseInt(sdkConf.p2pId, 16);
        } catch (NumberFormatException ignored) {
        }
        // -1 is the failure marker, so the default empty p2pId, any non-hex text and the literal
        // "-1" are all rejected; for example, "2a" parses to 42 and passes.
        if (customId == -1) {
            LogUtil.log("init sdk failed, p2pId is invalid");
            return;
        }

        Defaults.appKey = p2pToken;
        initInformationSdk();
        // Returns at once; P2P setup continues on its own thread, so the service may not be
        // running yet when init returns.
        initP2PSdk(context, customId);
    }

    private static void initInformationSdk() {
        getUserModule().setUser(null, null);
    }

    private static void initP2PSdk(final Context context, final int customId) {


        // The asset copy and the recursive deletion below run on this thread, not on the caller's.
        new Thread() {
            @Override
            public void run() {
                final String logPath = FileUtil.getRootDir() + "/yunshang";
                String logPathname = logPath + "/conf/myslog.conf";
                // The config asset is copied only when absent, so a myslog.conf already on disk is
                // kept across runs.
                if (!FileUtil.exists(logPathname)) {
                    FileUtil.copyAsset(AppContext.getContext(), "myslog.conf", logPathname);
                }
                final String logRootPath = logPath + "/logs";
                // 删除已有的log目录
                final File oldLogDir = new File(logRootPath);
                // The logs directory is wiped on every start, so logs from earlier runs do not
                // survive.
                if (oldLogDir.exists()) {
                    FileUtil.deleteRecursive(oldLogDir);
                }

                // 配置并启动P2P服务
                P2PManager.getInstance(context).setCustomId(customId);
                P2PManager.getInstance(context).setCacheSize(200);
                P2PManager.getInstance(context).setAppVersion(32717);
                P2PManager.getInstance(context).setRootPath(logPath);
                // Called after every setter, so the manager starts with this id, cache size,
                // version and root path.
                P2PManager.getInstance(context).start();
            }
        }.start();
    }

    public static IInfoProvider getInfoProvider() {
        return ServiceProvider.getInfoProvider();
    }

    public static Initializer getUserModule() {
        return ServiceProvider.getInitializer();
    }

    public static DanmakuApi getDanmakuProvider() {
        return ServiceProvider.getDanmakuApi();
    }

    public static int getP2PPort() {
        return NetworkErrorCodes.getPort();
    }

    public static boolean isLogin() {
        // The current uid counts as logged in only when it is non-empty and differs from
        // SDK_DEFAULT_UID.
        return !TextUtils.isEmpty(Defaults.currentUid) && !TextUtils.equals(Defaults.currentUid, InformationDefine.SDK_DEFAULT_UID);
    }

    /**
     * Stops only the P2P manager, using the context stored by AppContext.init; nothing else is
     * released.
     */
    public static void release() {
        P2PManager.getInstance(AppContext.getContext()).stop();
    }

}
