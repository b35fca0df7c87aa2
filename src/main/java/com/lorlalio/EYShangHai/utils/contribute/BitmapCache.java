/*
 * Loads album thumbnails in the background and keeps them in a path-keyed map of soft references,
 * so the system may reclaim them under memory pressure. displayBmp checks the map under the lock
 * on imageCache. On a hit it calls the callback at once on the caller's thread. Otherwise a new
 * thread decodes the bitmap, stores it with put and posts the callback to the main thread through
 * h.
 */
package com.lorlalio.EYShangHai.utils.contribute;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册缩略图的异步加载与缓存
 */
public class BitmapCache {

	/**
	 * Bound to the main looper, so a background decode always delivers its callback on the UI
	 * thread.
	 */
	private final Handler h = new Handler(Looper.getMainLooper());
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private void put(String path, Bitmap bmp) {
		if (!TextUtils.isEmpty(path) && bmp != null) {
			synchronized (imageCache) {
				imageCache.put(path, new SoftReference<Bitmap>(bmp));
			}
		}
	}

	/**
	 * 先用缩略图，没有时按原图缩小；回调的params[0]为原图路径
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// The cache key is the thumbnail path when present, else the source path, and the worker
		// stores under the same key, so a repeat call with the same pair is a hit.
		final String path = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		SoftReference<Bitmap> ref;
		synchronized (imageCache) {
			ref = imageCache.get(path);
		}
		if (ref != null) {
			Bitmap bmp = ref.get();
			if (bmp != null) {
				if (callback != null) {
					callback.imageLoad(iv, bmp, sourcePath);
				}
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap thumb = null;
				try {
					if (!TextUtils.isEmpty(thumbPath)) {
						thumb = BitmapFactory.decodeFile(thumbPath);
					}
					if (thumb == null) {
						// Only when the thumbnail path is empty or fails to decode does the worker
						// fall back to Bimp.revitionImageSize on the source path.
						thumb = Bimp.revitionImageSize(sourcePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed decode leaves thumb null; put skips it, but the callback still runs
				// with a null bitmap.
				put(path, thumb);
				final Bitmap result = thumb;
				if (callback != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoad(iv, result, sourcePath);
						}
					});
				}
			}
		}.start();
	}
}
