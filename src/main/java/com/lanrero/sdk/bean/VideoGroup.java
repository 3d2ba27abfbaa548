/*
 * Pairs a numeric group id with a list of albums. Both are plain fields with no derived values.
 */
package com.lanrero.sdk.bean;

import java.util.List;

/**
 * A group of albums.
 */
@SuppressWarnings("WeakerAccess")
public class VideoGroup extends BaseBean
{
    private int groupId;
    /**
     * No default, so getAlbums returns null until setAlbums is called.
     */
    private List<Album> albums;

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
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
