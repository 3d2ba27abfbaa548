package com.lanrero.sdk.player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanrero.sdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import master.flame.danmaku.b.b.a.k;
import master.flame.danmaku.b.b.l;

/**
 * Hosts the view inflated from ys_view_danmaku. danmakuView stays null if the layout has no
 * sv_danmaku, and again after release(). Only some methods check for that; seekTo, restart, pause,
 * isDanmakuHidden, setDanmakuTime and getCurrentPlayTime need it set.
 */
public class DanmakuPlayerView extends LinearLayout {
    private master.flame.danmaku.a.f danmakuView;
    private master.flame.danmaku.b.b.a.d danmakuContext;
    private master.flame.danmaku.b.c.a_2 danmakuParser;
    /**
     * Only items whose text is Spanned are rewritten; plain String items are drawn as they are.
     * The work runs on a new thread so the network read never blocks the caller.
     */
    private master.flame.danmaku.b.b.a.b_2.a_2 drawCallback = new master.flame.danmaku.b.b.a.b_2.a_2() {

        private Drawable favicon;

        @Override
        public void a(master.flame.danmaku.b.b.d danmaku) {}

        @Override
        public void a(final master.flame.danmaku.b.b.d danmaku, boolean fromWorkerThread) {
            if (danmaku.b instanceof Spanned) {
                new Thread() {
                    @Override
                    public void run() {
                        InputStream stream = null;
                        // The icon is cached after the first successful fetch. Until one succeeds,
                        // every Spanned item starts its own fetch.
                        Drawable drawable = favicon;
                        if (drawable == null) {
                            try {
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                stream = url.openConnection().getInputStream();
                                drawable = BitmapDrawable.createFromStream(stream, "bitmap");
                                favicon = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and on failure. stream is still null here when
                                // opening the URL failed.
                                master.flame.danmaku.b.e.b_2.c(stream);
                            }
                        }
                        // If the fetch failed, the item keeps its original text.
                        if (drawable != null) {
                            // ImageSpan takes its size from the drawable bounds, so without this
                            // the image would take up no space.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = buildMixedText(drawable);
                            danmaku.b = spannable;
                            // release() may have cleared the view while this thread was fetching, so
                            // the field is read once.
                            master.flame.danmaku.a.f view = danmakuView;
                            if (view != null) {
                                view.a(danmaku, false);
                            }
                        }
                    }
                }.start();
            }
        }
    };

    public DanmakuPlayerView(Activity activity) {
        super(activity);
        LayoutInflater.from(getContext()).inflate(R.layout.ys_view_danmaku, this);

        initDanmaku();
    }

    public void seekTo(long time) {
        danmakuView.a(time);
    }

    public boolean isDanmakuPrepared() {
        // With no danmaku view this reports prepared, so callers that wait for readiness are not
        // held up.
        return danmakuView == null ? true : danmakuView.b();
    }

    public void startDanmaku() {
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }

    public void hideDanmaku() {
        if (danmakuView != null) {
            danmakuView.c(false);
        }
    }

    public void restartDanmaku() {
        danmakuView.g();
    }

    public void pauseDanmaku() {
        danmakuView.f();
    }

    public boolean isDanmakuHidden() {
        return !danmakuView.isShown();
    }

    public void setIsBuffering(boolean buffering) {
    }

    public void setDanmakuTime(long time) {
        danmakuView.a(Long.valueOf(time));
    }

    public long getCurrentPlayTime() {
        // Negative times are clamped to 0.
        return danmakuView.getCurrentTime() > 0 ? danmakuView.getCurrentTime() : 0;
    }

    /**
     * "bitmap" is only a placeholder. The ImageSpan over its 6 chars draws the image in their
     * place, and the label is then appended after it. The background span covers the whole result,
     * 6 + 4 = 10 chars. The colour is #AARRGGBB, so alpha 0x8A makes it about 54% opaque.
     */
    private SpannableStringBuilder buildMixedText(Drawable drawable) {
        String text = "bitmap";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ImageSpan(drawable), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("图文混排");
        builder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 5);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // Everything that uses the view below is guarded by the null check that follows.
        danmakuView = (master.flame.danmaku.a.f) findViewById(R.id.sv_danmaku);

