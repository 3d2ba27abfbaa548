package master.flame.danmaku.b.a;

/**
 * Stand-in for DanmakuFlameMaster's IllegalDataException (name as the app uses it).
 */
public class b_2 extends Exception {

    public b_2(Throwable cause) {
        super(cause);
    }
}
