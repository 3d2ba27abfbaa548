package com.lanrero.sdk.initializer;

import android.text.TextUtils;

import com.lanrero.sdk.config.Defaults;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.sdk.util.LogUtil;
import com.lanrero.sdk.jni.InformationDefine;
import com.lanrero.sdk.jni.InformationException;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.openapi.YSConfig;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Lazily created singleton. setUser does the native information setup on its own thread.
 */
public class SdkInitializer implements Initializer{

    private static Initializer instance;
    private Set<Object> pendingUids = new HashSet<>();

    private SdkInitializer() {

    }

    public static Initializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }

        return instance;
    }

    @Override
    public void setUser(final String uid, final String guestUid) {

        // setUser returns at once, before setup finishes. An InformationException only reaches the
        // stack trace, never the caller.
        new Thread(){
            @Override
            public void run() {
                String path = FileUtil.getRootDir();
                // The storage directory is keyed by Defaults.appKey, not by the uid argument. If
                // mkdirs fails, it is logged and setup goes on with the same path.
                path += "/sdk/" + Defaults.appKey;
                File dirs = new File(path);
                if (!dirs.exists()) {//如果目录不存在，先创建目录
                    boolean mkdirs = dirs.mkdirs();
                    if (!mkdirs) {
                        LogUtil.log("创建sdk用户路径失败");
                    }
                }
                String serveruid = uid;
                String serverGuestUid = guestUid;

                // A null or empty uid is replaced by a fixed default id. A null or empty guest id
                // becomes "".
                if (TextUtils.isEmpty(serveruid)) {
                    serveruid = InformationDefine.SDK_DEFAULT_UID;
                }

                if (TextUtils.isEmpty(serverGuestUid)) {
                    serverGuestUid = "";
                }
                try {
                    // clear is always called before init, so keep this order if setUser may run more
                    // than once.
                    InformationManager.getInstance().clear();
                    // debugCode is 1 unless YSConfig reports a release build, in which case it is
                    // 2.
                    int debugCode = InformationDefine.ENVTYPE_TEST;
                    if (YSConfig.getInstance().isRelease) {
                        debugCode = InformationDefine.ENVTYPE_RELEASE;
                    }
                    InformationManager.getInstance().init(serveruid, serverGuestUid, Defaults.appKey, "", path, debugCode);
                    Defaults.currentUid = serveruid;
                } catch (InformationException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