        // 设置最大行数
        danmakuContext = master.flame.danmaku.b.b.a.d.a();
        // The context is built even without a view, so sendDanmaku can still take items from it.
        danmakuContext.a(2, new float[] { 3 }).a(false).b(2.0f).a(1.2f).a(new k(), drawCallback).a(maxLinesPair)
                .b(overlappingEnablePair).a(40);
        if (danmakuView != null) {
            danmakuParser = createParser(getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a(master.flame.danmaku.b.b.f timer) {
                }

                @Override
                public void b() {
                    danmakuView.c();
                }

                @Override
                public void a(master.flame.danmaku.b.b.d danmaku) {
                }

                @Override
                public void a() {
                }
            });
            danmakuView.setOnDanmakuClickListener(new master.flame.danmaku.a.f.a_2() {
                @Override
                public boolean a(l danmakus) {
                    Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.a());
                    // 这里判断若有弹幕，执行事件
                    boolean result = false;
                    master.flame.danmaku.b.b.d danmaku = danmakus.d();
                    if (danmaku != null) {
                        Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + danmaku.b);
                        result = true;
                    }
                    return result;
                }

                @Override
                public boolean a(master.flame.danmaku.a.f danmakuView) {
                    return false;
                }

                @Override
                public boolean b(l danmakus) {
                    return false;
                }
            });
            danmakuView.a(danmakuParser, danmakuContext);
            danmakuView.b(false);
            danmakuView.a(true);
        }
    }

    /**
     * A null stream gives a parser whose b() builds a fresh f instance instead of loading any
     * data.
     */
    private master.flame.danmaku.b.c.a_2 createParser(InputStream stream) {

        if (stream == null) {
            return new master.flame.danmaku.b.c.a_2() {

                @Override
                protected l b() {
                    return new master.flame.danmaku.b.b.a.f();
                }
            };
        }

        master.flame.danmaku.b.a.a_2 loader = master.flame.danmaku.b.a.a.c.a(master.flame.danmaku.b.a.a.c.a);
        try {
            // A load failure is only logged, and the parser is still built from whatever
            // loader.a() holds.
            loader.a(stream);
        } catch (master.flame.danmaku.b.a.b_2 e) {
            e.printStackTrace();
        }

        master.flame.danmaku.b.c.a_2 parser = new DanmakuParser();
        parser.a(loader.a());

        return parser;
    }

    public void release() {
        if (danmakuView != null) {
            // Clearing the field turns the guarded calls into no-ops and lets a pending icon
            // thread skip its redraw.
            danmakuView.e();
            danmakuView = null;
        }
    }

    /**
     * Returns silently when no item is available or the view is gone. This is identical to
     * sendColoredDanmaku except that field l is TRANSPARENT here and GREEN there.
     */
    public void sendDanmaku(long time, String text) {
        master.flame.danmaku.b.b.d danmaku = danmakuContext.t.a(1);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.b = text;
        danmaku.m = 5;
        danmaku.n = 0;
        danmaku.x = false;
        danmaku.d(time);
        danmaku.k = getResources().getDimensionPixelSize(R.dimen.px30_dp);
        danmaku.f = Color.WHITE;
        danmaku.i = 0;
        danmaku.l = Color.TRANSPARENT;

        danmakuView.a(danmaku);
    }

    public void sendColoredDanmaku(long time, String text) {
        master.flame.danmaku.b.b.d danmaku = danmakuContext.t.a(1);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.b = text;
        danmaku.m = 5;
        danmaku.n = 0;
        danmaku.x = false;
        danmaku.d(time);
        danmaku.k = getResources().getDimensionPixelSize(R.dimen.px30_dp);
        danmaku.f = Color.WHITE;
        danmaku.i = 0;
        danmaku.l = Color.GREEN;

        danmakuView.a(danmaku);
    }
}
