/*
 * Holds one Volley request queue and an image loader backed by BitmapCache. init creates the
 * instance once, getInstance hands it out, and shutdown stops the queue and clears the instance.
 * pause and restart stop and start the same queue while keeping the instance.
 */
package me.garsavio.Pedometer.base.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import me.garsavio.Pedometer.base.cache.BitmapCache;

public class WebScheduler {
	
	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	private static WebScheduler sInstance;

	private WebScheduler(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		mRequestQueue.start();
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
	}

	public static WebScheduler init(Context context) {
		if (sInstance == null) {
			// Using the application context keeps the singleton from holding an Activity; later
			// calls ignore their context and return the existing instance.
			sInstance = new WebScheduler(context.getApplicationContext());
		}
		return sInstance;
	}
	
	/**
	 * Throws NullPointerException if no instance exists. Afterwards getInstance returns null until
	 * init runs again.
	 */
	public static void shutdown() {
		sInstance.mRequestQueue.stop();
		sInstance = null;
	}

	/**
	 * Returns null before init and after shutdown.
	 */
	public static WebScheduler getInstance() {
		return sInstance;
	}

	@SuppressWarnings({ "rawtypes"})
	public void cancelOperation(Object tag) {
		// Cancels each queued or running request whose tag is this same object.
		mRequestQueue.cancelAll(tag);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void pause() {
		// Unlike shutdown, this keeps the instance, so restart can resume the same queue.
		mRequestQueue.stop();
	}

	public void restart() {
		mRequestQueue.start();
	}

	@SuppressWarnings({"rawtypes"})
	public void sendOperation(Request request) {
		// The request runs asynchronously, and results reach the listeners attached to the request
		// itself.
		mRequestQueue.add(request);
		request.getUrl();
	}
}
