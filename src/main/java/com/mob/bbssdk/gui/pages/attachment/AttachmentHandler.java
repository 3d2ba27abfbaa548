/*
 * A hosted page for thread attachments, with a static lookup of an attachment's downloaded copy in
 * the cache.
 */
package com.mob.bbssdk.gui.pages.attachment;

import android.content.Context;

import com.mob.bbssdk.model.ThreadAttachment;
import com.mob.tools.HostedPage;
import com.mob.tools.util.CryptoUtils;
import com.mob.tools.util.ResourceLookup;

import java.io.File;

/**
 * 附件页面。
 */
public class AttachmentHandler extends HostedPage {

    public void setAttachment(ThreadAttachment attachment) {
    }

    /** 已下载的附件在本机的路径，没有下载时为 null */
    public static String getLocalPath(Context context, String url) {
        // The file name is the MD5 hex of the URL inside the "attachments" cache folder, so the
        // same URL always maps to the same file; if that file is absent the method returns null.
        File file = new File(ResourceLookup.getCacheFolder(context, "attachments"), CryptoUtils.md5Hex(String.valueOf(url)));
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
