/*
 * Builds Apache HttpClient requests, runs them through one shared, lazily built client, and turns
 * responses into bytes, a string or a file on disk. Callers get a request from get or post, which
 * return null for a rejected URL or an empty POST body. They pass it to processHttpRequest, which
 * adds a WAP proxy when needed, 50-second timeouts and form headers, then executes it on the
 * client from initHttpClient. The static httpClient is shared by every call and thread. After
 * reading the response with a parser method, callers hand the request to abortRequest.
 */
package com.pelbedex.sdk.tool.net;

import android.content.Context;
import android.text.TextUtils;

import com.pelbedex.sdk.tool.StreamUtil;
import com.pelbedex.sdk.tool.Util;
import com.pelbedex.sdk.tool.device.NetInfo;
import com.pelbedex.sdk.tool.log.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	private static final String tag = HttpHelper.class.getSimpleName();
	/**
	 * Null until the first initHttpClient call; after that, every processHttpRequest reuses this
	 * one client and its thread-safe connection manager.
	 */
	private static HttpClient httpClient;

	/**
	 * Returns false only for null, so callers can pass the possibly null result of get or post
	 * without checking it first.
	 */
	public static final boolean abortRequest(HttpRequestBase req) {
		if (req != null) {
			req.abort();
			return true;
		}
		return false;
	}

	/**
	 * Passes the result of parserHttpResponseToByte straight to Util.byteToString, including a
	 * null from a failed read.
	 */
	public static String parserHttpResponseToString(HttpResponse resp) {
		return Util.byteToString(parserHttpResponseToByte(resp));
	}

	/**
	 * Reads the whole body into memory. It returns null for a null response, a response without an
	 * entity, or any read exception, which is swallowed.
	 */
	public static byte[] parserHttpResponseToByte(HttpResponse resp) {
		if (resp == null) {
			return null;
		}

		HttpEntity entity = resp.getEntity();
		if (entity == null) {
			return null;
		}

		try {
			return EntityUtils.toByteArray(entity);
		} catch (Exception ignore) {
		}

		return null;
	}

	/**
	 * The target file must already exist: a null response, a null file or a missing file returns
	 * false before the listener hears anything. After the length callback, every failure path
	 * calls onDownFailed once. Success reporting is left to
	 * StreamUtil.getDataFromInputStreamToFile.
	 */
	public static boolean parserHttpResponseSaveToFile(HttpResponse resp, File file, HttpDownProgressListener listener) {
		if (resp == null) {
			return false;
		}
		if (file == null) {
			return false;
		}

		if (!file.exists()) {
			return false;
		}

		HttpEntity entity = resp.getEntity();
		// HttpEntity reports a negative length when the size is unknown, and that value is passed
		// on as is.
		if (listener != null && entity != null) {
			listener.onTotalLengthGet(entity.getContentLength());
		}

		InputStream is = null;
		FileOutputStream fos = null;

		try {
			// Opening the stream truncates the existing file, so any failure after this point
			// leaves it empty or partly written.
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			LogHelper.w(tag, e);
			if (listener != null) {
				listener.onDownFailed();
			}
			return false;
		}

		if (entity != null) {
			try {
				is = entity.getContent();
				// The finally block still runs after this return, so both streams are closed
				// whether the copy succeeds or throws.
				return StreamUtil.getDataFromInputStreamToFile(is, fos, listener);
			} catch (Exception e) {
				LogHelper.w(tag, e);
			} finally {
				StreamUtil.close(is);
				StreamUtil.close(fos);
			}
		} else {
			// With no entity there is nothing to copy; the truncated file is closed and control
			// falls through to the failure callback.
			StreamUtil.close(fos);
		}

		if (listener != null) {
			listener.onDownFailed();
		}

		return false;
	}

	/**
	 * Returns null when Util.isStringBeHttpUrl rejects the URL; the wrappers in HttpUtil treat
	 * null as a reason to skip the request.
	 */
	public static HttpGet get(String url) {
		if (!Util.isStringBeHttpUrl(url)) {
			return null;
		}

		return new HttpGet(url);
	}

	public static HttpPost post(String url, String params) {
		if (!Util.isStringBeHttpUrl(url)) {
			return null;
		}

		if (TextUtils.isEmpty(params)) {
			return null;
		}

		HttpPost post = new HttpPost(url);
		try {
			// The body is sent as a UTF-8 string entity. If the encoding is unsupported, the error
			// is logged and the request is returned with no body.
			post.setEntity(new StringEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LogHelper.w(tag, e);
		}

		return post;
	}

	/**
	 * Returns the raw response, or null for a null request or any exception, which is logged. The
	 * caller must read the entity and then abort the request so the connection goes back to the
	 * shared manager.
	 */
	public static HttpResponse processHttpRequest(Context context, HttpRequestBase request) {
		if (request == null) {
			return null;
		}

		try {
			// These 3-second timeouts reach only a newly built client. The lines below set 50 s on
			// each request's own params, which take precedence over the client's.
			HttpParams p = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(p, 3000);
			HttpConnectionParams.setSoTimeout(p, 3000);

			httpClient = initHttpClient(p);

			// The proxy is stored on this request's params only, so it does not carry over to
			// later calls.
			if (NetInfo.isWap(context)) {
				HttpHost proxy = new HttpHost(NetInfo.getWapProxy(context), 80);
				request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			// This is the same params object the proxy may have been put in, so the proxy and the
			// timeouts travel together on this request.
			HttpParams hp = request.getParams();

			HttpConnectionParams.setConnectionTimeout(hp, 50 * 1000);
			HttpConnectionParams.setSoTimeout(hp, 50 * 1000);

			// Sent on every request, GET included.
			request.addHeader("Content-Type", "application/x-www-form-urlencoded");
			request.addHeader("Charset", HTTP.UTF_8);

			request.addHeader("Connection", "Keep-Alive");

			// Network and protocol exceptions from execute land in the catch below, so callers see
			// null and never an exception.
			return httpClient.execute(request);
		} catch (Exception e) {
			LogHelper.w(tag, e);
		}

		return null;
	}

	/**
	 * 初始化HTTP client
	 */
	public static synchronized HttpClient initHttpClient(HttpParams p) {
		// The client is built only once, so p matters only on that first build. Later calls return
		// the cached client stored in httpClient.
		if (httpClient == null) {
			try {
				// load(null, null) initializes an empty key store; an uninitialized KeyStore
				// cannot be handed to the SSLSocketFactory constructor.
				KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
				trusted.load(null, null);
				SSLSocketFactory sf = new SSLSocketFactoryImp(trusted);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				// Version and charset are written into p, which both the connection manager and
				// the client read.
				HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(p, HTTP.UTF_8);

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				// The thread-safe manager lets concurrent callers share the single cached client.
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(p, registry);

				httpClient = new DefaultHttpClient(ccm, p);
				return httpClient;
			} catch (Exception e) {
				// If any setup step throws, a plain DefaultHttpClient with its default schemes is
				// cached instead, so setup is not retried on later calls.
				e.printStackTrace();
				httpClient = new DefaultHttpClient(p);
				return httpClient;
			}
		}

		return httpClient;
	}

	/**
	 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext instead of the
	 * parent's. Layered sockets are checked with the hostname verifier set in initHttpClient.
	 */
	public static class SSLSocketFactoryImp extends SSLSocketFactory {
		/**
		 * Field initializers run as part of the constructor, which is why the constructor declares
		 * NoSuchAlgorithmException.
		 */
		final SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// platform default trust managers
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Wraps an already connected socket in TLS, then checks the host against the
			// certificate. The verifier throws IOException on a mismatch, so in that case no
			// socket is returned.
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket; the connection manager connects it later.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
