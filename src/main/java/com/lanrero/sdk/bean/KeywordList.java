/*
 * Wraps a list of keyword strings, starting empty so getKeywords returns non-null until
 * setKeywords is given null.
 */
package com.lanrero.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of keywords.
 */
@SuppressWarnings("WeakerAccess")
public class KeywordList extends BaseBean
{
    private List<String> keywords = new ArrayList<>();

    public List<String> getKeywords()
    {
        return keywords;
    }

    public void setKeywords(List<String> keywords)
    {
        this.keywords = keywords;
    }
}
