/*
 * Models one playable entry of an album: labels, artwork, people, playback position and an upload
 * record. getRealVideoUrl turns the stored ossUrl into a playable address through the P2P client,
 * using the p2pName from YSConfig. When the conversion returns the source unchanged, it reports
 * the address through HttpUtil. Times are stored in seconds, and the Millis getters convert them.
 */
package com.lanrero.sdk.bean;

import android.text.TextUtils;
import android.util.Log;

import com.lanrero.sdk.openapi.YSConfig;
import com.lanrero.sdk.util.HttpUtil;
import com.yunshang.android.sdk.p2p.P2pClient;

import java.io.Serializable;

/**
 * The entries in an album's video list.
 */
@SuppressWarnings("WeakerAccess")
public class Episode extends BaseBean implements Serializable{
    private long id;
    private String name;
    private String episode;
    private String detail;
    private String coverUrlH;
    private String coverUrlV;
    /**
     * Source address with no getter; it is read only by getRealVideoUrl, so it must be set before
     * that call.
     */
    private String ossUrl;
    private String director;
    private String cast;

    /**
     * -1 is the default, before any value is set.
     */
    private int remainTime = -1;   //remaining time in seconds
    private String upName;
    /**
     * Seconds; getRecordTimeMillis multiplies by 1000L.
     */
    private long recordTime;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEpisode()
    {
        return episode;
    }

    public void setEpisode(String episode)
    {
        this.episode = episode;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public String getCoverUrlH()
    {
        return coverUrlH;
    }

    public void setCoverUrlH(String coverUrlH)
    {
        this.coverUrlH = coverUrlH;
    }

    public String getCoverUrlV()
    {
        return coverUrlV;
    }

    public void setCoverUrlV(String coverUrlV)
    {
        this.coverUrlV = coverUrlV;
    }

    public void setOssUrl(String ossUrl)
    {
        this.ossUrl = ossUrl;
    }

    public String getDirector()
    {
        return director;
    }

    public void setDirector(String director)
    {
        this.director = director;
    }

    public String getCast()
    {
        return cast;
    }

    public void setCast(String cast)
    {
        this.cast = cast;
    }

    /**
     * The suffix picks the stream kind: an address ending in "m3u8" is requested as "hls", and any
     * other as "vod". A null ossUrl throws at endsWith.
     */
    public String getRealVideoUrl()
    {
        String url;
        if(ossUrl.endsWith("m3u8")){
            url=P2pClient.getInstance().getPlayUrl(YSConfig.getInstance().p2pName,ossUrl,"hls");
        }else{
            url=P2pClient.getInstance().getPlayUrl(YSConfig.getInstance().p2pName,ossUrl,"vod");
        }
        Log.d("VideoInfoBean", "getRealVideoUrl: src url = "+ossUrl);
        Log.d("VideoInfoBean", "getRealVideoUrl: real url = "+url);
        // the URL was not converted, so report it
        if(TextUtils.equals(ossUrl,url)){
            HttpUtil.reportError(ossUrl);
        }
        return url;
    }

    /**
     * The default of -1 gives -1000 here.
     */
    public long getRemainTimeMillis()
    {
        return remainTime * 1000;
    }

    public int getRemainTimeSecond(){
        return remainTime;
    }

    public void setRemainTime(int remainTime)
    {
        this.remainTime = remainTime;
    }

    public long getRecordTimeMillis() {
        return recordTime * 1000L;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getUpName()
    {
        return upName;
    }

    public void setUpName(String upName)
    {
        this.upName = upName;
    }

    @Override
    public boolean equals(Object object) {
        // Matches on id alone, like Album.equals.
        return object != null && object instanceof Episode && id == ((Episode) object).getId();
    }
}
