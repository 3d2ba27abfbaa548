/*
 * Overlays scrolling comments (danmaku) on top of video. The constructor inflates the layout, and
 * initDanmaku then builds one DanmakuContext, parses the bundled raw comments and prepares the
 * view; the view's prepared callback starts drawing. Callers then drive it by play time through
 * start, seekTo, pauseDanmaku and the show and hide calls, and add items with sendDanmaku or
 * sendColoredDanmaku, which take new items from that same context's factory. The drawCallback
 * proxy, attached to the context, starts a background thread for each spanned item. That thread
 * swaps the item's text for an icon-plus-label span and asks the view to redraw it. After
 * release() drops the view, the methods that check for a null view do nothing.
 */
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

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.IOUtils;

/**
 * Hosts the view inflated from ys_view_danmaku. danmakuView stays null if the layout has no
 * sv_danmaku, and again after release(). Only some methods check for that; start, hideDanmaku,
 * showDanmaku, isDanmakuHidden, seekTo and getCurrentPlayTime need it set.
 */
public class DanmakuPlayerView extends LinearLayout {
    private IDanmakuView danmakuView;
    /**
     * Created in initDanmaku even when the view is missing, so sendDanmaku can always reach its
     * factory before checking the view.
     */
    private DanmakuContext danmakuContext;
    /**
     * Built only when the view exists, and handed to prepare together with danmakuContext.
     */
    private BaseDanmakuParser danmakuParser;
    /**
     * Installed through setCacheStuffer in initDanmaku. Only items whose text is Spanned are
     * changed here; plain string items are left alone, and fromWorkerThread is not consulted.
     */
    private BaseCacheStuffer.Proxy drawCallback = new BaseCacheStuffer.Proxy() {

        // Cached after the first successful fetch and reused for later items; while it is null,
        // each spanned item starts its own fetch.
        private Drawable favicon;

        @Override
        public void releaseResource(BaseDanmaku danmaku) {}

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
                // The network fetch runs on its own thread, so prepareDrawing returns at once and
                // the caller is not blocked on the connection.
                new Thread() {
                    @Override
                    public void run() {
                        InputStream stream = null;
                        Drawable drawable = favicon;
                        if (drawable == null) {
                            try {
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                stream = url.openConnection().getInputStream();
                                // createFromStream returns null for data it cannot decode, which
                                // leaves favicon unset and skips the text swap below.
                                drawable = BitmapDrawable.createFromStream(stream, "bitmap");
                                favicon = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(stream);
                            }
                        }
                        if (drawable != null) {
                            // A drawable's bounds start empty, and ImageSpan draws it at its
                            // bounds, so without a fixed 100 by 100 size the icon would not show.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = buildMixedText(drawable);
                            // The original text is replaced, not extended, so every spanned item
                            // ends up showing the same icon and label.
                            danmaku.text = spannable;
                            // release() may have cleared the view while this thread was fetching, so
                            // the field is read once.
                            IDanmakuView view = danmakuView;
                            if (view != null) {
                                view.invalidateDanmaku(danmaku, false);
                            }
                        }
                    }
                }.start();
            }
        }
    };

    /**
     * Inflation must come first, because initDanmaku looks up sv_danmaku among the children just
     * added to this layout.
     */
    public DanmakuPlayerView(Activity activity) {
        super(activity);
        LayoutInflater.from(getContext()).inflate(R.layout.ys_view_danmaku, this);

        initDanmaku();
    }

    /**
     * Starts drawing at the given play position, which lines the comment clock up with the video,
     * unlike the argument-free start() in the prepared callback.
     */
    public void start(long time) {
        danmakuView.start(time);
    }

    public boolean isDanmakuPaused() {
        // With no danmaku view this reports paused, so callers skip the danmaku sync.
        return danmakuView == null ? true : danmakuView.isPaused();
    }

    public void pauseDanmaku() {
        // A pause requested before preparation finishes is skipped, so the prepared callback will
        // still start the view afterwards.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void clearDanmaku() {
        // Removes the items already added, including those parsed from the raw resource; does
        // nothing once released.
        if (danmakuView != null) {
            danmakuView.removeAllDanmakus(false);
        }
    }

    public void hideDanmaku() {
        danmakuView.hide();
    }

    public void showDanmaku() {
        danmakuView.show();
    }

    public boolean isDanmakuHidden() {
        return !danmakuView.isShown();
    }

    public void setIsBuffering(boolean buffering) {
    }

    public void seekTo(long time) {
        // Boxes the time because the view's seekTo takes a Long.
        danmakuView.seekTo(Long.valueOf(time));
    }

    public long getCurrentPlayTime() {
        // Negative clock readings, such as before the view has started, come back as 0.
        return danmakuView.getCurrentTime() > 0 ? danmakuView.getCurrentTime() : 0;
    }

    /**
     * Builds the replacement text. The placeholder word is covered by an ImageSpan so the icon is
     * drawn in its place, then a fixed label follows, then a semi-transparent background span
     * covers everything. Example: 6 placeholder characters plus 4 label characters give a
     * length-10 string whose background runs from 0 to 10.
     */
    private SpannableStringBuilder buildMixedText(Drawable drawable) {
        String text = "bitmap";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Covering exactly 0 to 6 with INCLUSIVE_EXCLUSIVE keeps the label appended next out of
        // the image span.
        builder.setSpan(new ImageSpan(drawable), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("图文混排");
        builder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * setCallback runs before prepare, so the prepared event finds the callback that starts
     * drawing. The context is built whether or not the view exists.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Key 1 is the item type that sendDanmaku and sendColoredDanmaku create, so their items
        // are held to 5 lines.
        maxLinesPair.put(1, 5);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Only types 1 and 5 get an entry in the map passed to preventOverlapping.
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // A missing sv_danmaku gives null here, which skips all of the view setup below while
        // still creating the context.
        danmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

        // 设置最大行数
        danmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so the same text sent twice shows twice. The speed factor 2.0,
        // text scale 1.2 and margin 40 apply to every item, and drawCallback is hooked in through
        // the SpannedCacheStuffer.
        danmakuContext.setDanmakuStyle(2, new float[] { 3 }).setDuplicateMergingEnabled(false).setScrollSpeedFactor(2.0f)
                .setScaleTextSize(1.2f).setCacheStuffer(new SpannedCacheStuffer(), drawCallback).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair).setDanmakuMargin(40);
        if (danmakuView != null) {
            // The bundled comments become the first items shown, alongside anything added later.
            danmakuParser = createParser(getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void prepared() {
                    // Starts drawing as soon as preparation completes, so items move even before a
                    // caller lines them up with video through start(time) or seekTo.
                    danmakuView.start();
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                    // 这里判断若有弹幕，执行事件
                    boolean result = false;
                    // Only the last item of the clicked set is looked at; the click counts as
                    // handled only when there was such an item.
                    BaseDanmaku danmaku = danmakus.last();
                    if (danmaku != null) {
                        Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + danmaku.text);
                        result = true;
                    }
                    return result;
                }

                @Override
                public boolean onViewClick(IDanmakuView danmakuView) {
                    return false;
                }

                @Override
                public boolean onDanmakuLongClick(IDanmakus danmakus) {
                    return false;
                }
            });
            // Preparation uses the parser and context built above; the prepared callback then
            // fires.
            danmakuView.prepare(danmakuParser, danmakuContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * A null stream gives a parser whose parse() builds a fresh Danmakus instance instead of loading any
     * data.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // The loader reads the whole stream up front, and the parser then takes its data source.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            // A load failure is only logged, and the parser is still built from whatever
            // loader.getDataSource() holds.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }

        BaseDanmakuParser parser = new DanmakuParser();
        // Gives the parser the loaded data before prepare consumes it.
        parser.load(loader.getDataSource());

        return parser;
    }

    /**
     * Clearing the field is what the null checks and the drawing thread's single read depend on; a
     * second call finds null and does nothing.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * Returns silently when no item is available or the view is gone. This is identical to
     * sendColoredDanmaku except that borderColor is TRANSPARENT here and GREEN there.
     */
    public void sendDanmaku(long time, String text) {
        // The item comes from the context's factory; if there is no item or no view, nothing is
        // added.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = false;
        danmaku.setTime(time);
        // Text size is the px30_dp dimension converted to whole pixels.
        danmaku.textSize = getResources().getDimensionPixelSize(R.dimen.px30_dp);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        // A transparent border means no visible frame is drawn around the text.
        danmaku.borderColor = Color.TRANSPARENT;

        // The item is queued at the time set above on the view's clock.
        danmakuView.addDanmaku(danmaku);
    }

    public void sendColoredDanmaku(long time, String text) {
        // Built the same way as in sendDanmaku, so a change to one usually belongs in both.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = false;
        danmaku.setTime(time);
        danmaku.textSize = getResources().getDimensionPixelSize(R.dimen.px30_dp);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = Color.GREEN;

        danmakuView.addDanmaku(danmaku);
    }
}
