/*
 * Runs HTTP requests off the main thread through a process-wide singleton that keeps one thread
 * pool per priority level. Each request's start, progress, result or cancellation is reported to
 * its callbacks on the main looper. sendRequest wraps a request in an AsyncTask and records it
 * under a new numeric id in mTasks, and dispatchRequest then picks a pool for it. The task removes
 * its own entry when it finishes or is cancelled, and cancelTask looks entries up by id. The
 * static pool settings must be set before the first getInstance call, because the constructor
 * reads them once.
 */
package me.garsavio.G7Annotation.Network.Http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import me.garsavio.G7Annotation.Network.Http.HttpRequest.G7CookieStore;
import me.garsavio.G7Annotation.Network.Http.HttpRequest.G7CookieStore22;
import me.garsavio.G7Annotation.Network.Http.HttpRequest.G7HttpRequest;
import me.garsavio.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import me.garsavio.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import me.garsavio.G7Annotation.Network.Http.HttpRequest.OS.CookieManager;
import me.garsavio.G7Annotation.Network.Http.HttpRequest.OS.CookiePolicy;
import me.garsavio.G7Annotation.OS.AsyncTask;

/**
 * 网络请求入口类。
 * 
 * 外部入口，控制各个请求。用于设置网络访问相关的参数和管理请求。
 * 
 */
public class G7HttpClient {
    private static final int DEF_CORE_POOL_SIZE = 2; // 默认线程池大小。
    private static final int DEF_MAX_POOL_SIZE = 2;
    /**
     * Priority 0 maps to the first executor, and -1 maps to the last, lowest one.
     */
    public static final int MAX_PRIORITY = 0;
    private static final int DEF_PRIORITY_LEVEL = 3; // 默认优先级分级个数。
    public static final int MIN_PRIORITY = -1;
    private static G7HttpClient sHttpClient = null; // 单例模式。
    private static int sCorePoolSize = DEF_CORE_POOL_SIZE;
    private static int sMaxPoolSize = DEF_MAX_POOL_SIZE;
    private static int sPriorityLevel = DEF_PRIORITY_LEVEL;
    /**
     * Shared counter across all requests; it is pre-incremented, so the first id is 1.
     */
    private static int TASK_ID = 0; // 请求 ID。
    /**
     * Created together with the singleton and bound to the main looper, so every callback runs on
     * the main thread.
     */
    static Handler sHandler = null; // 消息队列。
    private Context mContext;
    protected List<Pair<Integer, WeakReference<AsyncTask>>> mTasks; // 已经发起的请求集合。
    private ThreadPoolExecutor[] mExecutors = null; // 线程池。

