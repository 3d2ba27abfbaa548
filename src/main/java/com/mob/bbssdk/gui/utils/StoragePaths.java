/*
 * Holds two directory paths, each ending in a separator, and creates both directories once, when
 * the class is first loaded.
 */
package com.mob.bbssdk.gui.utils;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public final static String sdCardDir = Environment.getExternalStorageDirectory() + File.separator + "bbs" + File.separator;
    /**
     * SdkContext must already hold a context when this class loads, because this path is built
     * during static initialization.
     */
    public final static String filesDir = com.mob.SdkContext.getContext().getFilesDir() + File.separator;

    static {

        // mkdirs() also creates missing parent folders; its result is not checked.
        File file = new File(filesDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(sdCardDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

}
