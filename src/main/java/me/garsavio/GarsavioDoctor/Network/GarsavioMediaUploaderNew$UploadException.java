/*
 * Reported by uploadMedia when at least one task failed to upload.
 */
package me.garsavio.GarsavioDoctor.Network;

public class GarsavioMediaUploaderNew$UploadException extends Exception {
	private static final long serialVersionUID = 1543572223936819649L;
}
