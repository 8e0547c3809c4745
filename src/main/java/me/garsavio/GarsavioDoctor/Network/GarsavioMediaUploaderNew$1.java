/*
 * Callback for one MediaUploaderOperation: it records the outcome on its task and calls
 * GarsavioMediaUploaderNew.uploadMedia again, which picks the next task with an empty uploadedUrl.
 * A failed task is marked with sFailedURL instead of null, so it is not picked again and the chain
 * advances. uploadMedia later resets those marks to null and reports an UploadException.
 */
package me.garsavio.GarsavioDoctor.Network;

import android.content.Context;

import java.util.Collection;

import me.garsavio.GarsavioDoctor.Network.WebOperations40.MediaUploaderOperation.MediaUploadResult;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation.WebOperationCallback;
import me.garsavio.Pedometer.WebOperations.WebOperation.WebOperationRequestResult;

final class GarsavioMediaUploaderNew$1 implements
		WebOperationCallback {

	final GarsavioMediaUploaderNew$ToUploadTask task;
	final Collection<GarsavioMediaUploaderNew$ToUploadTask> collection;
	final GarsavioMediaUploaderNew$MediaUploadListener listener;
	final Context context;

	GarsavioMediaUploaderNew$1(GarsavioMediaUploaderNew$ToUploadTask task, Collection<GarsavioMediaUploaderNew$ToUploadTask> collection,
			GarsavioMediaUploaderNew$MediaUploadListener listener, Context context) {
		this.task = task;
		this.collection = collection;
		this.listener = listener;
		this.context = context;		
	}

	public final void operationExecutedFailed(WebOperation operation, Exception exception) {
		this.task.uploadedUrl = GarsavioMediaUploaderNew.sFailedURL;
		GarsavioMediaUploaderNew.uploadMedia(this.collection, this.listener, this.context);
	}

	public final void operationExecutedSuccess(WebOperation operation, WebOperationRequestResult requestResult) {

        // A null result, missing data, or data of another type counts as a failure, the same as an
        // operation error.
        if (requestResult == null
                || requestResult.getData() == null
                || !(requestResult.getData() instanceof MediaUploadResult)) {
			this.task.uploadedUrl = GarsavioMediaUploaderNew.sFailedURL;
        } else {
        	MediaUploadResult result = 
        			(MediaUploadResult) requestResult.getData();
        	// The returned file path becomes the uploaded URL; if it is null or empty, uploadMedia
        	// picks this same task again.
        	this.task.uploadedUrl = result.mFilePath;
        }
        GarsavioMediaUploaderNew.uploadMedia(this.collection, this.listener, this.context);		
	}
}
