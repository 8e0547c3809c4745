/*
 * Checks the web operation layer against a BackendServer that each test starts and sets as
 * NetworkConfig's host. Each test sends an operation through WebOperationScheduler and waits on a
 * Recorder. The Recorder idles the main looper until a callback has run and asserts that it ran on
 * the main thread. Cases covered are a GET sent from a plain thread, a form POST, a non-success
 * reply and a refused connection. A media upload whose first pass fails must retry off the main
 * thread.
 */
package me.garsavio.Pedometer.WebOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import me.garsavio.GarsavioDoctor.Network.GarsavioMediaUploader;
import me.garsavio.GarsavioDoctor.Network.GarsavioMediaUploader$ToUploadTask;
import me.garsavio.Pedometer.Base.Web.NewsCommentResult;
import me.garsavio.Pedometer.Base.Web.NewsNormalItem;
import me.garsavio.Pedometer.Base.Web.ReplyNewsOperation;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = WebOperationTest.App.class)
public class WebOperationTest {

    /** The app base alone: NetworkConfig reads the app id from it. */
    public static class App extends GarsavioApp {
    }

    /**
     * Records what the callbacks got and on which thread they ran. It implements the last of the
     * callback pairs callers use, so the scheduler's calls pass along the whole chain to it.
     */
    static class Recorder implements WebOperation.WebOperationCallback {
        Object data;
        Exception exception;
        boolean failed;
        boolean onMainThread;
        /**
         * Read by await's polling loop; volatile, so a write from any thread is seen there.
         */
        volatile boolean done;

        @Override
        public void onResponse(WebOperation operation, WebOperation.WebOperationRequestResult result) {
            data = result.getData();
            finish();
        }

        @Override
        public void onError(WebOperation operation, Exception e) {
            failed = true;
            exception = e;
            finish();
        }

        private void finish() {
            // The thread is recorded before done is set, so once await sees done the flag is
            // already in place.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        Recorder await() throws InterruptedException {
            // Waits up to 10 s of real time, running the main looper's due tasks every 10 ms; idle
            // does not advance the looper clock.
            for (long end = System.currentTimeMillis() + 10000; !done && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Both a timeout and a callback off the main thread fail here.
            assertTrue(done && onMainThread);
            return this;
        }
    }

    private BackendServer mBackend;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Granted before any operation runs, for code that checks this permission.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        mBackend = BackendServer.start();
        // News 7 is the only news registered, so requests for any other id find nothing.
        mBackend.put("/api/news/7/", "{\"news_id\": 7, \"title\": \"Walk more\", \"date\": \"2024-05-01\", \"favor_num\": 0}");
        NetworkConfig.getInstance(mApp).switchHost(mBackend.hostContext(mApp), false);
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void getFromAPlainThreadComesBackParsedOnTheMainThread() throws Exception {
        final Recorder recorder = new Recorder();
        // Sent from a new thread that has no looper; the result must still arrive on the main
        // thread.
        new Thread(() -> new WebOperationScheduler(mApp).sendOperation(
                new SimpleOperation("/api/news/7/?deviceId=d1", NewsNormalItem.class, recorder))).start();

        NewsNormalItem item = (NewsNormalItem) recorder.await().data;
        assertEquals("Walk more", item.getTitle());
        // The request named only deviceId, so platform=android was added on the way to the server.
        assertEquals("android", mBackend.calls("/api/news/7/").get(0).query.get("platform"));
    }

    @Test
    public void formPostReachesTheServerAndItsReplyIsParsed() throws Exception {
        Recorder recorder = new Recorder();
        // Content with a space and an ampersand checks that the form body arrives intact.
        new WebOperationScheduler(mApp).sendOperation(new ReplyNewsOperation(7, "", "a b&c", recorder));

        NewsCommentResult result = (NewsCommentResult) recorder.await().data;
        assertEquals("a b&c", result.getContent());
        assertEquals(7, result.getNewsId());
        assertEquals("a b&c", mBackend.calls("/api/v4/news/7/add_comment/").get(0).form.get("content"));
        // The backend counts the stored comment on news 7, whose entry started with no
        // comment_num.
        assertEquals(1, ((JSONObject) mBackend.get("/api/news/7/")).getInt("comment_num"));
    }

    @Test
    public void nonSuccessReplyFailsWithoutException() throws Exception {
        Recorder recorder = new Recorder();
        // This path is not registered on the backend.
        new WebOperationScheduler(mApp).sendOperation(new SimpleOperation("/api/news/8/", NewsNormalItem.class, recorder));

        assertTrue(recorder.await().failed);
        // A reply the server sends but that counts as a failure reaches onError with a null
        // exception.
        assertNull(recorder.exception);
    }

    @Test
    public void refusedConnectionFailsWithTheException() throws Exception {
        // Stopped before sending, so the connection is refused and onError gets the resulting
        // exception.
        mBackend.stop();
        Recorder recorder = new Recorder();
        new WebOperationScheduler(mApp).sendOperation(new SimpleOperation("/api/news/7/", NewsNormalItem.class, recorder));

        assertTrue(recorder.await().failed);
        assertNotNull(recorder.exception);
    }

    @Test
    public void mediaUploaderRetryPassUploadsOffTheMainThread() throws Exception {
        // Counts upload calls. The one-element arrays let the anonymous classes hand back values
        // that the test reads.
        final AtomicInteger passes = new AtomicInteger();
        final boolean[] retryOnMain = {true};
        // Starts non-null, so the wait below ends only when the listener reports a null error.
        final Exception[] returned = {new Exception()};
        GarsavioMediaUploader uploader = new GarsavioMediaUploader(mApp) {
            @Override
            protected MediaUploadClient getUploadClient(Context context) {
                return new MediaUploadClient(context) {
                    @Override
                    public ImageUploadResult uploadImage(UploadTask task) {
                        // The first pass fails without an IOException, leaving the task for a retry.
                        if (passes.incrementAndGet() == 1) {
                            throw new IllegalStateException();
                        }
                        // Only the second pass gets here; it records whether the retry ran on the
                        // main looper.
                        retryOnMain[0] = Looper.myLooper() == Looper.getMainLooper();
                        ImageUploadResult result = new ImageUploadResult();
                        result.remoteUrl = "http://img/a.jpg";
                        return result;
                    }
                };
            }
        };
        GarsavioMediaUploader$ToUploadTask task = new GarsavioMediaUploader$ToUploadTask("/sdcard/a.jpg", 67);
        // Two tries leave room for the one retry needed after the failed first pass.
        uploader.setMaxRetryTimes(2);
        uploader.setUploadTasks(Collections.singletonList(task));
        uploader.setUploadListener((tasks, e) -> returned[0] = e);
        uploader.startUpload(mApp);

        // Advances the looper 100 ms per round, for up to 10 s of real time, so delayed
        // main-looper work also runs.
        for (long end = System.currentTimeMillis() + 10000; returned[0] != null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Exactly two passes: the failed first one and the successful retry.
        assertEquals(2, passes.get());
        assertFalse(retryOnMain[0]);
        assertNull(returned[0]);
        assertEquals("http://img/a.jpg", task.uploadedUrl);
    }
}
