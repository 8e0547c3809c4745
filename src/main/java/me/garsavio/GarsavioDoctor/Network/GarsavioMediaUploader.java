/*
 * Uploads a list of files through MediaUploadClient in passes that run on a worker thread and
 * report results through runnables posted to sHandler, which is built on the context's main
 * looper. Each pass takes a snapshot of the pending tasks (null uploadedUrl), uploads each one,
 * and writes the remote URL and size back into the matching task by path. If tasks are still
 * pending after a pass, it either schedules another pass 500 ms later or, once the pass count
 * reaches mMaxRetryTimes, reports an UploadException; if none are pending it reports success.
 * Callers set the tasks and the listener before startUpload, because the worker thread reads both
 * fields.
 */
package me.garsavio.GarsavioDoctor.Network;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import me.garsavio.G7Annotation.OS.SafeHandler;
import me.garsavio.Pedometer.WebOperations.MediaUploadClient;
import me.garsavio.Pedometer.WebOperations.MediaUploadClient.ImageUploadResult;
import me.garsavio.Pedometer.WebOperations.MediaUploadClient.UploadTask;

@Deprecated
public class GarsavioMediaUploader {
    /**
     * Checked for null in each posted runnable, so with no listener set the results are not
     * delivered anywhere.
     */
    GarsavioMediaUploader$MediaUploadListener mListener;
    /**
     * Created lazily by getUploadClient on the first upload and reused by later passes.
     */
    private MediaUploadClient mUploader;
    /**
     * Upload results are written into these task objects in place, and the listener receives this
     * same list.
     */
    ArrayList<GarsavioMediaUploader$ToUploadTask> mTasksList = new ArrayList();
    /**
     * Pass limit: with the default of 1, the first pass that leaves tasks pending reports failure
     * without a retry.
     */
    private int mMaxRetryTimes = 1;
    /**
     * Counts finished passes that left tasks pending; it is compared against mMaxRetryTimes.
     */
    private int mRetryTime = 0;
    private SafeHandler sHandler = null;
    private Context mContext;

    public GarsavioMediaUploader(Context context) {
        // Runnables posted here leave the worker thread, because the handler is built on the
        // context's main looper.
        this.sHandler = new SafeHandler(context, context.getMainLooper());
        this.mContext = context;
    }

    // Returns the startIndex-th task that has not been uploaded yet.
    private MediaUploadClient.UploadTask getUploadTask(int startIndex) {
        // Only pending tasks advance i, so startIndex indexes the pending subset: with tasks
        // [done, pending A, pending B], index 1 returns B.
        int i = 0;

        for (GarsavioMediaUploader$ToUploadTask toUploadTask : this.mTasksList) {
            if (toUploadTask.uploadedUrl == null) {
                if (i == startIndex) {
                    // The path is parsed as a Uri; onUploadTaskFinish later matches the result
                    // back by comparing fileUri.toString() with this path.
                    return new MediaUploadClient.UploadTask(Uri.parse(toUploadTask.path), toUploadTask.contentType);
                }

                ++i;
            }
        }

        // A startIndex at or beyond the pending count yields null.
        return null;
    }

