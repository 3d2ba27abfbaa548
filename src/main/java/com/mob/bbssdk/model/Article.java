/*
 * Serializable data holder for one article: its text, author, category, counters, attachment list
 * and related-article list. It has no behavior, so whatever fills it sets each field directly.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文章
 */
public class Article implements Serializable {

    public long aid;
    public String title;
    public String pic;
    public String username;
    public int allowcomment;
    public long uid;

    public long catid;
    public long dateline;
    public int viewnum;
    public int commentnum;

    public String summary;


    public String content;


    /**
     * Null until assigned. Each element describes one attached file.
     */
    public ArrayList<ArticleAttachment> attachments;


    public String catname;

    public String author;

    public int click1;
    public int click2;
    public int click3;
    public int click4;
    public int click5;
    public int favtimes;
    public int sharetimes;
    public String avatar;
    public String shareurl;
    public ArrayList<RelatedArticle> related;
}
