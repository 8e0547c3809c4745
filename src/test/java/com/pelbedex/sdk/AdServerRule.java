package com.pelbedex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.pelbedex.sdk.base.config.Config;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

import standin.adserver.AdServer;

/**
 * Starts the ad server stand-in on 127.0.0.1 for one test, loaded with the records of
 * src/test/resources/adserver unless empty, and points the SDK at it. The SD card is mounted so
 * the SDK's image and download caches work.
 */
public class AdServerRule extends ExternalResource {

	private final boolean loaded;
	public AdServer server;

	public AdServerRule(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	protected void before() throws Throwable {
		server = AdServer.start(0);
		if (loaded) {
			server.load(new File("src/test/resources/adserver"));
		}
		Config.serverHost = server.host();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void after() {
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds, for at most seconds.
	 */
	public static void await(int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in " + seconds + " s");
			}
			Thread.sleep(20);
		}
	}
}
