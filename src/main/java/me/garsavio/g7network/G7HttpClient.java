/*
 * Runs G7HttpRequest objects as AsyncTasks on a fixed set of thread pools, one per priority level,
 * and relays each task's lifecycle to callbacks on the main looper. getInstance builds one shared
 * instance; its constructor reads the static pool settings and installs a process-wide
 * CookieManager backed by G7CookieStore. sendRequest wraps a request in a task, links the two,
 * records the task under an increasing id and picks an executor. cancelTask uses that id to cancel
 * and forget the task.
 */
package me.garsavio.g7network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import me.garsavio.G7Annotation.Network.Http.SSLSocketFactoryEx;

public class G7HttpClient {
	/**
	 * With -1, dispatchRequest starts its search at the last executor; with 0 it starts at the
	 * first.
	 */
	public static final int MIN_PRIORITY = -1;
    public static final int MAX_PRIORITY = 0;
	private static final int DEF_PRIORITY_LEVEL = 3;
	private static final int DEF_CORE_POOL_SIZE = 2;
	private static final int DEF_MAX_POOL_SIZE = 2;
	/**
	 * These three values are read when the singleton is constructed, so setPriorityLevel,
	 * setCorePoolSize and setMaxPoolSize must run before the first getInstance call to shape the
	 * pools.
	 */
	private static int sPriorityLevel = DEF_PRIORITY_LEVEL;
	private static int sCorePoolSize = DEF_CORE_POOL_SIZE;
	/**
	 * Besides sizing the pools, this is read again on every dispatch as the "not busy" threshold.
	 */
	private static int sMaxPoolSize = DEF_MAX_POOL_SIZE;
	/**
	 * Static counter, pre-incremented on each dispatch, so the first id returned is 1.
	 */
	private static int TASK_ID = 0;
	private ThreadPoolExecutor[] mExecutors = null;
	private static Handler sHandler;
	private Context mContext;
	/**
	 * Tasks are held only weakly, so cancelTask may find an entry whose task reference is already
	 * cleared.
	 */
	protected List<Pair<Integer, WeakReference<AsyncTask>>> mTasks;

	private G7HttpClient(Context ctx) {
		mContext = ctx;
		mTasks = new ArrayList<Pair<Integer, WeakReference<AsyncTask>>>();
		mExecutors = new ThreadPoolExecutor[sPriorityLevel];
		for (int i = 0; i < mExecutors.length; ++i) {
			// Each pool has an unbounded LinkedBlockingQueue, so ThreadPoolExecutor never grows it
			// past the core size; threads above core time out after 60 seconds.
			mExecutors[i] = new ThreadPoolExecutor(sCorePoolSize,
					sMaxPoolSize, 60, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
		
		CookieManager cookieManager = new CookieManager(new G7CookieStore(ctx), CookiePolicy.ACCEPT_ALL);
		// Made the JVM-wide default, so CookieHandler.getDefault(), including the pre-Gingerbread
		// path in G7HttpRequest.execute, stores into G7CookieStore.
		CookieHandler.setDefault(cookieManager);
	}

	private static G7HttpClient sHttpClient = null;

	public static G7HttpClient getInstance(Context ctx) {
		// Only the Context passed on the first call is kept; later arguments are ignored.
		if (sHttpClient == null) {
			sHttpClient = new G7HttpClient(ctx);
			// Bound to the main looper, so every callback posted in obtainTask runs on the UI
			// thread.
			sHandler = new Handler(ctx.getMainLooper());
		}
		return sHttpClient;
	}

	public static void setPriorityLevel(int priorityLevel) {
		// Zero or negative values are ignored, keeping at least one executor.
		if(priorityLevel > 0) {	
			sPriorityLevel = priorityLevel;
		}
	}

	public static void setCorePoolSize(int corePoolSize) {
		sCorePoolSize = corePoolSize;
	}

	public static void setMaxPoolSize(int maxPoolSize) {
		sMaxPoolSize = maxPoolSize;
	}

	public int sendRequest(G7HttpRequest request,
			final G7HttpRequestCallback... callbacks) {
		return sendRequest(MAX_PRIORITY, request, callbacks);
	}

	public int sendRequest(int priority, G7HttpRequest request,
			final G7HttpRequestCallback... callbacks) {
		// Request and task refer to each other: the task runs request.execute, and the request
		// reports read progress through the task.
		G7NetAsyncTask task = obtainTask(request, callbacks);
		request.setTask(task);
		// The returned id is the key cancelTask expects.
		return dispatchRequest(task, priority);
	}

	private G7NetAsyncTask obtainTask(final G7HttpRequest request,
			final G7HttpRequestCallback... callbacks) {
		return new G7NetAsyncTask() {

			// Finds this task's entry by identity; the break stops iterating right after the
			// removal.
			protected void removeFromList() {
				for (Pair<Integer, WeakReference<AsyncTask>> item : mTasks) {
					if (item.second.get() == this) {
						mTasks.remove(item);
						break;
					}
				}
			}

			@Override
			protected void onPreExecute() {
				// Each callback is posted rather than called directly, so it runs later on the
				// main looper in registration order.
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestStart();
						}
					});
				}
			}

