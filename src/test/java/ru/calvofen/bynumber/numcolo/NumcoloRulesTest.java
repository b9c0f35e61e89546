/*
 * Robolectric tests of three data paths behind the colouring screen: NumberConfig.parse reads a
 * colour-number JSON file against a SparseArray of FillArea and writes colour, anchor and number
 * into those areas; FillTask saves a fill list and reloads it against such a map; PageRepository
 * and CategoryListRepository apply list bodies, cache them and mark pages from the download and
 * favourite stores. The fresh rule clears the app singletons around each test, so AppManager and
 * its stores are built anew inside the third test.
 */
package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static ru.calvofen.bynumber.numcolo.TestPages.app;
import static ru.calvofen.bynumber.numcolo.TestPages.waitFor;

import android.util.SparseArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules N1, N5 and N7 rest on: the page's number config, the saved fill list, the list caches. */
@RunWith(RobolectricTestRunner.class)
public class NumcoloRulesTest {
    /**
     * Area ids as opaque ARGB values; the configs below name them by their low six hex digits, so
     * "010000" resolves to A1.
     */
    private static final int A1 = 0xFF010000, A2 = 0xFF020000, A3 = 0xFF030000;

    @Rule
    public final TestRule fresh = TestPages.fresh();

    /**
     * Each call builds new areas, because parsing writes colour, anchor and number into the areas
     * it matches.
     */
    private static SparseArray<FillArea> areas() {
        SparseArray<FillArea> map = new SparseArray<>();
        map.put(A1, new FillArea(A1, 10, 10));
        map.put(A2, new FillArea(A2, 110, 10));
        map.put(A3, new FillArea(A3, 10, 110));
        return map;
    }

