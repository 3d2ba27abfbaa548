/*
 * Serializable summary of one related article: id, title, summary, picture and display order.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;

public class RelatedArticle implements Serializable {
    public int displayorder;
    public long aid;
    public String title;
    public String summary;
    public String pic;
}
