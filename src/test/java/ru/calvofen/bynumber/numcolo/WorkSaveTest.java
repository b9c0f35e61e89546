/*
 * Robolectric test of saving a colouring work and replaying it: the sample page is unpacked into
 * the works folder, opened from MainActivity, one area is filled, and back finishes the screen
 * after writing a Room row, the work files and the last-opened page id. A MainActivity started
 * with the "last" action then reopens that page, and the screen rebuilds the fills from the saved
 * task list before a second fill is saved on pause.
 */
package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.calvofen.bynumber.numcolo.TestPages.app;
import static ru.calvofen.bynumber.numcolo.TestPages.openStarted;
import static ru.calvofen.bynumber.numcolo.TestPages.waitFor;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import ru.calvofen.bynumber.MainActivity;

/** N5: a work is saved on back and on pause, and reopening it (the launcher's "last" action) replays the fills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkSaveTest {
    /**
     * The pixel expected on the output bitmap where a number-1 area was filled.
     */
    private static final int RED = 0xFFFF0000;

    @Rule
    public final TestRule fresh = TestPages.fresh();

    @Test
    public void workIsSavedOnBackAndPauseAndReplayedOnReopen() throws Exception {
        // Unpacking the sample zip into works/Scenery1 lets the screen open without the server.
        TestPages.cachePage("Scenery1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NumberColoringFragment.launch(main, "Scenery1", "myworks", 0, true);
        ActivityController<NumberColoringFragment> first = openStarted(main);
        NumberColoringFragment screen = first.get();
        waitFor(() -> screen.state.getValue() == State.COLORING);
        screen.numberFiller.onNumberPicked(1);
        // Progress moves in steps of 25, one area of four per fill: 25 here, 50 after the second
        // fill.
        screen.numberFiller.fillAt(50, 50); // top-left quadrant, an area of number 1
        assertEquals(25, screen.numberFiller.getProgress());

        // Back saves before finishing; the save runs off the main thread, so the Room row is
        // awaited.
        screen.onBackPressed();
        File dir = new File(app().getExternalFilesDir("Documents"), "works/Scenery1");
        waitFor(() -> workRows().size() == 1);
        assertTrue(screen.isFinishing());
        assertEquals(25, workRows().get(0).getProgress());
        for (String name : new String[]{"work.png", "output", "task"}) {
            assertTrue(name, new File(dir, name).exists());
        }
        // The saved id under "lastloadpic" is what the "last" action reopens.
        assertEquals("Scenery1", PreferenceManager.getDefaultSharedPreferences(app()).getString("lastloadpic", null));
        // Ends the first screen's lifecycle before a second one opens the same work.
        first.pause().stop().destroy();

        // the launcher's "last" action reopens it as a saved work
        Intent last = new Intent("ru.calvofen.bynumber.last");
        MainActivity again = Robolectric.buildActivity(MainActivity.class, last).setup().get();
        ActivityController<NumberColoringFragment> second = openStarted(again);
        NumberColoringFragment reopened = second.get();
        waitFor(() -> reopened.state.getValue() == State.COLORING);
        NumberConfig.NumberConfigItem one = reopened.numberFiller.numberConfig.get(1);
        assertEquals(1, one.colored.size());
        // The replayed fill is bound to the top-left area, id 0xFF010000.
        assertEquals(0xFF010000, one.colored.get(0).id);
        assertEquals(RED, reopened.numberFiller.outputBitmap.getPixel(50, 50));
        // 0 shows the area at (150,150) was not yet filled, so only the saved fill was replayed.
        assertEquals(0, reopened.numberFiller.outputBitmap.getPixel(150, 150));

        // leaving by pause (home) saves too
        reopened.numberFiller.onNumberPicked(1);
        reopened.numberFiller.fillAt(150, 150);
        // Pausing alone, without back, saves progress and the task list.
        second.pause();
        waitFor(() -> workRows().get(0).getProgress() == 50);
        // The task file is read against the reopened screen's own area map, so both fills resolve
        // to current areas.
        assertEquals(2, FillTask.loadTaskList(new File(dir, "task"), reopened.numberFiller.areaById).size());
    }

    /** The Room rows as the app reads them (off the main thread, as Room requires). */
    private static List<Work> workRows() {
        try {
            // get blocks the test thread until the query on the executor's thread returns.
            return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app()).workDao().getAll()).get();
        } catch (Exception e) {
            // Wraps the checked exceptions of get so the helper can be called inside waitFor's
            // BooleanSupplier.
            throw new RuntimeException(e);
        }
    }
}
