/*
 * Runnable posted when the retry limit is reached with tasks still pending; it reports the task
 * list with a new UploadException if a listener is set.
 */
package me.garsavio.GarsavioDoctor.Network;

class GarsavioMediaUploader$3 implements Runnable {
    final GarsavioMediaUploader uploader;

    GarsavioMediaUploader$3(GarsavioMediaUploader uploader) {
        this.uploader = uploader;
    }

    public void run() {
        if (this.uploader.mListener != null) {
            this.uploader.mListener.onUploadReturn(this.uploader.mTasksList, new GarsavioMediaUploader$UploadException());
        }
    }
}
