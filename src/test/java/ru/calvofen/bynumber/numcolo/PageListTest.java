package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.calvofen.bynumber.numcolo.TestPages.app;
import static ru.calvofen.bynumber.numcolo.TestPages.openStarted;
import static ru.calvofen.bynumber.numcolo.TestPages.waitFor;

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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import ru.calvofen.bynumber.MainActivity;

/** N7: the page and category lists come from the list servers' stand-in, are cached, and lead N1 to the listed zip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageListTest {
    @Rule
    public final TestRule fresh = TestPages.fresh();
    private HttpsServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPages.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // lets a list body still in flight finish, so no later test waits out OkHttp's read timeout
        server.stop(1);
    }

    @Test
    public void listsAreFetchedCachedMarkedAndOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File cache = new File(app().getExternalFilesDir("cache"), "page-list");
        String[] files = {"tag_latest", "tag_data_good", "tag_recommend", "category_list"};
        waitFor(() -> {
            for (String f : files) if (!new File(cache, f).exists()) return false;
            return true;
        });
        Path served = Path.of("stubs/server/files/napi/number/v5/list");
        assertEquals(Files.readString(served.resolve("tag/latest")), Files.readString(cache.toPath().resolve("tag_latest")));
        assertEquals(Files.readString(served.resolve("category")), Files.readString(cache.toPath().resolve("category_list")));
        AppManager manager = AppManager.instance;
        PageRepository latest = manager.pageHandlers.get("latest");
        RemotePageItem scenery = latest.getPage("Scenery1");
        // not the address that AppManager.getPageItem builds when no list is read
        assertEquals("https://pages.example/pages/Scenery1.zip", scenery.getZip());
        assertEquals(3, manager.getCategories().getValue().size());

        // a second fetch of the same body changes nothing
        ArrayList<RemotePageItem> pages = latest.allPages;
        latest.lastFetchTime = 0;
        latest.refreshIfStale();
        waitFor(() -> latest.lastFetchTime != 0 && !latest.fetching.get());
        assertSame(pages, latest.allPages);

        // a favourite is marked on the listed page
        manager.getSettings().toggleFavorite("Scenery1");
        waitFor(scenery::isFavorite);

        // N1 takes a listed page's zip address, or its built-in zip
        NumberColoringFragment.launch(main, "Scenery1", "latest", 0, false);
        NumberColoringFragment downloaded = openStarted(main).get();
        waitFor(() -> downloaded.state.getValue() == State.COLORING);
        assertEquals(scenery.getZip(), PageDownloader.instance.tasks.get("Scenery1").getUrl());
        NumberColoringFragment.launch(main, "Mandalas1", "latest", 0, false);
        NumberColoringFragment builtIn = openStarted(main).get();
        waitFor(() -> builtIn.state.getValue() == State.COLORING);
        assertTrue(latest.getPage("Mandalas1").isBuildIn());
    }
}
