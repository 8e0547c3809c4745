package com.pelbedex.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

/**
 * Work BaseService runs for the subclass named in its intent (which needs a public no-argument
 * constructor). A task calls finish() when it is done.
 */
public abstract class BaseServiceTask {

	public interface ServiceTaskListener {
		void taskStarted(BaseServiceTask task);

		void taskPaused(BaseServiceTask task);

		void taskFinished(BaseServiceTask task);
	}

	protected Context context;

	private ServiceTaskListener listener;

	/**
	 * Called once before start with the intent's extras.
	 */
	public void init(Context context, Bundle vars) {
		this.context = context;
	}

	public abstract void start();

	/**
	 * Called instead of start when an equal task is already running.
	 */
	public abstract boolean restart();

	public abstract void destroy();

	/**
	 * Whether task asks for the same work as this one.
	 */
	public abstract boolean equalsTask(BaseServiceTask task);

	public void setServiceTaskListener(ServiceTaskListener l) {
		listener = l;
	}

	/**
	 * Tells the service this task is done; the service then drops and destroys it.
	 */
	protected void finish() {
		if (listener != null) {
			listener.taskFinished(this);
		}
	}
}
