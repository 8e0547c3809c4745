/*
 * One-call wrappers that each run a single GET or POST through HttpHelper. Each builds the
 * request, executes it, reads the body and then aborts the request to release the connection.
 * Failures at any step become null, 0 or false instead of exceptions. The int-returning variants
 * return the HTTP status and append the body to a caller-supplied buffer.
 */
package com.pelbedex.sdk.tool.net;

import android.content.Context;

import com.pelbedex.sdk.tool.file.FileUtil;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.ByteArrayBuffer;

public class HttpUtil {
	/**
	 * Returns the body whatever the status code. It is null when the URL is rejected, the request
	 * fails or the body cannot be read.
	 */
	public static final byte[] getData(Context context, String url) {
		byte[] day = null;

		HttpGet hg = HttpHelper.get(url);
		if (hg != null) {
			HttpResponse response = HttpHelper.processHttpRequest(context, hg);
			if (response != null) {
				day = HttpHelper.parserHttpResponseToByte(response);
			}
		}

		// Runs even when hg is null, because abortRequest accepts null. Aborting only after the
		// body has been read is what frees the connection for the shared client.
		HttpHelper.abortRequest(hg);
		return day;
	}

	/**
	 * Returns the status code, or 0 when there is no response. The body is appended after any
	 * bytes already in the buffer, even for error statuses; pass a null buffer to get only the
	 * status.
	 */
	public static final int getData(Context context, ByteArrayBuffer buffer, String url) {
		int responseCode = 0;
		HttpGet hg = HttpHelper.get(url);
		if (hg != null) {
			HttpResponse response = HttpHelper.processHttpRequest(context, hg);
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();

				if (buffer != null) {
					byte[] data = HttpHelper.parserHttpResponseToByte(response);
					if (data != null) {
						buffer.append(data, 0, data.length);
					}
				}
			}
		}

		HttpHelper.abortRequest(hg);
		return responseCode;
	}

	public static final boolean downloadDataToFile(Context context, String url, String fileDir, String fileName, HttpDownProgressListener listener) {
		// FileUtil.getNewFile must produce a file that already exists, because the overload below
		// downloads only into an existing file.
		return downloadDataToFile(context, url, FileUtil.getNewFile(fileDir, fileName), listener);
	}

	public static final boolean downloadDataToFile(Context context, String url, File file, HttpDownProgressListener listener) {
		boolean result = false;

		if (file != null && file.exists()) {
			HttpGet hg = HttpHelper.get(url);
			if (hg != null) {
				HttpResponse response = HttpHelper.processHttpRequest(context, hg);
				// Integer division keeps only the status class: 206 / 100 == 2 passes, while 304 /
				// 100 == 3 skips the save and returns false without calling the listener.
				if (response != null && response.getStatusLine().getStatusCode() / 100 == 2) {

					result = HttpHelper.parserHttpResponseSaveToFile(response, file, listener);

				}
			}

			HttpHelper.abortRequest(hg);
		}

		return result;
	}

	/**
	 * Same flow as getData, but the body is decoded with Util.byteToString.
	 */
	public static final String getString(Context context, String url) {
		String day = null;

		HttpGet hg = HttpHelper.get(url);
		if (hg != null) {
			HttpResponse response = HttpHelper.processHttpRequest(context, hg);
			if (response != null) {
				day = HttpHelper.parserHttpResponseToString(response);
			}
		}

		HttpHelper.abortRequest(hg);
		return day;
	}

	public static final String getPostString(Context context, String url, String params) {
		String day = null;

		// post returns null for an empty params string, so no request is sent and null is
		// returned.
		HttpPost post = HttpHelper.post(url, params);
		if (post != null) {
			HttpResponse response = HttpHelper.processHttpRequest(context, post);
			if (response != null) {
				day = HttpHelper.parserHttpResponseToString(response);
			}
		}

		HttpHelper.abortRequest(post);
		return day;
	}

	/**
	 * Returns the status code, or 0 when the request could not be built or failed. The response
	 * body is appended to a non-null buffer.
	 */
	public static final int postString(Context context, ByteArrayBuffer buffer, String url, String params) {
		int result = 0;

		HttpPost post = HttpHelper.post(url, params);
		if (post != null) {
			HttpResponse response = HttpHelper.processHttpRequest(context, post);
			if (response != null) {
				result = response.getStatusLine().getStatusCode();

				if (buffer != null) {
					byte[] result_data = HttpHelper.parserHttpResponseToByte(response);
					if (result_data != null) {
						buffer.append(result_data, 0, result_data.length);
					}
				}
			}
		}
		HttpHelper.abortRequest(post);

		return result;
	}

}
