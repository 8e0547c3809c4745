/*
 * Runnable that stops a pass on a failed task; posted to the uploader's handler, it reports the
 * shared task list and the caught exception to any listener.
 */
package me.garsavio.GarsavioDoctor.Network;

class GarsavioMediaUploader$2 implements Runnable {
    final GarsavioMediaUploader uploader;
    final Exception exception;

    GarsavioMediaUploader$2(GarsavioMediaUploader uploader, Exception exception) {
        this.uploader = uploader;
        this.exception = exception;
    }

    public void run() {
        if (this.uploader.mListener != null) {
            this.uploader.mListener.onUploadReturn(this.uploader.mTasksList, this.exception);
        }
    }
}