    /**
     * Writes into the Robolectric application's cache dir, replacing any file of the same name,
     * and returns it for NumberConfig.parse.
     */
    private static File write(String name, String text) throws Exception {
        File f = new File(app().getCacheDir(), name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    /** color_number_conf.json: areas missing from the map are skipped, a number left without areas is dropped. */
    @Test
    public void numberConfigParsingAndProgress() throws Throwable {
        SparseArray<FillArea> map = areas();
        // Number 1 lists A1 and "040000", which is not in the map; number 3 lists only "050000";
        // number 2 keeps both A2 and A3.
        NumberConfig config = NumberConfig.parse(write("conf", "{"
                + "\"1\":{\"color\":\"FF0000\",\"labelPoints\":[{\"x\":40,\"y\":40,\"radius\":20},{\"x\":300,\"y\":300,\"radius\":20}],\"areaIndexs\":[\"010000\",\"040000\"]},"
                + "\"2\":{\"color\":\"0000FF\",\"labelPoints\":[{\"x\":240,\"y\":40,\"radius\":20},{\"x\":40,\"y\":240,\"radius\":20}],\"areaIndexs\":[\"020000\",\"030000\"]},"
                + "\"3\":{\"color\":\"00FF00\",\"labelPoints\":[{\"x\":1,\"y\":1,\"radius\":5}],\"areaIndexs\":[\"050000\"]}}"), map);
        // Number 3 lost its only area, so it is dropped and only 1 and 2 remain, in that order.
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(config.keySet()));
        // Of number 1's two indexes only A1 survives.
        assertEquals(1, config.get(1).size());
        // The six-digit colour "FF0000" is stored with full alpha.
        assertEquals(0xFFFF0000, map.get(A1).colorId);
        // A1 takes x 40 from the label point listed first, beside its index.
        assertEquals(40f, map.get(A1).anchor.x, 0f);
        assertEquals(2, (int) map.get(A3).number);
        assertEquals(0, config.getProgress());
        // Colouring the same area twice counts once: 1 of 3 areas gives 33, the percentage
        // truncated.
        config.setColored(map.get(A1));
        config.setColored(map.get(A1));
        assertEquals(33, config.getProgress());
        assertTrue(config.get(1).isFinished());
        // getNext(null) skips number 1, now finished, and yields 2.
        assertEquals(2, (int) config.getNext(null).getNumber());

        // One label point for two indexes whose areas both exist makes parse throw rather than
        // skip.
        assertThrows(FillerException.class, () -> NumberConfig.parse(write("bad", "{\"1\":{\"color\":\"FF0000\","
                + "\"labelPoints\":[{\"x\":1,\"y\":1,\"radius\":5}],\"areaIndexs\":[\"010000\",\"020000\"]}}"), areas()));
        // a config that matches no area of the map: no numbers, and no progress to divide
        NumberConfig none = NumberConfig.parse(write("none", "{\"1\":{\"color\":\"FF0000\","
                + "\"labelPoints\":[{\"x\":1,\"y\":1,\"radius\":5}],\"areaIndexs\":[\"070000\"]}}"), areas());
        assertTrue(none.isEmpty());
        assertEquals(0, none.getProgress());
    }

    /** The saved `task` list comes back with its areas; a fill whose area is gone from the map is dropped. */
    @Test
    public void taskReplayRestoresColoredAreas() throws Exception {
        FillTask first = new FillTask(50, 50);
        first.areaIndex = A1;
        first.color = 0xFFFF0000;
        FillTask gone = new FillTask(150, 150);
        gone.areaIndex = 0xFF090000;
        File file = new File(app().getCacheDir(), "task");
        FillTask.saveTaskList(file, new ArrayList<>(Arrays.asList(first, gone)));
        SparseArray<FillArea> map = areas();
        ArrayList<FillTask> tasks = FillTask.loadTaskList(file, map);
        assertEquals(1, tasks.size());
        assertSame(map.get(A1), tasks.get(0).fillArea);
        assertEquals(0xFFFF0000, tasks.get(0).color);
        assertEquals(50, tasks.get(0).positionX);
        assertTrue(FillTask.loadTaskList(new File(app().getCacheDir(), "none"), map).isEmpty());
    }

    /** The list caches: an unchanged body is skipped, a changed one applied, a late cache read ignored; works and unlocked ids mark the pages. */
    @Test
    public void listCacheSkipsUnchangedBodies() throws Exception {
        // an id unlocked before the stored ones are read keeps them
        android.content.SharedPreferences stored = app().getSharedPreferences("ru.calvofen.bynumber.numcolo.favorite", 0);
        // commit writes synchronously, so "D" is stored before AppManager and its favourite store
        // are created.
        stored.edit().putString("favorites_ids", "D").commit();
        AppManager manager = AppManager.getInstance(app());
        // Records a work for B at progress 10; the listed page B later reports it and is unlocked
        // by it.
        manager.getDownloads().update("B", 10, ok -> { });
        manager.getFavorites().toggleFavorite("C");
        // Both calls finish off the caller's thread, hence the wait.
        waitFor(() -> manager.getDownloads().findWork("B") != null && manager.getFavorites().getFavoriteIds().contains("C"));
        assertTrue(manager.getFavorites().getFavoriteIds().contains("D"));
        // The id added later is appended after the stored one, comma-joined.
        assertEquals("D,C", stored.getString("favorites_ids", null));
        PageRepository repo = manager.getPageHandler("rules");
        String body = "{\"data\":[{\"_id\":\"A\",\"zip\":\"https://pages.example/coloringnum/A/1.zip\",\"lock\":true}]}";
        // A new body is written to the cache file exactly as received.
        repo.applyData(body, false);
        File cache = repo.cacheFile();
        assertEquals(body, Files.readString(cache.toPath()));
        ArrayList<RemotePageItem> applied = repo.allPages;
        assertTrue(cache.delete());
        // The same body again is skipped entirely: the list keeps its instance and the deleted
        // cache file is not rewritten.
        repo.applyData(body, false);
        assertSame(applied, repo.allPages);
        assertFalse(cache.exists());
        // An empty data array, unparsable text and a body passed with true (the late cache read)
        // each leave the applied list in place.
        repo.applyData("{\"data\":[]}", false);
        repo.applyData("not json", false);
        repo.applyData("{\"data\":[{\"_id\":\"Z\"}]}", true);
        assertSame(applied, repo.allPages);

        String changed = "{\"data\":[{\"_id\":\"A\",\"lock\":true},{\"_id\":\"B\",\"lock\":true},{\"_id\":\"C\",\"lock\":true}]}";
        // A changed body replaces the list; A stays locked, B is unlocked by its work and C by
        // being a favourite.
        repo.applyData(changed, false);
        assertNotSame(applied, repo.allPages);
        assertTrue(repo.getPage("A").isLock());
        assertFalse(repo.getPage("B").isLock());
        assertEquals(10, repo.getPage("B").getWork().getProgress());
        assertFalse(repo.getPage("C").isLock());
        assertTrue(repo.getPage("C").isFavorite());
        // a work saved or deleted later reaches the listed page
        manager.getDownloads().update("A", 100, ok -> { });
        waitFor(() -> repo.getPage("A").getWork() != null);
        manager.getDownloads().deleteImage("A", false, ok -> { });
        waitFor(() -> repo.getPage("A").getWork() == null);
        // a new repository of the same tag starts from the cached body
        PageRepository fresh = new PageRepository(manager, "rules", false);
        waitFor(() -> fresh.getPage("C") != null);
        assertNull(fresh.getPage("Z"));

        CategoryListRepository categories = manager.categoryRepository;
        String list = "[{\"title\":\"Latest\",\"tag\":\"latest\"}]";
        categories.updateCategories(list, false);
        ArrayList<CategoryModel> first = categories.categories;
        // The same category list keeps the same list instance; the body is still found in the
        // cache file.
        categories.updateCategories(list, false);
        assertSame(first, categories.categories);
        assertEquals(list, Files.readString(categories.getCacheFile().toPath()));
        // A different list replaces it, each item's tag taken from its "tag" field.
        categories.updateCategories("[{\"title\":\"Hot\",\"tag\":\"data_good\"}]", false);
        assertEquals("data_good", categories.categories.get(0).tag);
    }
}
