/*
 * Builds and drives Apache HttpClient instances: createHttpClient sets the user agent, redirect
 * policy and 15 second timeouts, executeRequest runs a request and rethrows I/O failures
 * unchecked, and setTimeout adjusts connect and read limits. Timeouts set through setTimeout live
 * in the client's parameters, so they apply to every later request on that client.
 */
package me.garsavio.Pedometer.WebOperations;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NetworkUtility {
    public static final HttpClient createHttpClient(boolean useHTTPS, boolean redirect) {
        HttpParams params = new BasicHttpParams();
        HttpClientParams.setRedirecting(params, redirect);
        HttpProtocolParams.setUserAgent(params, "CyPedometer");
        setTimeout(params, 15000);

        HttpClient httpClient = null;
        // The HTTPS path registers plain http on port 80 and https on 443 with a thread-safe
        // connection manager; if that setup throws, it falls back to a default client built from
        // the same params.
        if (useHTTPS) {
            try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));

                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                        schemeRegistry);
                httpClient = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                httpClient = new DefaultHttpClient(params);
            }
        } else {
            httpClient = new DefaultHttpClient(params);
        }

        return httpClient;
    }

    public static final HttpResponse executeRequest(HttpClient client, HttpUriRequest request) {
        try {
            // Clears kept-alive connections past their expiry first, so the request is not sent on
            // one of them.
            client.getConnectionManager().closeExpiredConnections();
            return client.execute(request);
        } catch (IOException ioe) {
            // Aborting releases the request's connection before the IOException is rethrown as it
            // is.
            request.abort();
            throw sneakyThrow(ioe);
        }
    }

    public static void setTimeout(HttpClient httpClient, int timeoutInMS) {
        HttpParams params = httpClient.getParams();
        setTimeout(params, timeoutInMS);
    }

    /**
     * Sets both the connection timeout and the socket read timeout to the same value, in
     * milliseconds.
     */
    public static void setTimeout(HttpParams params, int timeoutInMS) {
        HttpConnectionParams.setConnectionTimeout(params, timeoutInMS);
        HttpConnectionParams.setSoTimeout(params, timeoutInMS);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
