package master.flame.danmaku.b.b.a;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.b.b.d;
import master.flame.danmaku.b.b.l;

/**
 * Stand-in for DanmakuFlameMaster's Danmakus (name as the app uses it): a list of comments.
 */
public class f implements l {

    public final List<d> items = new ArrayList<>();

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public d d() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
