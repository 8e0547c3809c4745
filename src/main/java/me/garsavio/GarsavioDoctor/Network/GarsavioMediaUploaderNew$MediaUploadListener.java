package me.garsavio.GarsavioDoctor.Network;

import java.util.Collection;

/**
 * The uploader passes back the same collection it received, with uploadedUrl filled in.
 */
public interface GarsavioMediaUploaderNew$MediaUploadListener {
	/**
	 * Returned callback after uploader task finished. If un-successed upload
	 * full or partly happens, the un-successed tasks' field 'uploadedUrl'
	 * should be null.
	 * 
	 * @param tasks
	 *            Uploaded tasks.
	 * @param exception
	 *            Null stands for success.
	 * 
	 */
	void onUploadReturn(Collection<GarsavioMediaUploaderNew$ToUploadTask> tasks, Exception exception);
}
