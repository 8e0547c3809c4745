/*
 * Listener that shows a failure toast for an exception or an empty task list, and otherwise passes
 * the first task to onUploadSucceed, which does nothing here and which subclasses can override.
 */
package me.garsavio.GarsavioDoctor.Network;

import android.content.Context;

import java.util.Collection;

import me.garsavio.Pedometer.ToastHelper;

public class GarsavioMediaUploaderNew$DefaultMediaUploadListener implements
		GarsavioMediaUploaderNew$MediaUploadListener {

	private Context context;

	public GarsavioMediaUploaderNew$DefaultMediaUploadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onUploadReturn(Collection<GarsavioMediaUploaderNew$ToUploadTask> tasks,
			Exception exception) {
		if (exception != null) {
			exception.printStackTrace();
			// upload failed message
			ToastHelper.getInstance().showToast(2131493135);
		} else {
			// Only the first task reaches onUploadSucceed; a null or empty list shows the same
			// toast as an exception.
			if (tasks != null && tasks.iterator().hasNext()) {
				onUploadSucceed(tasks.iterator().next());
			} else {
				ToastHelper.getInstance().showToast(2131493135);
			}
		}
	}

	public void onUploadSucceed(GarsavioMediaUploaderNew$ToUploadTask task) {

	}
}
