/*
 * Holds one album's catalogue data and its ordered list of Episode entries, and turns raw fields
 * into display text. The selected episode is tracked by its label string in the episode field.
 * getCurrentVideo, getLastVideo and getNextVideo find an entry by scanning videoList for that
 * label. getEpisode seeds the label from the current video when it is empty, so calling it first
 * makes the neighbour lookups work on a fresh album. displayTp picks the style (1 movie, 2 TV, 3
 * arts), and the format methods use it to choose the "集" or "期" wording.
 */
package com.lanrero.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The data entity for an album.
 * Its playable videos are held in {@link #videoList}; each item is an {@link Episode}.
 */
@SuppressWarnings("WeakerAccess")
public class Album extends BaseBean implements Serializable
{
    /**
     * The ID of an album.
     */
    private long id;

    /**
     * The name of an album.
     */
    private String name;

    /**
     * The path of a horizontal-style picture.
     */
    private String coverUrlH;

    /**
     * The path of a vertical-style picture.
     */
    private String coverUrlV;

    /**
     * Total episode count; getEpisodeInfo compares it with the size of videoList to decide whether
     * the album is complete.
     */
    private int episodeAll;

    /**
     * Latest episode label as text; an empty value makes getEpisodeInfo return null and
     * getEpisodeNowFormat return "" unless isEnd is set.
     */
    private String episodeNow;

    /**
     * The episode currently selected from {@link #videoList}.
     */
    private String episode;

    private boolean isEnd;

    private String updateDes;

    private ChannelType type;

    private int state;

    /**
     * Style code read by isMovieStyle (1), isTVStyle (2) and isArtsStyle (3); any other value gets
     * "" from the format methods.
     */
    private int displayTp;

    private long publishTime;
    /**
     * Stored in tenths: 85 is shown as "评分8.5" by getScoreStr.
     */
    private int score;
    /**
     * Seconds since the epoch; getScreenTimeToYear multiplies by 1000 before formatting.
     */
    private long screenTime;
    private String district;
    private String description;
    private String cast;
    private String director;
    private String language;

    private List<Episode> videoList;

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

    public int getEpisodeAll()
    {
        return episodeAll;
    }

    public void setEpisodeAll(int episodeAll)
    {
        this.episodeAll = episodeAll;
    }

    public String getEpisodeNow()
    {
        return episodeNow;
    }

    public void setEpisodeNow(String episodeNow)
    {
        this.episodeNow = episodeNow;
    }

    /**
     * Lazily fills an empty label from getCurrentVideo, which falls back to the first entry, and
     * caches it in the field. Later calls and the neighbour lookups then use that cached value.
     */
    public String getEpisode()
    {
        if (TextUtils.isEmpty(episode)) {
            if (getCurrentVideo() != null) {
                episode = getCurrentVideo().getEpisode();
            }
        }
        return episode;
    }

    public void setEpisode(String episode)
    {
        this.episode = episode;
    }

    public boolean isEnd()
    {
        return isEnd;
    }

    public void setEnd(boolean end)
    {
        isEnd = end;
    }

    public String getUpdateDes()
    {
        return updateDes;
    }

    public void setUpdateDes(String updateDes)
    {
        this.updateDes = updateDes;
    }

    public int getDisplayTp(){
        return displayTp;
    }

    public void setDisplayTp(int displayTp){
        this.displayTp = displayTp;
    }

    public int getState(){
        return state;
    }

    public void setState(int state){
        this.state = state;
    }

    public ChannelType getType()
    {
        return type;
    }

    public void setType(ChannelType type)
    {
        this.type = type;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty one stored in the field, so
     * items added to the result stay with the album.
     */
    public List<Episode> getVideoList()
    {
        if(videoList==null){
            videoList=new ArrayList<>();
        }
        return videoList;
    }

    public void setVideoList(List<Episode> videoList)
    {
        this.videoList = videoList;
    }

    /**
     * Returns the first entry whose label equals the episode field, else the first entry, else
     * null when the list is null or empty. With labels "1","2","3" and episode "5", it returns the
     * "1" entry.
     */
    public Episode getCurrentVideo()
    {
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (TextUtils.equals(episode, videoList.get(i).getEpisode())) {
                    return videoList.get(i);
                }
            }
            if (videoList.size() > 0) {
                return videoList.get(0);
            }
        }
        return null;
    }

    /**
     * Reads the raw field with no fallback: an unmatched label, or a match at index 0, gives null.
     * With labels "1","2","3" and episode "2", it returns "1".
     */
    public Episode getLastVideo()
    {
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (TextUtils.equals(episode, videoList.get(i).getEpisode())) {
                    if (i > 0) {
                        return videoList.get(i - 1);
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Mirrors getLastVideo one step forward: with labels "1","2","3", episode "2" gives "3", while
     * "3" or an unmatched label gives null.
     */
    public Episode getNextVideo()
    {
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (TextUtils.equals(episode, videoList.get(i).getEpisode())) {
                    if (i + 1 < videoList.size()) {
                        return videoList.get(i + 1);
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public String getDistrict()
    {
        return district;
    }

    public void setDistrict(String district)
    {
        this.district = district;
    }

    public long getScreenTime()
    {
        return screenTime;
    }

    public void setScreenTime(long screenTime)
    {
        this.screenTime = screenTime;
    }


    public long getPublishTime()
    {
        return publishTime;
    }

    public void setPublishTime(long publishTime)
    {
        this.publishTime = publishTime;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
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

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public boolean isTVStyle()
    {
        return displayTp == 2;
    }

    public boolean isMovieStyle()
    {
        return displayTp == 1;
    }

    public boolean isArtsStyle()
    {
        return displayTp == 3;
    }

    /**
     * Identity is the id alone, so two Album objects with the same id but different data compare
     * equal.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof Album && ((Album) object).getId() == getId();
    }

    //格式化显示评分
    public String getScoreStr()
    {
        // Zero means unrated and yields null rather than text. Dividing by 10f keeps one decimal.
        if (score == 0) {
            return null;
        }
        return "评分" + score / 10f;
    }

    //格式化显示上映时间
    public String getScreenTimeToYear()
    {
        if (screenTime == 0) {
            return null;
        }
        // The year is formatted with the China locale in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
        return sdf.format(new Date(screenTime * 1000));
    }

    //格式化集数／期数文本
    public String getEpisodeNowFormat()
    {
        // Without a latest label and with the album not ended, there is nothing to show. An ended
        // album still gets the total-count text below.
        if (TextUtils.isEmpty(episodeNow) && !isEnd) {
            return "";
        }
        if (isTVStyle()) {
            if (isEnd) {
                return "全" + episodeAll + "集";
            } else {
                return "更新至" + episodeNow + "集";
            }
        } else if (isArtsStyle()) {
            if (isEnd) {
                return "全" + episodeAll + "期";
            } else {
                return "更新至" + episodeNow + "期";
            }
        }
        return "";
    }

    //格式化全部集数／期数文本
    public String getEpisodeAllFormat()
    {
        if (episodeAll == 0) {
            return "";
        }
        if (isTVStyle()) {
            return "共" + episodeAll + "集";
        } else if (isArtsStyle()) {
            return "共" + episodeAll + "期";
        }
        return "";
    }

    /**
     * For TV style, the album counts as complete when the list size equals episodeAll: 30 entries
     * with episodeAll 30 gives "30集 全". Calling getVideoList here may create and store an empty
     * list.
     */
    public String getEpisodeInfo()
    {
        if (TextUtils.isEmpty(episodeNow)) {
            return null;
        } else if (isArtsStyle()) {
            return episodeNow + "期";
        } else if (isTVStyle()) {
            if (getVideoList().size() == episodeAll) {
                return episodeAll + "集 全";
            } else {
                return "更新至" + episodeNow + "集";
            }
        }
        return "";
    }
}
