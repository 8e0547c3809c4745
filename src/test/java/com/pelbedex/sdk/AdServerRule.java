package com.pelbedex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelbedex.sdk.ad.AdStatusListener;
import com.pelbedex.sdk.ad.AdStatusListenerHelper;
import com.pelbedex.sdk.ad.view.AdInsertView;
import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.request.BaseReqService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.adserver.AdServer;

/**
 * Starts the ad server stand-in on 127.0.0.1 for one test, loaded with the records of
 * src/test/resources/adserver unless empty, and points the SDK at it. The SD card is mounted so
 * the SDK's image and download caches work, the manifest's permissions are granted as an install
 * of this old-target app would, and the insert ad pool, a static list, starts empty.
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
		grantManifestPermissions();
		clear(AdInsertView.class, "adPool");
		clear(AdStatusListenerHelper.class, "listeners");
	}

	private static void clear(Class<?> cls, String name) throws ReflectiveOperationException {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		((List<?>) field.get(null)).clear();
	}

	/**
	 * Waits for the requests the SDK still runs and delivers their callbacks within this test,
	 * so none reaches a screen of this test during the next test's set-up.
	 */
	@Override
	protected void after() {
		try {
			Field field = BaseReqService.class.getDeclaredField("executor");
			field.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
			await(20, () -> pool.getCompletedTaskCount() == pool.getTaskCount());
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			server.stop();
		}
	}

	public static void grantManifestPermissions() throws PackageManager.NameNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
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

	/**
	 * A listener that writes the name of each event it gets into events.
	 */
	public static AdStatusListener recorder(List<String> events) {
		return (AdStatusListener) Proxy.newProxyInstance(AdServerRule.class.getClassLoader(),
				new Class<?>[] {AdStatusListener.class}, (proxy, method, args) -> events.add(method.getName()));
	}

	/**
	 * The first view of that class in the tree under root, depth first, or null.
	 */
	public static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
