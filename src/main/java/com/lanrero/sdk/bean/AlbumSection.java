/*
 * Models a titled block of albums with a flag that says whether more items exist. Every field
 * starts non-null: false, "" and an empty list.
 */
package com.lanrero.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of albums.
 */
@SuppressWarnings("WeakerAccess")
public class AlbumSection extends BaseBean
{
    private boolean hasMore = false;
    private String title = "";
    /**
     * Stays non-null unless setAlbums is given null.
     */
    private List<Album> albums = new ArrayList<>();

    public boolean isHasMore()
    {
        return hasMore;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public List<Album> getAlbums()
    {
        return albums;
    }

    public void setAlbums(List<Album> albums)
    {
        this.albums = albums;
    }
}
