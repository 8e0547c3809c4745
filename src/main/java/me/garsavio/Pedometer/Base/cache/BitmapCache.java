package me.garsavio.Pedometer.base.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader: the least recently used bitmaps go first once they fill
 * an eighth of the app's memory class.
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> mCache;

	public BitmapCache(Context context) {
		int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		mCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
