package com.pelbedex.sdk.tool;

import com.pelbedex.sdk.tool.net.HttpDownProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	/**
	 * Closes quietly; null is ignored.
	 */
	public static final void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the stream to its end. The stream is left open.
	 */
	public static final byte[] getContentsFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transferDataFromInputToOutput(is, out, null);
		return out.toByteArray();
	}

	/**
	 * Copies everything from is to os, telling the listener the running total after each block.
	 * Neither stream is closed.
	 */
	public static final boolean transferDataFromInputToOutput(InputStream is, OutputStream os,
			StreamTransferListener listener) throws IOException {
		if (is == null || os == null) {
			return false;
		}
		byte[] buffer = new byte[8 * 1024];
		long total = 0;
		int read;
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
			total += read;
			if (listener != null) {
				listener.onTransfered(total);
			}
		}
		os.flush();
		return true;
	}

	/**
	 * Download variant of transferDataFromInputToOutput: a failed copy is reported to the
	 * listener as onDownFailed and gives false.
	 */
	public static final boolean getDataFromInputStreamToFile(InputStream is, OutputStream os,
			HttpDownProgressListener listener) {
		try {
			if (transferDataFromInputToOutput(is, os, listener)) {
				return true;
			}
		} catch (IOException e) {
		}
		if (listener != null) {
			listener.onDownFailed();
		}
		return false;
	}
}
