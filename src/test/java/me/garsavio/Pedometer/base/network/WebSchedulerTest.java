/*
 * Checks that WebScheduler's single queue sends a Volley StringRequest to a backend path and
 * delivers its body, and that shutdown clears the instance.
 */
package me.garsavio.Pedometer.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebSchedulerTest {

    @Test
    public void queueSendsRequestsBetweenInitAndShutdown() throws Exception {
        BackendServer backend = BackendServer.start();
        backend.put("/api/pedometer/hot_news/", "[1,2]");
        // A one-element array lets the listeners store the reply; "error" marks a failed request.
        final String[] reply = new String[1];
        // Creates the instance that getInstance returns on the next line.
        WebScheduler.init(RuntimeEnvironment.getApplication());
        WebScheduler.getInstance().sendOperation(new StringRequest(backend.url() + "/api/pedometer/hot_news/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        reply[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reply[0] = "error";
                    }
                }));
        // Volley delivers its reply through the main looper, so the looper is idled every 10 ms
        // until the reply is set or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; reply[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Shut down before the asserts, so the queue and server stop even when the reply check
        // then fails.
        WebScheduler.shutdown();
        backend.stop();
        assertEquals("[1,2]", reply[0]);
        assertNull(WebScheduler.getInstance());
    }
}
