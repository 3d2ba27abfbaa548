/*
 * Loads images by URL through ImageCache and reports results on the main thread through
 * ImageLoadCallback. ImageCache.init runs first on each call, because every later lookup relies on
 * it. load reports an empty URL as a failure. It then reuses a bitmap when both a disk file named
 * by the URL's MD5 hex and a live in-memory copy exist, and otherwise fetches. display wraps load
 * to show the result in an ImageView held through a weak reference.
 */
package com.mob.bbssdk.gui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mob.bbssdk.util.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageLoader {

	/** 加载图像。成功时回调本地绝对路径，失败时本地路径为空
	 * type 用来标识该加载事件的具体类型，会原样传给回调
	 */
	public static void load(Context context, final int type, final String url, 
			final ImageLoadCallback callback) {
		com.mob.tools.views.ImageCache.init(context);
		if (TextUtils.isEmpty(url)) {
			// An empty URL is still reported through the main handler, so the callback never runs
			// inside the load call itself.
			new com.mob.tools.util.MainHandler().sendEmptyMessage(0, new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					callback.onImageLoaded(false, type, url, null, null);
					return false;
				}
			});
			return;
		}
		
		// The disk cache file name is the MD5 hex of the URL in the image cache folder.
		final File file = new File(com.mob.tools.util.ResourceLookup.getImageCacheFolder(context), com.mob.tools.util.CryptoUtils.md5Hex(url));
		if (file.exists()) {
			final Bitmap bmp = com.mob.tools.views.ImageCache.getCachedBitmap(url);
			// A file on disk alone is not enough. The in-memory bitmap must also be present and
			// not recycled, or the image is fetched again.
			if (bmp != null && !bmp.isRecycled()){
				// 可用的图片
				new com.mob.tools.util.MainHandler().sendEmptyMessage(0, new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						callback.onImageLoaded(true, type, url, file.getAbsolutePath(), bmp);
						return false;
					}
				});
				return;
			}
		}
		
		// 没有图片，或者图片已经被清理了
		com.mob.tools.views.ImageCache.load(url, new com.mob.tools.views.ImageCache.FetchListener() {
			
			@Override
			public void onFetched(final String url, final Bitmap bmp) {
				new com.mob.tools.util.MainHandler().sendEmptyMessage(0, new Handler.Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						// Success requires both the cached file on disk and a non-null fetched
						// bitmap.
						if (file.exists() && bmp != null) {
							callback.onImageLoaded(true, type, url, file.getAbsolutePath(), bmp);
						}else {
							callback.onImageLoaded(false, type, url, null, null);
						}
						return false;
					}
					
				});
			}

		});
	}
	
	
	/** 加载图片并显示到ImageView中 */
	public static void display(String url, final ImageView imageView) {
		if (StringUtils.isEmpty(url) || imageView == null) {
			return;
		}
		
		// A weak reference lets the view be collected while a fetch is still pending.
		final WeakReference<ImageView> ref = new WeakReference<ImageView>(imageView);
		load(imageView.getContext(), 0, url, new ImageLoadCallback() {
			
			@Override
			public void onImageLoaded(boolean success, int type, String url, String file,
					Bitmap bmp) {
				ImageView img = ref.get();
				if (img != null) {
					// On failure bmp is null, so the view's image is cleared.
					img.setImageBitmap(bmp);
				}
			}
		});
	}
	
	
	public interface ImageLoadCallback {
		void onImageLoaded(boolean success, int type, String url, String file, Bitmap bmp);
	}
	
}
