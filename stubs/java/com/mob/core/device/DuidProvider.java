/*
 * Stand-in for the forum SDK maker's device-id ("DUID") provider: a stable id made from the app
 * package and the device's ANDROID_ID.
 */
package com.mob.core.device;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DuidProvider {

    public static String getDuid(com.mob.core.Product product) {
        Context context = com.mob.SdkContext.getContext();
        if (context == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + "/" + (androidId == null ? "" : androidId);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
