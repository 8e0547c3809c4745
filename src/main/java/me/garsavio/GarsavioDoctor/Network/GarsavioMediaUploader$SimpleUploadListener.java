package me.garsavio.GarsavioDoctor.Network;

import java.util.Collection;

/**
 * Listener adapter that reduces a result to one call: with a non-empty task list and no exception
 * it passes the first task to onSuccess, and otherwise it calls nothing.
 */
public abstract class GarsavioMediaUploader$SimpleUploadListener implements GarsavioMediaUploader$MediaUploadListener {

    public void onUploadReturn(Collection<GarsavioMediaUploader$ToUploadTask> tasks, Exception exception) {
        if (tasks != null && !tasks.isEmpty() && exception == null) {
            this.onSuccess((GarsavioMediaUploader$ToUploadTask) tasks.toArray()[0]);
        }

    }

    protected abstract void onSuccess(GarsavioMediaUploader$ToUploadTask task);
}
