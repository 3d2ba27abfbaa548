/*
 * Serializable description of one image in a thread: location, pixel size, place in the thread's
 * order, rating, server id, type, file name, size and upload time. ThreadDetail holds a list of
 * these in attachmentList.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;

public class ThreadAttachment implements Serializable {
        /**
         * 全路径
         */
    public String url;
        /**
         * 宽度
         */
    public int width;
        /**
         * 高度
         */
    public int height;
        /**
         * 当前图在主题帖中的排列顺序
         */
    public int sortOrder;
        /**
         * 图片评分
         */
    public float rating;
        /**
         * 当前图在服务器上面的唯一Id
         */
    public long attachId;
        /**
         * 当前图片文件类型，如"image/jpeg"
         */
    public String mimeType;
        /**
         * 当前图片的文件名
         */
    public String fileName;
        /**
         * 文件大小
         */
    public long fileSize;
        /**
         * 上传时间
         */
    public long createdOn;
}
