/*
 * Uploads tasks one at a time through MediaUploaderOperation on one shared WebOperationScheduler.
 * uploadMedia starts the first task with an empty uploadedUrl, and its GarsavioMediaUploaderNew$1
 * callback records the result and calls uploadMedia again, so the chain ends when no task is
 * pending. At that point the failure marks are reset to null, and the listener gets the whole
 * collection plus an UploadException if any task failed.
 */
package me.garsavio.GarsavioDoctor.Network;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.garsavio.GarsavioDoctor.Network.WebOperations40.MediaUploaderOperation;
import me.garsavio.GarsavioDoctor.Utility.ImageUtils;
import me.garsavio.GarsavioDoctor.Utility.ImageUtils.ImageScaleResult;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;

public class GarsavioMediaUploaderNew {

    static final String TAG = "DEBUG-WCL: "
            + GarsavioMediaUploaderNew.class.getSimpleName();

    protected WebOperationScheduler mScheduler = null;
	/**
	 * Written into failed tasks so the chain skips them; it is reset to null before the listener
	 * sees the tasks.
	 */
	protected static final String sFailedURL = "failed_url";
    protected static GarsavioMediaUploaderNew sInstance = null;

    protected static GarsavioMediaUploaderNew sharedInstance() {
        if (sInstance == null) {
            sInstance = new GarsavioMediaUploaderNew();
        }

        return sInstance;
    }

    public static void uploadMedia(Collection<GarsavioMediaUploaderNew$ToUploadTask> tasks,
            GarsavioMediaUploaderNew$MediaUploadListener listener, Context ctx) {

        GarsavioMediaUploaderNew$ToUploadTask uploadingTask = null;
        for (GarsavioMediaUploaderNew$ToUploadTask task : tasks) {

            if (!TextUtils.isEmpty(task.uploadedUrl)) {
                continue;
            } else {
                uploadingTask = task;
                break;
            }
        }

        // Every task now has a URL or a failure mark. Example: three tasks with the second failed;
        // its mark becomes null and one UploadException is reported along with all three tasks.
        if (uploadingTask == null) {
            GarsavioMediaUploaderNew$UploadException ue = null;
            for (GarsavioMediaUploaderNew$ToUploadTask task : tasks) {
            	if (task.uploadedUrl.equals(sFailedURL)) {
					task.uploadedUrl = null;
					
					if (ue == null) {
						ue = new GarsavioMediaUploaderNew$UploadException();
					}
            	}
            }
            
            listener.onUploadReturn(tasks, ue);
            return;
        }

        String fileType = "";
        String filePath = uploadingTask.path;

        if (uploadingTask.contentType == GarsavioMediaUploaderNew$ContentType.AUDIO) {
            fileType = "audio";
        } else if (uploadingTask.contentType == GarsavioMediaUploaderNew$ContentType.IMAGE) {
            fileType = "image";

            // Images are passed to the scaler with 768 and 1024; if scaling returns null, the
            // original path is uploaded.
            ImageScaleResult scaleResult = ImageUtils
					.scaleImageToWithSize(uploadingTask.path, 768, 1024);
            if (scaleResult != null) {
                filePath = scaleResult.imageUri;
            }
        }

        MediaUploaderOperation operation = new MediaUploaderOperation(fileType,
                filePath, new GarsavioMediaUploaderNew$1(uploadingTask, tasks, listener, ctx));
        // Returns once the operation is sent; the result arrives through the callback, which
        // continues the chain.
        operation.sendOperation(sharedInstance().getScheduler(ctx));
    }

    /**
     * Wraps one task in a list so the same chain applies; the listener receives that one-element
     * list.
     */
    public static void uploadOneMedia(Context ctx, final GarsavioMediaUploaderNew$ToUploadTask task,
            final GarsavioMediaUploaderNew$MediaUploadListener listener) {

        List<GarsavioMediaUploaderNew$ToUploadTask> toUpload = new ArrayList<GarsavioMediaUploaderNew$ToUploadTask>();
        toUpload.add(task);

        uploadMedia(toUpload, listener, ctx);
    }

    /**
     * Built once from the application context and reused by every later upload.
     */
    protected WebOperationScheduler getScheduler(Context context) {
        if (mScheduler == null) {
            mScheduler = new WebOperationScheduler(
                    context.getApplicationContext());
        }
        return mScheduler;
    }
}
