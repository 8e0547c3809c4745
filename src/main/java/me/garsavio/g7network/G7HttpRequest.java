/*
 * Base class for one HTTP call: subclasses supply the URL, body, parsing and options, and execute
 * performs the call synchronously through a shared OkHttp client and fills a G7HttpResponse.
 * execute builds the request from getMethod, getContentType, getRequestData and getUserAgent, and
 * runs it on a clone set up with this request's timeouts. It then reads the body with
 * readInputStream and hands it to requestResultReturned, which calls parseContent. Cancellation is
 * a flag set by cancel and polled while reading, and the G7NetAsyncTask given to setTask receives
 * read progress.
 */
package me.garsavio.g7network;

import android.os.Build;
import android.text.TextUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@ReqAttr(charset = "utf-8")
public abstract class G7HttpRequest {


    /**
     * Set by cancel and checked during and after reading; once set it stays set.
     */
    protected boolean mCanceled = false;
    protected G7NetAsyncTask mTask;

    public G7HttpRequest() {
    }

    public void setTask(G7NetAsyncTask task) {
        mTask = task;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    private static OkHttpClient sOkHttpClient = null;

    static {
        sOkHttpClient = new OkHttpClient();
        sOkHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public final boolean verify(final String s, final SSLSession sslSession) {
                // Defer to the process-wide verifier, which G7HttpClient.setSSLVerifier can replace
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
    }

    /**
     * Any method other than POST, DELETE or PUT yields GET.
     */
    protected String getRequestMethod() {
        if (this.getMethod() == G7HttpMethod.POST) return "POST";
        if (this.getMethod() == G7HttpMethod.DELETE) return "DELETE";
        if (this.getMethod() == G7HttpMethod.PUT) return "PUT";
        return "GET";
    }


    protected boolean needWriteOutput() {
        // True only for POST or PUT with non-empty request data.
        boolean shouldWriteOutput = (this.getMethod() == G7HttpMethod.POST || this.getMethod() == G7HttpMethod.PUT) && !TextUtils.isEmpty(getRequestData());
        return shouldWriteOutput;
    }

    protected void writeOutputStream(OutputStream os) throws IOException {
        // The charset is the one named in the ReqAttr annotation found on the runtime class.
        ReqAttr atr = this.getClass().getAnnotation(ReqAttr.class);
        String charSet = atr.charset();
        os.write(this.getRequestData().getBytes(charSet));
        os.flush();
    }

    /**
     * contentEncoding is not used here, and decoding uses the platform default charset rather than
     * ReqAttr's charset.
     */
    protected String readInputStream(int contentLength, String contentEncoding, InputStream is) throws IOException {
        if (is == null) return "";
        BufferedReader in = new BufferedReader(
                new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                // Cancellation is checked after each chunk of up to 4096 chars; when set, partial
                // text is discarded and an empty string is returned.
                if (isCanceled()) {
                    result = new StringBuilder();
                    break;
                }
                result.append(buf, 0, n);
                // Progress is chars read as a percentage of contentLength, e.g. 2048 of 4096 gives
                // 50. An unknown length of -1 reports nothing, and because contentLength counts
                // bytes, multibyte text can finish below 100.
                if (mTask != null && contentLength >= 0) {
                    mTask.setProgress((100 * result.length()) / contentLength);
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // do nothing
            }
        }
        return result.toString();
    }

    protected String cacheFileName() {
        return this.getClass().getSimpleName();
    }


    protected void updateCookie(List<String> cookies) {

    }

    protected void setRequestProperty(HttpURLConnection hc) throws ProtocolException {
        hc.setRequestProperty("Content-Type", this.getContentType());

        hc.setConnectTimeout(this.getConnectionTimeout());
        hc.setRequestMethod(getRequestMethod());
        // Caching is turned off exactly when forceLoad returns true.
        hc.setUseCaches(!forceLoad());

        hc.setInstanceFollowRedirects(followRedirects());
    }

    protected void addRequestBody(Request.Builder builder) {
        // GET and DELETE send no body; PUT and POST send getRequestData under the media type from
        // getContentType.
        if (getMethod().equals(G7HttpMethod.GET)) {
            builder.get();
        } else if (getMethod().equals(G7HttpMethod.DELETE)) {
            builder.delete();
        } else if (getMethod().equals(G7HttpMethod.PUT)) {
            builder.put(RequestBody.create(MediaType.parse(getContentType()), getRequestData()));
        } else if (getMethod().equals(G7HttpMethod.POST)) {
            builder.post(RequestBody.create(MediaType.parse(getContentType()), getRequestData()));
        }
    }
    protected G7HttpMethod getMethod() {
        // The method comes from ReqAttr on the runtime class.
        ReqAttr atr = this.getClass().getAnnotation(ReqAttr.class);
        return atr.method();
    }

    public G7HttpResponse execute() {
        Request.Builder builder = new Request.Builder().url(getUrl());
        addRequestBody(builder);
        // header replaces any earlier Content-Type; User-Agent is added only when getUserAgent
        // returns non-empty text.
        builder.header("Content-Type", this.getContentType());
        if (!TextUtils.isEmpty(this.getUserAgent())) {
            builder.addHeader("User-Agent", this.getUserAgent());
        }
        G7HttpResponse resp = new G7HttpResponse();
        Request request = builder.build();

        // Timeouts and redirect policy are set on a per-call copy of the shared client.
        OkHttpClient client = sOkHttpClient.clone();
        // Values are in milliseconds: by default 3000 connect, 3000 read and 30000 write.
        client.setConnectTimeout(getConnectionTimeout(), TimeUnit.MILLISECONDS);
        client.setReadTimeout(getReadTimeout(), TimeUnit.MILLISECONDS);
        client.setWriteTimeout(getWriteTimeout(), TimeUnit.MILLISECONDS);
        client.setFollowRedirects(followRedirects());
        try {
            Response okRes = client.newCall(request).execute();

            // Set-Cookie only decides whether cookies came back; the map then copies every
            // response header, the form CookieHandler.put takes.
            String cookieStr = okRes.header("Set-Cookie");
            Headers headers = okRes.headers();

            if (!TextUtils.isEmpty(cookieStr)) {
                Map<String, List<String>> map = new TreeMap<String, List<String>>();
                Set<String> names = headers.names();
                for (String name : names) {
                    List<String> values = headers.values(name);
                    map.put(name, values);
                }
                // Cookies are pushed into the default CookieHandler by hand only below API level
                // 9; URI and I/O errors here are dropped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    try {
                        CookieHandler.getDefault().put(new URI(getUrl()), map);
                    } catch (URISyntaxException ignored) {

                    } catch (IOException ignored) {
                    }
                }
            }

            InputStream is = okRes.body().byteStream();
            String contentEncoding = null;
            // contentLength is -1 when the length is unknown, which turns off progress reporting
            // in readInputStream.
            int contentLength = (int) okRes.body().contentLength();
            String content = readInputStream(contentLength,
                    contentEncoding, is);
            // A cancel during reading leaves content, code and success unset, so the response
            // reads as unsuccessful.
            if (!isCanceled()) {
                resp.setContent(content);
                int hcCode = okRes.code();
                resp.setHttpCode(hcCode);

                requestResultReturned(resp, hcCode, content);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            resp.setException(e);
        }
        return resp;
    }


    /**
     * With false, a 3xx reply is returned as is instead of being followed.
     */
    protected boolean followRedirects() {
        return false;
    }

    protected void requestResultReturned(G7HttpResponse resp, int hcCode, String content) {
        // Success here means a reply arrived, whatever its status code; isStatusOK adds the 2xx
        // check. An empty body skips parseContent, so getData stays null.
        resp.setIsSuccess(true);
        if (!TextUtils.isEmpty(content)) {
            resp.setData(parseContent(content));
        }
    }

    /**
     * Empty by default, so POST and PUT send an empty body and needWriteOutput returns false.
     */
    protected String getRequestData() {
        return "";
    }

    protected String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    protected int getConnectionTimeout() {
        return 3000;
    }

    protected int getWriteTimeout() {
        return 30000;
    }

    protected int getReadTimeout() {
        return 3000;
    }

    /**
     * When true, setRequestProperty disables connection caching.
     */
    abstract protected boolean forceLoad();

    /**
     * Called only with non-empty body text; the result becomes the response's data.
     */
    abstract protected Object parseContent(String content);

    abstract protected String getUrl();

    /**
     * null or empty means execute adds no User-Agent header.
     */
    protected String getUserAgent() {
        return null;
    }
}
