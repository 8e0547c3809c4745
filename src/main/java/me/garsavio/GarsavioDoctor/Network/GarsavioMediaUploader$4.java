/*
 * Runnable posted when every task has an uploaded URL; it reports the task list with a null
 * exception, meaning success, to any listener.
 */
package me.garsavio.GarsavioDoctor.Network;

class GarsavioMediaUploader$4 implements Runnable {
    final GarsavioMediaUploader uploader;

    GarsavioMediaUploader$4(GarsavioMediaUploader uploader) {
        this.uploader = uploader;
    }

    public void run() {
        if (this.uploader.mListener != null) {
            this.uploader.mListener.onUploadReturn(this.uploader.mTasksList, (Exception) null);
        }

    }
}
