package com.mob.bbssdk.gui.pages.attachment;

import android.content.Context;

import com.mob.bbssdk.model.ThreadAttachment;
import com.mob.tools.a_2;
import com.mob.tools.utils.c;
import com.mob.tools.utils.k;

import java.io.File;

/**
 * 附件页面。
 */
public class AttachmentHandler extends a_2 {

    public void setAttachment(ThreadAttachment attachment) {
    }

    /** 已下载的附件在本机的路径，没有下载时为 null */
    public static String getLocalPath(Context context, String url) {
        File file = new File(k.i(context, "attachments"), c.b(String.valueOf(url)));
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
