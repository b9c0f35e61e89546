/*
 * Drives the app from its start to open two grid pictures whose files are not yet on the device,
 * and checks that each is fetched over HTTPS and opened in its engine. setUp clears the
 * process-wide singletons, mounts external storage, registers disk statistics and starts a local
 * HTTPS server that serves stubs/server/files on port 443; tearDown stops it and clears the
 * Firebase instances. The test taps a category row with tapTheme and then a tile with tapTile,
 * reads the intent that was started, builds that activity itself and waits until its data has
 * loaded. The looper, list and intent helpers come from ShellJobsTest.
 */
package ru.calvofen.bynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.calvofen.bynumber.ShellJobsTest.app;
import static ru.calvofen.bynumber.ShellJobsTest.assertStarted;
import static ru.calvofen.bynumber.ShellJobsTest.idle;
import static ru.calvofen.bynumber.ShellJobsTest.idleUntil;
import static ru.calvofen.bynumber.ShellJobsTest.list;
import static ru.calvofen.bynumber.ShellJobsTest.nextStarted;

import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numcolo.NumberColoringFragment;
import ru.calvofen.bynumber.numcolo.State;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

/** A picture and a page in no cache open from the category grid, downloaded through the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GridDownloadTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server on the same port.
     */
    private HttpsServer server;

    @Before
    public void setUp() throws Exception {
        // Runs first, so that the launch below does not reuse objects bound to an earlier test's
        // application.
        ShellJobsTest.resetSingletons();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs queries on "/" now report 1,000,000 blocks in total, free and available.
        ShadowStatFs.registerStats(new File("/"), 1_000_000, 1_000_000, 1_000_000);
        server = stubserver.StubServer.start(Path.of("stubs/server/files"), 443, "stubs/server/testnet/server.p12", "changeit");
    }

    @After
    public void tearDown() {
        // HttpServer.stop waits at most this many seconds, here one, for open exchanges to finish.
        server.stop(1);
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void gridTilesInNoCacheDownloadAndOpen() throws Exception {
        File archive = new File(app().getExternalFilesDir("Download"), "scenery1.7z");
        File page = new File(PathUtils.getWorkFolder(app(), "Scenery1"));
        // Neither the archive nor the unpacked page exists before the taps, so the checks further
        // down can only pass if both are downloaded during this test.
        assertFalse(archive.exists());
        assertFalse(page.exists());
        MainActivity main = ShellJobsTest.start();

        // old format: Scenery -> tile scenery1 -> interstitial -> EditActivity fetches storage.example/.../scenery1.7z
        tapTheme(main, 1);
        tapTile(main, p -> p.getKey().equals("scenery/720_scenery1.png"));
        Intent edit = nextStarted(main);
        assertStarted(edit, EditActivity.class);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // The editor's colorAdapter stays null until its data is ready, so this polls the looper
        // until it is set or the wait in idleUntil runs out.
        idleUntil(() -> editor.colorAdapter != null);
        assertTrue(archive.length() > 0);
        // Two colours and four numbered areas are the counts that the served archive yields.
        assertEquals(2, editor.colorAdapter.getItemCount());
        assertEquals(4, editor.editDataManager.numberedAreaCount);

        // new format: Scenery (New) -> first tile -> NumberColoringFragment fetches pages.example/.../Scenery/1.zip
        ShellJobsTest.back(main);
        tapTheme(main, 19);
        tapTile(main, p -> p.getId().equals("Scenery1"));
        Intent coloring = nextStarted(main);
        assertStarted(coloring, NumberColoringFragment.class);
        NumberColoringFragment screen = Robolectric.buildActivity(NumberColoringFragment.class, coloring).setup().get();
        // Waits for the screen's state LiveData to reach COLORING; the number counts below are
        // only read after that.
        idleUntil(() -> screen.state.getValue() == State.COLORING);
        assertEquals(4, screen.numberFiller.numberConfig.getUnCored().size());
        assertTrue(new File(page, "map.png").exists());
    }

    /** Taps the themes list row of the given category. */
    static void tapTheme(MainActivity main, int category) throws Exception {
        ThemeListFragment themes = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeListFragment) themes = (ThemeListFragment) f;
        }
        int row = 0;
        while (themes.themelist.get(row).getCategory() != category) row++;
        tap(list(main, R.id.theme_list), row);
    }

    /** Taps the grid tile of the first picture matching, found in the grid's own (possibly reversed) order. */
    static void tapTile(MainActivity main, Predicate<PictureBean.Picture> which) throws Exception {
        RecyclerView grid = list(main, R.id.detail_gird);
        // The fragment's pictureBeans list is indexed like the grid's adapter, so an index into it
        // is the adapter position of the tile.
        List<PictureBean.Picture> pictures = ((GridViewActivity) main.getSupportFragmentManager().findFragmentByTag("GENER")).pictureBeans;
        int tile = 0;
        while (!which.test(pictures.get(tile))) tile++;
        // Scrolling and idling lay out the tile's row; without this,
        // findViewHolderForAdapterPosition returns null for positions that are off screen.
        grid.scrollToPosition(tile);
        idle();
        grid.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.gridImage).performClick();
        idle();
    }

    /**
     * Clicks a whole row rather than an inner image, following the same scroll, idle, click, idle
     * steps as tapTile.
     */
    static void tap(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
