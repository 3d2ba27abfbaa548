/*
 * Checks and requests WRITE_EXTERNAL_STORAGE. Below API 23 the permission is granted at install,
 * so getState returns 0 and request does nothing there.
 */
package com.mob.bbssdk.gui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 发帖前的存储权限检查（帖子的图片从存储中选取）。
 */
public class StoragePermission {

    /** getState() 的值：未获得存储权限 */
    public static final int DENIED = 3;
    /**
     * Passed to requestPermissions; the activity receives the result under this code.
     */
    private static final int REQUEST_CODE = 9502;

    /** 存储权限的状态：0 已获得，3 未获得 */
    public static int getState(Context context) {
        // The runtime check exists only from API 23 on, since checkSelfPermission is not available
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return DENIED;
        }
        return 0;
    }

    /** 申请存储权限 */
    public static void request(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }
}
