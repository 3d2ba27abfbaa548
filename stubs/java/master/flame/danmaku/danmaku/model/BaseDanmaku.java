package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment.
 */
public class BaseDanmaku {

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int borderColor;
    public int padding;
    public byte priority;
    public boolean isLive;

    private long time;

    public BaseDanmaku(int type) {
    }

    /** when it appears, in ms of the video */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
