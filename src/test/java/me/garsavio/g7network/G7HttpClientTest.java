/*
 * Checks G7HttpClient's priority pools and how response bodies are read, against a local
 * BackendServer started before each test. The pools are read from the private mExecutors array, to
 * see which pool ran a MIN_PRIORITY request. One test uses the shared client; the other builds a
 * separate client through reflection and raises the static priority level after its pools exist.
 * Ping is a minimal request that returns its body as the parsed content. It can go through
 * sendRequest, or run on the calling thread with execute.
 */
package me.garsavio.g7network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class G7HttpClientTest {

    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, with the /ping/ route registered before any request.
        mBackend = BackendServer.start();
        mBackend.put("/ping/", "{\"pong\": 1}");
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    /** MIN_PRIORITY asks for the last (lowest) pool; the scan must reach it. */
    @Test
    public void minPriorityRunsOnTheLowestPool() throws Exception {
        G7HttpClient client = G7HttpClient.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous callback store its result where the test can read
        // it.
        final String[] content = new String[1];
        client.sendRequest(G7HttpClient.MIN_PRIORITY, new Ping(mBackend.url() + "/ping/"), new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse response) {
                content[0] = response.getContent();
            }

            @Override
            public void onRequestFailed(G7HttpResponse response) {
                content[0] = "failed";
            }
        });
        // Polls for up to 10 seconds. Idling the main looper lets callbacks posted there run, and
        // the sleep leaves time for the pool thread.
        for (long end = System.currentTimeMillis() + 10000; content[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The expected body has no space after the colon, unlike the string registered in setUp.
        assertEquals("{\"pong\":1}", content[0]);
        Field field = G7HttpClient.class.getDeclaredField("mExecutors");
        field.setAccessible(true);
        ThreadPoolExecutor[] executors = (ThreadPoolExecutor[]) field.get(client);
        // Exactly one task went to the last pool and none to the first.
        assertEquals(1, executors[executors.length - 1].getTaskCount());
        assertEquals(0, executors[0].getTaskCount());
    }

    /** A level raised after the pools were built must not send the scan past them. */
    @Test
    public void minPriorityAfterARaisedLevelUsesTheLastPool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared client is created first; the test's own client is built next, so requests
        // sent here do not change the shared client's pool counts.
        G7HttpClient.getInstance(app);
        // A client of its own, so the shared one's pools keep their counts.
        Constructor<G7HttpClient> build = G7HttpClient.class.getDeclaredConstructor(Context.class);
        build.setAccessible(true);
        G7HttpClient client = build.newInstance(app);
        // The level is raised only after the client's pools exist. It is set back to 3 in finally,
        // even if sendRequest throws.
        G7HttpClient.setPriorityLevel(5);
        try {
            client.sendRequest(G7HttpClient.MIN_PRIORITY, new Ping(mBackend.url() + "/ping/"));
        } finally {
            G7HttpClient.setPriorityLevel(3);
        }
        Field field = G7HttpClient.class.getDeclaredField("mExecutors");
        field.setAccessible(true);
        ThreadPoolExecutor[] executors = (ThreadPoolExecutor[]) field.get(client);
        ThreadPoolExecutor last = executors[executors.length - 1];
        // A task is counted once its worker runs it, so the test waits for that.
        for (long end = System.currentTimeMillis() + 10000; last.getCompletedTaskCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(1, last.getCompletedTaskCount());
    }

    @Test
    public void multiLineBodyKeepsItsLineBreaks() {
        // putMedia serves raw bytes. execute runs the request on this thread, and the body must
        // keep both newline characters, including the trailing one.
        mBackend.putMedia("/lines/", "steps\n42\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("steps\n42\n", new Ping(mBackend.url() + "/lines/").execute().getContent());
    }

    private static class Ping extends G7HttpRequest {
        private final String mUrl;

        Ping(String url) {
            mUrl = url;
        }

        /**
         * Returning false from forceLoad, a parsed body equal to the raw text, and a fixed URL are
         * all these tests need.
         */
        @Override
        protected boolean forceLoad() {
            return false;
        }

        @Override
        protected Object parseContent(String body) {
            return body;
        }

        @Override
        protected String getUrl() {
            return mUrl;
        }
    }
}
