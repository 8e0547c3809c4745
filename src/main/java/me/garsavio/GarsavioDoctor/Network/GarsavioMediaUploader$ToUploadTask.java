package me.garsavio.GarsavioDoctor.Network;

/**
 * One file to upload, given by path and content type; uploadedUrl stays null until the upload
 * succeeds, and that null is how the uploader counts pending tasks.
 */
public class GarsavioMediaUploader$ToUploadTask {
    public String path;
    public String uploadedUrl;
    public int width;
    public int height;
    public int contentType;

    public GarsavioMediaUploader$ToUploadTask(String path, int contentType) {
        this.path = path;
        this.contentType = contentType;
        this.uploadedUrl = null;
    }
}
