/*
 * Runs the app's download service under Robolectric against a local BackendServer and checks the
 * FINISH broadcast it sends. The update check must start DownloadApps with the START action and
 * the app's download URL, and the service run by hand must report the saved file's path or, when
 * the download fails, no path at all.
 */
package me.garsavio.Common.Modules.CoinModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppsTest {

    private BackendServer mBackend;
    /**
     * Filled by the receiver that setUp registers for FINISH; each test reads the first broadcast.
     */
    private final List<Intent> mFinished = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        mBackend = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mFinished.add(intent);
            }
        }, new IntentFilter(DownloadApps.FINISH));
    }

    @After
    public void tearDown() {
        mBackend.stop();
    }

    @Test
    public void upgradeStartsTheDownloadServiceWhichReportsTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the next started service is the one the update check starts.
        shadowOf(app).clearStartedServices();
        UpdateUtils.checkUpdate(app, false, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApps.class.getName(), started.getComponent().getClassName());
        assertEquals(DownloadApps.START, started.getAction());
        assertEquals(GarsavioApp.downloadUrl, started.getStringExtra("url"));

        byte[] apk = {1, 2, 3, 4};
        mBackend.putMedia("/download/app/latest/", apk);
        // The URL from the update check is swapped for the backend's, which serves the four test
        // bytes at this path.
        started.putExtra("url", mBackend.url() + "/download/app/latest/");
        // onHandleIntent is called directly, so the download runs on the test thread before the
        // next line.
        Robolectric.buildIntentService(DownloadApps.class, started).create().get().onHandleIntent(started);
        // Runs the main looper so the local FINISH broadcast reaches the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(app.getPackageName(), mFinished.get(0).getStringExtra("pkg"));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(mFinished.get(0).getStringExtra("path"))));
    }

    @Test
    public void aFailedDownloadFinishesWithoutAFile() {
        // The backend serves nothing at this path, so the download fails.
        Intent start = new Intent(DownloadApps.START).putExtra("pkg", "p")
                .putExtra("url", mBackend.url() + "/nothing/");
        Robolectric.buildIntentService(DownloadApps.class, start).create().get().onHandleIntent(start);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(mFinished.get(0).getStringExtra("path"));
    }
}