			@Override
			protected G7HttpResponse doInBackground(Object... params) {
				// Runs on the chosen executor's thread; failures inside the HTTP call come back
				// stored in the response.
				return request.execute();
			}

			@Override
			protected void onProgressUpdate(final Integer... values) {
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestProgress(values);
						}
					});
				}
			}

			@Override
			protected void onPostExecute(final G7HttpResponse result) {
				super.onPostExecute(result);
				// A request flagged through its own cancel() gets no return callbacks; cancelTask
				// goes through AsyncTask.cancel, which leads to onCancelled instead.
				if (request.isCanceled()) {
					return;
				}
				removeFromList();
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestReturn(result);
						}
					});
				}
			}

			@Override
			protected void onCancelled(final G7HttpResponse result) {
				super.onPostExecute(result);
				// Sets the request's flag so readInputStream stops reading and execute skips
				// storing content.
				request.cancel();
				removeFromList();
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onRequestCancelled(result);
						}
					});
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private int dispatchRequest(AsyncTask task, int priority) {
		mTasks.add(new Pair<Integer, WeakReference<AsyncTask>>(
				++TASK_ID, new WeakReference<AsyncTask>(task)));
		int minPriority = priority;
		int idx = 0;
		int min = -1;
        // MIN_PRIORITY maps to the last index, so with three levels only executor 2 is checked.
        if(MIN_PRIORITY == priority) {
            minPriority = mExecutors.length - 1;
        }
		int j = minPriority;
		// Uses the first executor, starting at the requested priority, whose active threads are
		// below sMaxPoolSize. Otherwise it falls back to the executor with the shortest queue.
		// Example: with priority 0 and three levels, executors 0, 1 and 2 are checked.
		for (; j < mExecutors.length; ++j) {
			// Because sMaxPoolSize is read here, a later setMaxPoolSize changes this test without
			// resizing existing pools.
			if (mExecutors[j].getActiveCount() < sMaxPoolSize) {
				task.executeOnExecutor(mExecutors[j]);
				return TASK_ID;
			}
			int size = mExecutors[j].getQueue().size();
			if (min < 0 || size < min) {
				min = size;
				idx = j;
			}
		}
		// If the loop never ran, as with a priority at or above the number of levels, idx stays 0
		// and the first executor is used.
		task.executeOnExecutor(mExecutors[idx]);
		return TASK_ID;
	}

	/**
	 * Unknown ids are ignored; cancel(true) may interrupt a running task, and the entry is removed
	 * even when the weak reference is already cleared.
	 */
	public void cancelTask(int taskId) {
		for (Pair<Integer, WeakReference<AsyncTask>> item : mTasks) {
			if (item.first.intValue() == taskId) {
				AsyncTask task = item.second.get();
				if (task != null) {
					task.cancel(true);
				}
				mTasks.remove(item);
				break;
			}
		}
	}

	public void setUserAgent(String ua) {
		// Sets the process-wide http.agent property; G7HttpRequest.execute sends a User-Agent
		// header only from getUserAgent.
		System.setProperty("http.agent", ua);
	}

	public void setSSLKeyStore(KeyStore ks) {
		try {
			// If building the factory throws, the exception is dropped and the previous default
			// factory stays in place.
			SSLSocketFactoryEx reqFactory = new SSLSocketFactoryEx(ks);
			HttpsURLConnection
					.setDefaultSSLSocketFactory(reqFactory.getSSLSocketFactory());
		} catch (Exception e) {

		}
	}

	public void setSSLVerifier(HostnameVerifier hostnameVerifier) {
		// Also governs G7HttpRequest's OkHttp client, whose verifier delegates to this default.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	}

}
