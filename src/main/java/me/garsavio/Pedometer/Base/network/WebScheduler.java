package me.garsavio.Pedometer.base.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import me.garsavio.Pedometer.base.cache.BitmapCache;

/**
 * Holds one process-wide request queue and image loader.
 */
public class WebScheduler {
	
	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	private static WebScheduler sInstance;

	private WebScheduler(Context context) {
		mRequestQueue = Volley.a(context);
		mRequestQueue.a();
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
	}

	/**
	 * Stores the application context so the singleton does not hold an activity. Later calls
	 * ignore their context and return the existing instance.
	 */
	public static WebScheduler createInstance(Context context) {
		if (sInstance == null) {
			sInstance = new WebScheduler(context.getApplicationContext());
		}
		return sInstance;
	}
	
	/**
	 * Throws NullPointerException if no instance exists. Afterwards getInstance returns null until
	 * createInstance runs again.
	 */
	public static void destroyInstance() {
		sInstance.mRequestQueue.b();
		sInstance = null;
	}

	/**
	 * Returns null before createInstance and after destroyInstance.
	 */
	public static WebScheduler getInstance() {
		return sInstance;
	}

	@SuppressWarnings({ "rawtypes"})
	public void cancelOperation(Object tag) {
		mRequestQueue.a(tag);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void pause() {
		mRequestQueue.b();
	}

	public void restart() {
		mRequestQueue.a();
	}

	@SuppressWarnings({"rawtypes"})
	public void sendOperation(Request request) {
		mRequestQueue.a(request);
		request.getUrl();
	}
}