    private G7HttpClient(Context context) {
        this.mContext = context;
        mTasks = new ArrayList<Pair<Integer, WeakReference<AsyncTask>>>();
        // One executor per priority level, indexed by priority: 0 is the highest and length-1 the
        // lowest.
        mExecutors = new ThreadPoolExecutor[sPriorityLevel];
        for (int i = 0; i < mExecutors.length; ++i) {
            mExecutors[i] = new ThreadPoolExecutor(sCorePoolSize, sMaxPoolSize, 60,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        
        // 对cookie的支持。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // 旧版本系统上关闭 keep alive。
            System.setProperty("http.keepAlive", "false"); 
        }
        // Replaces the default CookieHandler for the whole process, persisting cookies through a
        // store built from the context; older systems get the bundled CookieManager instead of the
        // java.net one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            CookieHandler.setDefault(new CookieManager(new G7CookieStore22(context),
                    CookiePolicy.ACCEPT_ALL));
        } else {
            CookieHandler.setDefault(new java.net.CookieManager(new G7CookieStore(context),
                    java.net.CookiePolicy.ACCEPT_ALL));
        }
    }

    /**
     * 将请求分派给合适的任务池。
     * 
     * @param task 请求。
     * @param priority 优先级。
     * @return 请求 ID。
     */
    private int dispatchRequest(AsyncTask task, int priority) {
        // gen request id
        mTasks.add(new Pair<Integer, WeakReference<AsyncTask>>(++TASK_ID,
                new WeakReference<AsyncTask>(task)));

        // Tracks the shortest wait queue seen among busy executors, to use as a fallback.
        int minQueue = -1;
        int unusedExecutor = 0;

        if (-1 == priority)
            priority = mExecutors.length - 1;

        // Scans from the requested priority towards lower ones and uses the first executor with an
        // idle slot. Example with 3 executors, priority 0, all busy, and queue sizes 5, 2, 2:
        // minQueue goes to 5, then to 2 at index 1; index 2 only ties and is not taken, so the
        // task goes to executor 1.
        for (int i = priority; i < mExecutors.length; ++i) {
            if (mExecutors[i].getActiveCount() < sMaxPoolSize) {
                task.executeOnExecutor(mExecutors[i]);
                return TASK_ID;
            } else {
                int waitingTaskCount = mExecutors[i].getQueue().size();
                if (-1 == minQueue || waitingTaskCount < minQueue) {
                    minQueue = waitingTaskCount;
                    unusedExecutor = i;
                }
            }
        }

        // Every candidate was busy, so the task queues on the executor with the fewest waiting
        // tasks.
        task.executeOnExecutor(mExecutors[unusedExecutor]);
        return TASK_ID;
    }

    /**
     * The context is used only on the first call; later calls return the existing client whatever
     * context they pass.
     */
    public static G7HttpClient getInstance(Context context) {
        if (null == sHttpClient) {
            sHttpClient = new G7HttpClient(context);
            sHandler = new Handler(context.getMainLooper());
        }

        return sHttpClient;
    }

    /**
     * 从Http Request得到一个Task。
     * 
     * @param req 请求。
     * @param cbs 回调函数。
     * @return AsyncTask 对象。
     */
    private AsyncTask obtainTask(final G7HttpRequest req, final G7HttpRequestCallback... cbs) {
        return new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return executeRequest();
            }

            @Override
            protected void onPreExecute() {
                // Callbacks are posted rather than called directly, so they run on the main looper
                // in the order given.
                for (final G7HttpRequestCallback cb : cbs) {
                    sHandler.post(new Runnable() {
                        public void run() {
                            cb.onRequestStart();
                        }
                    });
                }
            }

            @Override
            protected void onPostExecute(Object arg) {
                @SuppressWarnings("unchecked")
                final G7HttpResponse res = (G7HttpResponse) arg;

                super.onPostExecute(res);

                // A canceled request skips both the entry removal and the return callback here.
                if (!req.isCanceled()) {
                    removeTask();
                    for (final G7HttpRequestCallback cb : cbs) {
                        sHandler.post(new Runnable() {
                            public void run() {
                                cb.onRequestReturn(res);
                            }
                        });
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                final Integer[] progress = (Integer[]) values;
                for (final G7HttpRequestCallback cb : cbs) {
                    sHandler.post(new Runnable() {
                        public void run() {
                            cb.onRequestProgress(progress);
                        }
                    });
                }
            }

            @Override
            protected void onCancelled(Object arg) {
                @SuppressWarnings("unchecked")
                final G7HttpResponse res = (G7HttpResponse) arg;

                super.onPostExecute(res);
                // Marks the request canceled and drops its entry before posting the cancelled
                // callback with whatever response the task produced.
                req.cancel();
                removeTask();
                for (final G7HttpRequestCallback cb : cbs) {
                    sHandler.post(new Runnable() {
                        public void run() {
                            cb.onRequestCancelled(res);
                        }
                    });
                }
            }

            private G7HttpResponse executeRequest() {
                return req.execute();
            }

            private void removeTask() {
                Iterator<Pair<Integer, WeakReference<AsyncTask>>> iterator =
                        mTasks.iterator();
                while (iterator.hasNext()) {
                    Pair<Integer, WeakReference<AsyncTask>> pair = iterator.next();
                    // Matches by identity of the referent and stops at the first match, since each
                    // task is added once.
                    if (pair.second.get() == this) {
                        iterator.remove();
                        break;
                    }
                }
            }
        };
    }

    /**
     * This setting and the two below are read only when the singleton is built.
     */
    public static void setCorePoolSize(int corePoolSize) {
        sCorePoolSize = corePoolSize;
    }

    public static void setMaxPoolSize(int maxPoolSize) {
        sMaxPoolSize = maxPoolSize;
    }

    /**
     * Values of zero or less are ignored, which keeps at least one executor.
     */
    public static void setPriorityLevel(int priorityLevel) {
        if (priorityLevel > 0)
            sPriorityLevel = priorityLevel;
    }

    /**
     * 取消一个已经发起的请求。
     * 
     * @param taskId 请求。
     */
    public void cancelTask(int taskId) {
        Iterator<Pair<Integer, WeakReference<AsyncTask>>> pairItor = mTasks.iterator();

        while (pairItor.hasNext()) {
            Pair<Integer, WeakReference<AsyncTask>> pair = pairItor.next();
            // pair.first is unboxed here, so ids compare by value.
            if (pair.first != taskId) {
                continue;
            }

            // The task may already have been garbage-collected; in that case only the stale entry
            // is removed.
            AsyncTask task =pair.second.get();
            if (null != task) {
                task.cancel(true);
            }

            // Removes through the list rather than the iterator, then breaks at once, so the
            // iterator is not advanced afterwards.
            mTasks.remove(pair);
            break;
        }
    }

    public int sendRequest(int priority, G7HttpRequest req, G7HttpRequestCallback... cbs) {
        AsyncTask task = obtainTask(req, cbs);
        // Attaches the task to the request before it can start running.
        req.setTask(task);

        return dispatchRequest(task, priority);
    }

    /**
     * Uses priority 0, the highest.
     */
    public int sendRequest(G7HttpRequest req, G7HttpRequestCallback... cbs) {
        return sendRequest(0, req, cbs);
    }

    /**
     * Makes every HttpsURLConnection trust the certificates in the given store; if the factory
     * cannot be built, the previous default stays in place.
     */
    public void setSSLKeyStore(KeyStore keyStore) {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactoryEx(keyStore)
                    .getSSLSocketFactory());
        } catch (Exception e) {
            /* Cannot create SocketFactory, do nothing. */
        }
    }

    public void setSSLVerifier(HostnameVerifier hostnameVerifier) {
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    /**
     * Sets the process-wide system property the platform HTTP stack reads for its user agent.
     */
    public void setUserAgent(String userAgent) {
        System.setProperty("http.agent", userAgent);
    }
}
