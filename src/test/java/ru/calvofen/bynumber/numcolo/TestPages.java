package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.calvofen.bynumber.MainActivity;
import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.PathUtils;
import ru.calvofen.bynumber.numcolo.view.colornumber.SoundManager;

/**
 * Shared steps of the numcolo tests: fresh singletons, the servers' stand-in, pages on disk, opening the screen, waiting.
 * The hand-made new-format page (works/<id>/page.png, map.png, color_number_conf.json):
 * 400x400, 4 px black lines splitting it into four quadrant areas. Number 1 (red) is top-left and
 * bottom-right, number 2 (blue) is top-right and bottom-left. Labels sit at the quadrant centres.
 */
public final class TestPages {
    public static final int[] AREA = {0xFF010000, 0xFF020000, 0xFF030000, 0xFF040000}; // TL TR BL BR
    public static final String CONFIG =
            "{\"1\":{\"color\":\"FF0000\",\"labelPoints\":[{\"x\":100,\"y\":100,\"radius\":20},{\"x\":300,\"y\":300,\"radius\":20}],\"areaIndexs\":[\"010000\",\"040000\"]},"
            + "\"2\":{\"color\":\"0000FF\",\"labelPoints\":[{\"x\":300,\"y\":100,\"radius\":20},{\"x\":100,\"y\":300,\"radius\":20}],\"areaIndexs\":[\"020000\",\"030000\"]}}";
    static final String SAMPLE_ZIP = "stubs/server/files/coloringnum/Scenery/1.zip";

    private TestPages() {
    }

    /** A rule: fresh singletons before and after each test, and the hand-made page written under each given id. */
    public static TestRule fresh(String... pageIds) {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                reset();
                for (String id : pageIds) write(app(), id);
                try {
                    base.evaluate();
                } finally {
                    reset();
                }
            }
        };
    }

    /**
     * The process-wide stores keep the Application of the test that made them; each test starts without them.
     * Also gives MediaPlayer a stand-in clip and StatFs free space for okdownload.
     */
    public static void reset() throws Exception {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        ru.calvofen.bynumber.ShellJobsTest.resetSingletons();
        SoundManager.instance = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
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

    public static File write(Context context, String id) throws IOException {
        return write(context, id, 400);
    }

    /** The same four quadrants on a size x size page. */
    static File write(Context context, String id, int size) throws IOException {
        File dir = new File(PathUtils.getWorkFolder(context, id));
        dir.mkdirs();
        int half = size / 2;
        int[] page = new int[size * size];
        int[] map = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean line = x < 4 || x >= size - 4 || y < 4 || y >= size - 4 || (x >= half - 2 && x < half + 2) || (y >= half - 2 && y < half + 2);
                page[y * size + x] = line ? 0xFF000000 : 0;
                map[y * size + x] = line ? 0 : AREA[(y < half ? 0 : 2) + (x < half ? 0 : 1)];
            }
        }
        png(new File(dir, "page.png"), page, size, size);
        png(new File(dir, "map.png"), map, size, size);
        Files.write(new File(dir, "color_number_conf.json").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    public static void png(File file, int[] pixels, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the colouring screen as the app does (launch from an activity) and waits for the colour scene. */
    public static NumberColoringFragment open(String id) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NumberColoringFragment.launch(main, id, "latest", 0, false);
        NumberColoringFragment screen = openStarted(main).get();
        waitFor(() -> screen.state.getValue() == State.COLORING && screen.colorSceneLayout.isAttachedToWindow()
                && screen.colorNumberPanel.getChildCount() > 0);
        idle(400);
        return screen;
    }

    /** Starts the activity the given one asked for, as the system would. */
    static ActivityController<NumberColoringFragment> openStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(next != null && NumberColoringFragment.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(NumberColoringFragment.class, next).setup();
    }

    /** A finger tap on the screen's picture at the given page pixel. */
    static void tap(NumberColoringFragment screen, float pageX, float pageY) {
        float[] v = screen.photoView.mapDrawableToView(pageX, pageY);
        long t = SystemClock.uptimeMillis();
        screen.photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v[0], v[1], 0));
        screen.photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v[0], v[1], 0));
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper (and lets background threads run) until the condition holds, at most 30 s: on a loaded
     * machine these steps took more than 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
