package master.flame.danmaku.b.b;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (field names as the app uses them): one comment.
 */
public class d {

    /** text */
    public CharSequence b;
    /** textColor */
    public int f;
    /** textShadowColor */
    public int i;
    /** textSize */
    public float k;
    /** borderColor */
    public int l;
    /** padding */
    public int m;
    /** priority */
    public byte n;
    /** isLive */
    public boolean x;

    private long time;

    public d(int type) {
    }

    /** setTime: when it appears, in ms of the video */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
