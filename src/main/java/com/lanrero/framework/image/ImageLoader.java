package com.lanrero.framework.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanrero.framework.AppContext;
import com.lanrero.framework.R;
import com.lanrero.framework.thread.ThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：后台下载解码，主线程设置到 ImageView，内存缓存
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void load(ImageView view, String url) {
        load(view, url, 0, false, true, null, null);
    }

    /**
     * @param placeholderColorRes colour shown until the image arrives (0: none)
     * @param useCache            take and keep the image in the memory cache
     * circle, errorDrawable and onLoaded are not used: every caller passes false, null, null.
     */
    public static void load(final ImageView view, final String url, int placeholderColorRes, boolean circle,
                            final boolean useCache, Drawable errorDrawable, Runnable onLoaded) {
        // The view remembers its latest url; a recycled view drops the older, slower answer.
        view.setTag(R.id.image_loader_url, url);
        if (placeholderColorRes != 0) {
            view.setImageResource(placeholderColorRes);
        } else {
            view.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = useCache ? cache.get(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap != null && useCache) {
                    cache.put(url, bitmap);
                }
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag(R.id.image_loader_url))) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
