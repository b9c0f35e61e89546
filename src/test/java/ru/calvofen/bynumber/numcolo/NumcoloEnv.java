package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownload;
import com.sun.net.httpserver.HttpsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

/** Shared steps of the numcolo tests: fresh singletons, the servers' stand-in, waiting, opening the screen. */
final class NumcoloEnv {
    static final String SAMPLE_ZIP = "stubs/server/files/coloringnum/Scenery/1.zip";

    /** The process-wide stores keep the Application of the test that made them; each test starts without them. */
    static void reset() throws Exception {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        AppManager.instance = null;
        DownloadManager.instance = null;
        PageDownloader.instance = null;
        FavoritesManager.instance = null;
        UserStore.instance = null;
        SettingsStore.instance = null;
        Field f = OkDownload.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
        ShadowStatFs.registerStats(new File("/"), 1_000_000, 1_000_000, 1_000_000);
    }

    static HttpsServer startServer() throws Exception {
        return stubserver.StubServer.start(Path.of("stubs/server/files"), 443, "stubs/server/testnet/server.p12", "changeit");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Unpacks the sample page into works/<id>/, as a finished download leaves it. */
    static void cachePage(String id) throws Exception {
        FileUtils.unzip(new FileInputStream(SAMPLE_ZIP), PathUtils.getWorkFolder(app(), id));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the activity the given one asked for, as the system would. */
    static ActivityController<NumberColoringFragment> openStarted(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next != null && NumberColoringFragment.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(NumberColoringFragment.class, next).setup();
    }
}
