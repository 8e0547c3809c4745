/*
 * Checks that G7CookieStore keeps live cookies across instances and drops expired ones. One store
 * adds a cookie lasting an hour and one with max age 0. A second store built on the same context
 * must see only the live one, both in getCookies and for the URI.
 */
package me.garsavio.g7network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.net.HttpCookie;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class G7CookieStoreTest {

    @Test
    public void liveCookiesOutliveTheStoreAndExpiredOnesDoNot() {
        Context context = RuntimeEnvironment.getApplication();
        URI uri = URI.create("http://127.0.0.1/api/");
        HttpCookie session = new HttpCookie("sessionid", "abc");
        // A max age of 3600 seconds keeps the session cookie alive for the whole test.
        session.setMaxAge(3600);
        HttpCookie gone = new HttpCookie("old", "x");
        // A max age of 0 means the cookie has already expired when it is added.
        gone.setMaxAge(0);
        G7CookieStore store = new G7CookieStore(context);
        store.add(uri, session);
        store.add(uri, gone);

        // The new store has only the context, so it must read back what the first store saved.
        G7CookieStore reopened = new G7CookieStore(context);
        assertEquals(1, reopened.getCookies().size());
        assertEquals("abc", reopened.get(uri).get(0).getValue());
    }
}