    /**
     * Number of tasks whose uploadedUrl is still null; it sizes each pass and decides between
     * retry, failure and success.
     */
    private int getUploadTaskCount() {
        int count = 0;
        Iterator iterator = this.mTasksList.iterator();

        while (iterator.hasNext()) {
            GarsavioMediaUploader$ToUploadTask task = (GarsavioMediaUploader$ToUploadTask) iterator.next();
            if (task.uploadedUrl == null) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns false only for an IOException, which tells uploadMedia to stop the pass and report
     * that exception.
     */
    private boolean onUploadTaskFinish(int startIndex, MediaUploadClient.UploadTask uploadingTask, GarsavioMediaUploader$UploadResult result, Exception exception) {
        // On success it copies the URL and size into the first task whose path equals the uploaded
        // Uri string; if several tasks share a path, only the first one is updated.
        if (exception == null) {
            Iterator iterator = this.mTasksList.iterator();

            while (iterator.hasNext()) {
                GarsavioMediaUploader$ToUploadTask uploaded = (GarsavioMediaUploader$ToUploadTask) iterator.next();
                if (uploaded.path.equals(uploadingTask.fileUri.toString())) {
                    uploaded.uploadedUrl = result.remoteUrl;
                    uploaded.width = result.width;
                    uploaded.height = result.height;
                    break;
                }
            }
        } else if (exception instanceof IOException) {
            // fail
            return false;
        }

        // Reached on success and for exceptions other than IOException; those failures leave the
        // task pending for a later pass.
        return true;
    }

    private void retryPost(final Context context) {
        // Starts the next pass on a new thread 500 ms later, posted through sHandler.
        this.sHandler.postDelayed(new GarsavioMediaUploader$5(this, context), 500L);
    }

    /**
     * One upload pass, run on the worker thread started by startUpload. It ends by posting a
     * result runnable or by scheduling a retry; if no tasks are pending on entry, nothing is
     * posted and the listener is never called.
     */
    final void uploadMedia(Context context) {
        boolean error = false;
        int taskCount = this.getUploadTaskCount();
        if (taskCount > 0) {

            // The pending list is built before any upload, because writing uploadedUrl during the
            // loop would shift the indexes that getUploadTask counts.
            ArrayList uploadingTaskList = new ArrayList();

            for (int i = 0; i < taskCount; ++i) {
                MediaUploadClient.UploadTask task = this.getUploadTask(i);
                uploadingTaskList.add(task);
            }

            int index = 0;

            while (index < uploadingTaskList.size()) {
                MediaUploadClient.UploadTask uploadingTask = (MediaUploadClient.UploadTask) uploadingTaskList.get(index);
                if (uploadingTask != null) {
                    GarsavioMediaUploader$UploadResult result = new GarsavioMediaUploader$UploadResult();

                    try {
                        MediaUploadClient.ImageUploadResult imageResult;
                        // Images (67, the same value as ContentType.IMAGE) also return local
                        // dimensions; other types return only the remote URL.
                        if (uploadingTask.type == 67) {
                            imageResult = this.getUploadClient(context).uploadImage(uploadingTask);
                            result.remoteUrl = imageResult.remoteUrl;
                            result.width = imageResult.localWidth;
                            result.height = imageResult.localHeight;
                        } else {
                            result.remoteUrl = this.getUploadClient(context).uploadFile(uploadingTask);
                        }

                        result.task = uploadingTask;
                        if (!this.onUploadTaskFinish(index, uploadingTask, result, (Exception) null)) {
                            this.sHandler.post(new GarsavioMediaUploader$2(this, null));
                            error = true;
                            break;
                        }
                    } catch (IOException e) {
                        // IOException: onUploadTaskFinish returns false, so the listener gets this
                        // exception and the pass stops with no retry.
                        e.printStackTrace();
                        result.task = uploadingTask;
                        result.exception = e;
                        if (!this.onUploadTaskFinish(index, uploadingTask, result, e)) {
                            this.sHandler.post(new GarsavioMediaUploader$2(this, e));
                            error = true;
                            break;
                        }
                    } catch (Exception e) {
                        // Other exceptions: onUploadTaskFinish returns true, so the task stays
                        // pending and the loop moves on to the next one.
                        e.printStackTrace();
                        result.task = uploadingTask;
                        result.exception = e;
                        if (!this.onUploadTaskFinish(index, uploadingTask, result, e)) {
                            this.sHandler.post(new GarsavioMediaUploader$2(this, e));
                            error = true;
                            break;
                        }
                    }
                } else {
                    this.onUploadTaskFinish(index, uploadingTask, (GarsavioMediaUploader$UploadResult) null, (Exception) null);
                }

                ++index;
            }

            // When error is set, the listener has already been notified, so the pending check is
            // skipped.
            if (!error) {
                if (this.getUploadTaskCount() > 0) {
                    // Example with mMaxRetryTimes 3: passes 1 and 2 leave tasks pending and
                    // schedule retries; pass 3 raises mRetryTime to 3 and reports UploadException.
                    ++this.mRetryTime;
                    if (this.mRetryTime >= this.mMaxRetryTimes) {
                        this.sHandler.post(new GarsavioMediaUploader$3(this));
                    } else {
                        this.retryPost(context);
                    }
                } else {
                    // No pending tasks remain, so success is reported.
                    this.sHandler.post(new GarsavioMediaUploader$4(this));
                }
            }
        }

    }

    /**
     * Replaces any earlier tasks and listener with one image task, allows a single pass, and
     * starts it with the constructor's context.
     */
    public void fastUploadImage(String filePath, GarsavioMediaUploader$MediaUploadListener listener) {
        this.setMaxRetryTimes(1);
        GarsavioMediaUploader$ToUploadTask toUploadTask = new GarsavioMediaUploader$ToUploadTask(filePath, 67);
        ArrayList<GarsavioMediaUploader$ToUploadTask> toUploadTasks = new ArrayList<>();
        toUploadTasks.add(toUploadTask);
        this.setUploadTasks(toUploadTasks);
        this.setUploadListener(listener);
        this.startUpload(this.mContext);
    }

    /**
     * Built from the context of the first pass that uploads and then reused.
     */
    protected MediaUploadClient getUploadClient(Context context) {
        if (this.mUploader == null) {
            this.mUploader = new MediaUploadClient(context);
        }

        return this.mUploader;
    }

    public void setMaxRetryTimes(int times) {
        this.mMaxRetryTimes = times;
    }

    public void setUploadListener(GarsavioMediaUploader$MediaUploadListener listener) {
        this.mListener = listener;
    }

    /**
     * The list is replaced, but the task objects are shared, so the caller sees uploadedUrl
     * written into its own objects.
     */
    public void setUploadTasks(Collection<GarsavioMediaUploader$ToUploadTask> tasks) {
        this.mTasksList.clear();
        this.mTasksList.addAll(tasks);
    }

    /**
     * Returns immediately; the pass runs on a new thread, as do retry passes.
     */
    public void startUpload(final Context context) {
        (new Thread(new GarsavioMediaUploader$1(this, context))).start();
    }
}
