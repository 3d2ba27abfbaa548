/*
 * Serializable record of one file attached to an article, with owner, size, type and location
 * fields, and no behavior.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;

public class ArticleAttachment implements Serializable {
    public long aid;
    public int isimage;
    public long uid;
    public String filename;
    public long attachid;
    public long filesize;
    public String attachment;
    public int remote;
    public int thumb;
    public long dateline;
    public String filetype;
    public String url;
}
