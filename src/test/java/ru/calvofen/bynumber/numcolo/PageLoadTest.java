package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.calvofen.bynumber.numcolo.TestPages.app;
import static ru.calvofen.bynumber.numcolo.TestPages.openStarted;
import static ru.calvofen.bynumber.numcolo.TestPages.waitFor;

import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.calvofen.bynumber.MainActivity;
import ru.calvofen.bynumber.R;

/** N1: opening a page, downloaded through the pages server's stand-in, built in, or cached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLoadTest {
    @Rule
    public final TestRule fresh = TestPages.fresh();
    private HttpsServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop(1);
    }

    /** A grid tap on a page in no cache downloads it with a progress bar, unpacks it and shows the colouring scene. */
    @Test
    public void pageOpensDownloadedBuiltInAndCached() throws Exception {
        server = TestPages.startServer();
        NumberColoringFragment.launch(main, "Scenery1", "latest", 0, false);
        NumberColoringFragment screen = openStarted(main).get();
        assertEquals(State.LOADING, screen.state.getValue());
        assertEquals(View.VISIBLE, screen.downloadSceneLayout.findViewById(R.id.download_card).getVisibility());
        waitFor(() -> screen.state.getValue() == State.COLORING);
        assertTrue(screen.downloadProgress.getProgress() >= 10);
        assertEquals(4, screen.numberFiller.numberConfig.getUnCored().size());
        assertTrue(new File(app().getExternalFilesDir("Documents"), "works/Scenery1/map.png").exists());
        // the downloaded zip is removed once unpacked
        assertFalse(new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Scenery1.zip").exists());

        // built in: MainActivity.loadnewColoring unpacks assets/build_in_pages/<id>.zip and opens it from the cache
        main.loadnewColoring("Mandalas1");
        NumberColoringFragment builtIn = openStarted(main).get();
        waitFor(() -> builtIn.state.getValue() == State.COLORING);
        assertEquals(2, builtIn.numberFiller.numberConfig.size());

        // cached, on a page whose map (half the page's size) holds more than a million pixels
        TestPages.write(app(), "large", 2100);
        NumberColoringFragment.launch(main, "large", "latest", 0, false);
        NumberColoringFragment large = openStarted(main).get();
        waitFor(() -> large.state.getValue() == State.COLORING);
        assertEquals(1050 * 1050, large.numberFiller.mapPixels.length);
    }

    /** A cached page that does not decode: the user is told, not left on the loading screen. */
    @Test
    public void undecodablePageSaysSo() throws Exception {
        File dir = TestPages.write(app(), "broken");
        java.nio.file.Files.write(new File(dir, "page.png").toPath(), new byte[]{1, 2, 3});
        NumberColoringFragment.launch(main, "broken", "latest", 0, false);
        openStarted(main);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("page load failed"));
    }

    /** A 404, a server that is not running: the user is told and leaves the loading screen; long ids don't throw. */
    @Test
    public void failedDownloadSaysSoAndLeaves() throws Exception {
        server = TestPages.startServer();
        // the screen's own default id: its digits overflow an int
        NumberColoringFragment.launch(main, "5ff55a4eb2869e1841151763", "latest", 0, false);
        NumberColoringFragment missing = openStarted(main).get();
        waitFor(missing::isFinishing);
        assertEquals(app().getString(R.string.downloadFail), ShadowToast.getTextOfLatestToast());
        assertEquals(State.LOADING, missing.state.getValue());

        server.stop(1);
        server = null;
        ShadowToast.reset();
        NumberColoringFragment.launch(main, "Scenery1", "latest", 0, false);
        NumberColoringFragment offline = openStarted(main).get();
        waitFor(offline::isFinishing);
        assertEquals(app().getString(R.string.downloadFail), ShadowToast.getTextOfLatestToast());
        assertNotNull(PageDownloader.instance.getStateLiveData("Scenery1").getValue().error);
    }
}
