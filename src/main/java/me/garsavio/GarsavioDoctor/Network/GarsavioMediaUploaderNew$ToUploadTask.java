package me.garsavio.GarsavioDoctor.Network;

public class GarsavioMediaUploaderNew$ToUploadTask {
	public String path;
	public String uploadedUrl;
	public int width;
	public int height;
	public int contentType;

	public GarsavioMediaUploaderNew$ToUploadTask(String path, int contentType) {

		if (path.startsWith("file://")) {
			this.path = path
					.substring(new String("file://").length());
		} else {
			this.path = path;
		}
		
		this.contentType = contentType;
		this.uploadedUrl = null;
	}
}
