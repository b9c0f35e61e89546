/*
 * Robolectric tests that run each user job from MainActivity's launch, along with static helpers
 * that GridDownloadTest also imports. Before each test, resetSingletons clears static instances by
 * reflection, and after each test the Firebase instances are cleared. Most tests go through
 * start(), which records privacy as accepted and rating as done, and then launch(), which builds
 * MainActivity and drains the main looper. Interaction is a click followed by idle(), and
 * asynchronous results are awaited with idleUntil. Activities that get started are not run:
 * nextStarted takes their intents from the shadow, and the tests check their class and extras. My
 * works fixtures are written with saveOldWork and saveNewWork before start().
 */
package ru.calvofen.bynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.function.BooleanSupplier;

import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numbercolor.ShowUrlActivity;
import ru.calvofen.bynumber.numbercolor.editorphoto.EditImageActivity;
import ru.calvofen.bynumber.numbercolor.view.paint.DrawWorkProperty;
import ru.calvofen.bynumber.numbercolor.view.paint.GreenDaoUtils;
import ru.calvofen.bynumber.numbercolor.view.paint.PathInfo;
import ru.calvofen.bynumber.numcolo.AppManager;
import ru.calvofen.bynumber.numcolo.NumberColoringFragment;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

/** The shell jobs A1-A13, each run from the app's start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShellJobsTest {

    /**
     * The application of the current test; every helper resolves files, preferences and system
     * services through it.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The default preferences, where start() sets "rate" and several tests read or write their
     * flags.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Process-wide singletons of the app and its libraries keep the previous test's context. */
    public static void resetSingletons() throws Exception {
        // Drops Glide's singleton so that the next use builds it for the current application.
        com.bumptech.glide.Glide.tearDown();
        // Apps.path is cleared so that a1's check can only see the value that this test's launch
        // sets.
        Apps.path = null;
        Apps.update = false;
        AdLoading.Instance = null;
        // Each named class under ru.calvofen.bynumber.numcolo must have a public static field
        // "instance", or getField throws and the setup fails; setting it to null clears that
        // static reference.
        for (String c : new String[]{"AppManager", "DownloadManager", "AppDatabase", "UserStore", "PageDownloader",
                "FavoritesManager", "SettingsStore", "view.colornumber.RemoteSettings", "StatsTracker"}) {
            Class.forName("ru.calvofen.bynumber.numcolo." + c).getField("instance").set(null, null);
        }
        // These library classes keep their instance in a non-public static field named
        // "singleton", so it is reached with getDeclaredField and setAccessible.
        for (String c : new String[]{"com.vorlonsoft.android.rate.AppRate", "com.liulishuo.okdownload.OkDownload"}) {
            Field singleton = Class.forName(c).getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // The static map is cleared in place, so FileProvider resolves its paths again against the
        // current application's folders.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache"); // roots of the earlier app's folders
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test, so each test starts from cleared singletons whatever
        // ran before it in the same JVM.
        resetSingletons();
    }

    @After
    public void tearDown() {
        // Cleared after each test, so the next test's application can set Firebase up again.
        FirebaseApp.clearInstancesForTest();
    }

    /** A returning user: privacy already answered, rating already done. */
    static MainActivity start(Intent intent) {
        // Both flags are set before the launch, so neither the privacy fragment nor the rate
        // prompt covers the screen; a2 and a10 call launch() directly so that they see these.
        new DataUtil(app()).setAcceptedPrivacyPolicy(true);
        prefs().edit().putBoolean("rate", true).apply();
        return launch(intent);
    }

    static MainActivity start() {
        // A plain ACTION_MAIN intent with no category and no extras.
        return start(new Intent(Intent.ACTION_MAIN));
    }

    static MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // that those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs the main-looper tasks that are due at the current clock, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (AsyncTask, Rx io, Glide) finish and post back to the main thread. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round, so one that already holds costs no waiting;
        // otherwise it polls up to 400 times with 15 ms sleeps, about 6 seconds of wall time, so
        // that background threads can post back.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(15);
        }
        // A final idle plus the assertion: the test fails here rather than carrying on with data
        // that has not arrived.
        idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * The return type is inferred by the caller; a view of a different type fails with
     * ClassCastException where the result is assigned.
     */
    static <T extends View> T find(Activity a, int id) {
        return a.findViewById(id);
    }

    static RecyclerView list(Activity a, int id) throws InterruptedException {
        RecyclerView rv = find(a, id);
        // Waits until the adapter exists, has items and at least one child is laid out, so callers
        // can use getChildAt(0) straight away.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return rv;
    }

    static void back(Activity a) {
        // Only the down event is sent, which is enough for the activity's back handling that the
        // tests check.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static Intent nextStarted(Activity a) throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent from the shadow's queue, so once next[0] is set the || short-circuits
        // and the queue is not read again.
        Intent[] next = new Intent[1];
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertStarted(Intent intent, Class<?> cls) {
        // Compares only the component's class name; an intent with no component, such as a
        // chooser, throws NullPointerException here, so a7 and a9 take EXTRA_INTENT out first.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    static JSONArray catalog(String path) throws Exception {
        try (InputStream in = app().getAssets().open(path)) {
            // Returns the "images" array of a JSON asset, which the tests use to compute the
            // expected item counts and extras.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("images");
        }
    }

    static void writePng(File file, long modified) throws Exception {
        // Creates the missing parent folders and writes a blank 8 by 8 PNG. The modification time
        // is set after the stream closes so that the write does not overwrite it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
    }

    /** An old-format work saved as EditActivity saves it: PNG under pic/ and a DrawWorkProperty row (drawn, total). */
    static void saveOldWork(String shortPath, int drawn, int total, long modified) throws Exception {
        // Example: saveOldWork(path, 30, 60, t) stores 30 drawn of 60, which a6 expects to see as
        // "50%".
        writePng(new File(PathInfo.getSavedPath(shortPath)), modified);
        GreenDaoUtils.dao.insert(new DrawWorkProperty(drawn, total, "", shortPath));
    }

    /** A new-format work saved as NumberColoringFragment saves it: works/<id>/work.png and the Room row. */
    static void saveNewWork(String id, int progress, long modified) throws Exception {
        boolean[] saved = new boolean[1];
        // The PNG is written only after the update callback reports true, so the row exists before
        // the file is listed.
        AppManager.getInstance(app()).getDownloads().update(id, progress, v -> saved[0] = v);
        idleUntil(() -> saved[0]);
        writePng(new File(PathUtils.getWorkPngPath(app(), id)), modified);
    }

    static Dialog latestDialog() {
        // The dialog shown most recently by any code, not necessarily one opened by the last
        // click.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens a tile's "more" popup (menu_paint) and taps the item. */
    static void tileMenu(RecyclerView works, int position, int itemId) {
        // The child index equals the list position only while every tile is on screen, as with the
        // two works from openTwoWorks.
        works.getChildAt(position).findViewById(R.id.imageButton).performClick();
        idle();
        // The popup is taken from the application shadow, and its ListView is found by searching
        // its content view.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // Runs the item's click as a tap would. The loop matches on menu item id rather
                // than on index, and with no match it throws an AssertionError.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /** The first ImageView under v that shows a drawable. */
    static android.widget.ImageView findIcon(View v) {
        // Searches depth first and returns the first ImageView that has a drawable, or null when
        // none is found.
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) return (android.widget.ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ImageView found = findIcon(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The centre pixel of the drawable, in its current state, drawn alone on a transparent bitmap. */
    static int drawnCentre(android.graphics.drawable.Drawable d) {
        // Needs a positive intrinsic size; a drawable reporting -1 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new android.graphics.Canvas(b));
        // For a 24 by 24 drawable this reads the pixel at (12, 12).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static ListView findList(View v) {
        // The same depth-first search as findIcon, here for the first ListView.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    static MainActivity openCategory(int row) throws InterruptedException {
        MainActivity activity = start();
        // row is a child index in the themes list, not a category number; a3 shows that row 1 is
        // Cartoon.
        list(activity, R.id.theme_list).getChildAt(row).performClick();
        idle();
        return activity;
    }

    /** The My works tab listing an old-format work (30 of 60) and a newer new-format one (Hot3, 40%). */
    static MainActivity openTwoWorks() throws Exception {
        // The older mtime (1,000,000) against 2,000,000 for Hot3 puts the new-format work first,
        // at child 0, and the old one at child 1; a6 and a7 rely on this.
        saveOldWork("cartoon/720_cartoon1.png", 30, 60, 1_000_000L);
        saveNewWork("Hot3", 40, 2_000_000L);
        MainActivity activity = start();
        ((ViewPager) find(activity, R.id.viewpager)).setCurrentItem(1);
        RecyclerView works = list(activity, R.id.userpaintlist);
        // Both tiles have to be laid out before the tests index children 0 and 1.
        idleUntil(() -> works.getChildCount() == 2);
        return activity;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void a1_startSetsUpWhatTheCodeReads() throws Exception {
        MainActivity activity = start();
        // Apps.folderPath must equal the data folder, and Apps.path must be its MyColoring
        // subfolder.
        assertEquals(FileUtils.getDataFolder(app(), null).getAbsolutePath(), Apps.folderPath);
        assertEquals(Apps.folderPath + "/MyColoring", Apps.path);
        assertNotNull(GreenDaoUtils.dao);
        assertEquals(0, GreenDaoUtils.loadAll().size());
        // Recording must not throw on this host once the app has started.
        FirebaseCrashlytics.getInstance().recordException(new Exception("reported"));
        assertTrue(RuntimeEnvironment.getApplication() instanceof PhotoApp);
        assertEquals(View.VISIBLE, find(activity, R.id.tabs).getVisibility());
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) find(activity, R.id.tabs)).getTabCount());
        assertEquals(2, ((ViewPager) find(activity, R.id.viewpager)).getAdapter().getCount());
        assertTrue(find(activity, R.id.adView) instanceof com.yandex.mobile.ads.banner.BannerAdView);
        assertEquals(View.GONE, find(activity, R.id.container).getVisibility());
        // The selected tab's icon is white like its title, the other one 70 % white.
        com.google.android.material.tabs.TabLayout tabs = find(activity, R.id.tabs);
        assertEquals(0xFFFFFFFF, drawnCentre(findIcon(tabs.getTabAt(0).view).getDrawable()));
        assertEquals(0xB3, android.graphics.Color.alpha(drawnCentre(findIcon(tabs.getTabAt(1).view).getDrawable())), 1);
        // Every folder the code shares from is covered by the FileProvider's paths.
        for (String path : new String[]{Apps.path + "/Temp_9999.png", PathInfo.getSavedPath("cartoon/720_cartoon1.png"),
                PathUtils.getWorkPngPath(app(), "Hot1")}) {
            // getUriForFile throws IllegalArgumentException when no configured root covers the
            // file, so each of the three paths would fail here if it were not covered.
            assertEquals("content", androidx.core.content.FileProvider.getUriForFile(app(),
                    "ru.calvofen.bynumber.provider", new File(path)).getScheme());
        }
    }

    @Test
    public void a2_privacyDialogOnFirstRunStoresAcceptance() throws Exception {
        // Calls launch() rather than start(), so privacy is still unanswered and the fragment is
        // shown.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        PrivacyPolicyFragment privacy = (PrivacyPolicyFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragmetprivacy");
        assertNotNull(privacy);
        WebView web = privacy.getView().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        privacy.getView().findViewById(R.id.btn_accept).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragmetprivacy"));
        assertTrue(new DataUtil(app()).isAcceptedPrivacyPolicy());
        // MobileAds keeps the consent in a non-public static field, read here by reflection;
        // accepting must have set it to true.
        Field consent = com.yandex.mobile.ads.common.MobileAds.class.getDeclaredField("userConsent");
        consent.setAccessible(true);
        assertTrue(consent.getBoolean(null));
        // Later starts don't ask again.
        MainActivity again = launch(new Intent(Intent.ACTION_MAIN));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("fragmetprivacy"));
    }

    @Test
    public void a3_themesTabListsTheCategories() throws Exception {
        MainActivity activity = start();
        RecyclerView themes = list(activity, R.id.theme_list);
        // Twenty-one rows, one for each category in the list.
        assertEquals(21, themes.getAdapter().getItemCount());
        assertEquals("Animals (New)", ((TextView) themes.getChildAt(0).findViewById(R.id.theme_name)).getText().toString());
        assertEquals("Cartoon", ((TextView) themes.getChildAt(1).findViewById(R.id.theme_name)).getText().toString());
        // The pager detaches a page it drops and attaches it again later: the new view lists them too.
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        // commitNow runs the detach and then the attach at once; list() then waits for the rebuilt
        // view's rows.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals("Animals (New)", ((TextView) list(activity, R.id.theme_list).getChildAt(0).findViewById(R.id.theme_name)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void a4_themeOpensItsCategoryGrid() throws Exception {
        MainActivity activity = openCategory(1); // Cartoon, old format
        assertEquals(View.VISIBLE, find(activity, R.id.container).getVisibility());
        assertEquals(View.GONE, find(activity, R.id.viewpager).getVisibility());
        assertEquals("Cartoon", activity.getSupportActionBar().getTitle().toString());
        // The Up arrow is white on the bar, as the title is.
        androidx.appcompat.widget.Toolbar toolbar = find(activity, R.id.toolbar);
        // ORing in 0xFF000000 forces the alpha to full, so only the RGB channels are compared with
        // white.
        assertEquals(0xFFFFFFFF, drawnCentre(toolbar.getNavigationIcon()) | 0xFF000000);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("GENER") instanceof GridViewActivity);
        RecyclerView grid = list(activity, R.id.detail_gird);
        // The grid must show exactly as many tiles as the category's catalog has entries.
        assertEquals(catalog("json/old/cartoon.json").length(), grid.getAdapter().getItemCount());
    }

    @Test
    public void a5_gridTapOpensThePictureInItsEngine() throws Exception {
        MainActivity activity = openCategory(1); // Cartoon: old format, the last catalog entry first
        list(activity, R.id.detail_gird).getChildAt(0).findViewById(R.id.gridImage).performClick();
        Intent old = nextStarted(activity);
        assertStarted(old, EditActivity.class);
        JSONArray cartoon = catalog("json/old/cartoon.json");
        // Child 0 is the last catalog entry: if that entry's "zip" is X, the extra is
        // "cartoon/720_X.png".
        assertEquals("cartoon/720_" + cartoon.getJSONObject(cartoon.length() - 1).getString("zip") + ".png",
                old.getStringExtra("PAINT_SHORT_PATH"));

        back(activity);
        list(activity, R.id.theme_list).getChildAt(2).performClick(); // Culture, new format
        idle();
        list(activity, R.id.detail_gird).getChildAt(0).findViewById(R.id.gridImage).performClick();
        Intent coloring = nextStarted(activity);
        assertStarted(coloring, NumberColoringFragment.class);
        // For the new format the id joins the category name and the integer "zip" of catalog entry
        // 0; entry 0 is first, so this grid keeps the catalog order.
        assertEquals("Culture" + catalog("json/culture.json").getJSONObject(0).getInt("zip"), coloring.getStringExtra("id"));
        assertEquals("latest", coloring.getStringExtra("from"));
    }

    @Test
    public void a6_myWorksListsBothEnginesWorksNewestFirst() throws Exception {
        MainActivity activity = openTwoWorks();
        RecyclerView works = find(activity, R.id.userpaintlist);
        // Hot3 was saved at 40, and the old work's 30 of 60 shows as "50%".
        assertEquals("40%", ((TextView) works.getChildAt(0).findViewById(R.id.progress)).getText().toString());
        assertEquals("50%", ((TextView) works.getChildAt(1).findViewById(R.id.progress)).getText().toString());

        works.getChildAt(0).findViewById(R.id.realyim).performClick();
        Intent coloring = nextStarted(activity);
        assertStarted(coloring, NumberColoringFragment.class);
        assertEquals("Hot3", coloring.getStringExtra("id"));
        // The "from" extra tells the two entry points apart: "myworks" here, "latest" from the
        // grid in a5.
        assertEquals("myworks", coloring.getStringExtra("from"));
        works.getChildAt(1).findViewById(R.id.realyim).performClick();
        Intent old = nextStarted(activity);
        assertStarted(old, EditActivity.class);
        assertEquals("cartoon/720_cartoon1.png", old.getStringExtra("PAINT_SHORT_PATH"));
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow can't load on SDK 35 (it names an SDK 36 class), so this
     * one records the bitmaps the app sets, per target (system / lock screen).
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Keyed by the which flag; the map is static and so outlives a test, which is why a7
         * clears it first.
         */
        static final java.util.Map<Integer, Bitmap> set = new java.util.HashMap<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, android.graphics.Rect crop, boolean backup, int which) {
            set.put(which, bitmap);
            // The value returned stands for the id of the wallpaper that was set.
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void a7_workMenuItems() throws Exception {
        MainActivity activity = openTwoWorks();
        RecyclerView works = find(activity, R.id.userpaintlist);
        WallpaperShadow.set.clear();

        // Child 1 is the old-format work and child 0 is Hot3, as ordered by openTwoWorks.
        tileMenu(works, 1, R.id.action_setas);
        Intent chooser = nextStarted(activity);
        // The started intent is a chooser; the intent being checked sits inside it under
        // EXTRA_INTENT.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("ru.calvofen.bynumber.provider", setAs.getData().getAuthority());
        tileMenu(works, 1, R.id.action_wallpaper);
        // Setting the wallpaper runs in the background, so the test polls until the system target
        // has a bitmap; the next wait does the same for the lock screen.
        idleUntil(() -> WallpaperShadow.set.get(WallpaperManager.FLAG_SYSTEM) != null);
        tileMenu(works, 0, R.id.action_lockscreen);
        idleUntil(() -> WallpaperShadow.set.get(WallpaperManager.FLAG_LOCK) != null);
        tileMenu(works, 0, R.id.action_shortcut);
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        // The shortcut's intent must carry the action and the "urlimage" extra that a8 launches
        // with.
        idleUntil(() -> shortcuts.getPinnedShortcuts().size() == 1);
        Intent pinned = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals("ru.calvofen.bynumber.imjlast", pinned.getAction());
        assertEquals("Hot3", pinned.getStringExtra("urlimage"));

        tileMenu(works, 0, R.id.action_share); // new work: copied for the photo editor
        Intent editor = nextStarted(activity);
        assertStarted(editor, EditImageActivity.class);
        assertEquals(Apps.path + "/Temp_9999.png", editor.getStringExtra("imagepath"));
        // The new work is copied to Temp_9999.png under Apps.path before the editor opens, and the
        // copy is checked to be a file.
        assertTrue(new File(Apps.path, "Temp_9999.png").isFile());
        tileMenu(works, 1, R.id.action_share); // old work: EditActivity's share mode
        Intent share = nextStarted(activity);
        assertStarted(share, EditActivity.class);
        assertTrue(share.getBooleanExtra("IS_SHARE_MODE", false));

        tileMenu(works, 1, R.id.action_reset);
        Intent restart = nextStarted(activity);
        assertTrue(restart.getBooleanExtra("IS_RESTART_MODE", false));
        // Resetting the old work removes both its saved PNG and its DrawWorkProperty row before it
        // reopens in restart mode.
        assertFalse(new File(PathInfo.getSavedPath("cartoon/720_cartoon1.png")).exists());
        assertNull(GreenDaoUtils.findByName("cartoon/720_cartoon1.png"));
        tileMenu(works, 0, R.id.action_reset);
        assertEquals("Hot3", nextStarted(activity).getStringExtra("id"));
        // Resetting the new work reopens it by id and removes its PNG and its Room row.
        assertFalse(new File(PathUtils.getWorkPngPath(app(), "Hot3")).exists());
        assertNull(AppManager.getInstance(app()).getDownloads().findWork("Hot3"));
        tileMenu(works, 0, R.id.action_delete);
        // Deleting is asynchronous; the adapter drops to one item and the work's folder is
        // removed.
        idleUntil(() -> works.getAdapter().getItemCount() == 1);
        assertFalse(new File(PathUtils.getWorkFolder(app(), "Hot3")).exists());
        // The remaining tile (the reset old work) shows no percentage, not the deleted work's.
        idleUntil(() -> works.getChildCount() == 1);
        // The rebound tile must hide its progress view instead of keeping the value from the
        // deleted work.
        assertEquals(View.GONE, works.getChildAt(0).findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void a8_launcherActions() throws Exception {
        MainActivity history = start(new Intent("ru.calvofen.bynumber.history"));
        // The history action opens the pager on page 1, the My works tab.
        assertEquals(1, ((ViewPager) find(history, R.id.viewpager)).getCurrentItem());

        // The preference is written before the launch, so the "last" action reopens that picture.
        prefs().edit().putString("lastloadpic", "cartoon/720_cartoon1.png").apply();
        MainActivity last = start(new Intent("ru.calvofen.bynumber.last"));
        Intent old = nextStarted(last);
        assertStarted(old, EditActivity.class);
        assertEquals("cartoon/720_cartoon1.png", old.getStringExtra("PAINT_SHORT_PATH"));

        MainActivity pinned = start(new Intent("ru.calvofen.bynumber.imjlast").putExtra("urlimage", "Hot3"));
        Intent coloring = nextStarted(pinned);
        assertStarted(coloring, NumberColoringFragment.class);
        assertEquals("Hot3", coloring.getStringExtra("id"));
        assertEquals("myworks", coloring.getStringExtra("from"));
    }

    @Test
    public void a9_optionsMenu() throws Exception {
        MainActivity activity = start();
        // "rate" is removed after start(), so the later assertion that it is true can only pass if
        // the news dialog's share button set it.
        prefs().edit().remove("rate").apply();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent shared = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=ru.calvofen.bynumber"));

        shadowOf(activity).clickMenuItem(R.id.changes);
        Dialog news = latestDialog();
        assertTrue(news.isShowing());
        assertEquals(activity.getString(R.string.chagdata),
                ((TextView) news.findViewById(R.id.textViewopisa_new)).getText().toString());
        news.findViewById(R.id.buttonshare).performClick();
        // The share button opens the app's store page and also records "rate" as true.
        assertEquals("market://details?id=ru.calvofen.bynumber", nextStarted(activity).getDataString());
        assertTrue(prefs().getBoolean("rate", false));
        news.findViewById(R.id.buttonclose).performClick();
        assertFalse(news.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_visit_rate);
        assertEquals("market://details?id=ru.calvofen.bynumber", nextStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_visit_website);
        idle();
        // The website item shows the same privacy fragment that a2 checks.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragmetprivacy"));
    }

    @Test
    public void a10_ratePromptAfterInstallDaysAndLaunches() throws Exception {
        // Privacy is accepted but "rate" is not set, so the rating library alone decides whether
        // to prompt.
        new DataUtil(app()).setAcceptedPrivacyPolicy(true);
        launch(new Intent(Intent.ACTION_MAIN));
        // The first launch must not prompt yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A day and more later, the second launch shows the prompt.
        app().getSharedPreferences("androidrate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("androidrate_install_date", new Date().getTime() - 2 * 86_400_000L).apply();
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        android.app.AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        rate.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs().getBoolean("rate", false));
        // The store intent is read from the application shadow rather than the activity's.
        assertEquals("market://details?id=ru.calvofen.bynumber", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void a11_pushMessageStoresWarningShownOnResume() throws Exception {
        start();
        // The "custom" object is added as a JSON string that holds the "i" and "u" keys.
        JSONObject payload = new JSONObject().put("alert", "New pictures!").put("title", "ColorNum!")
                .put("custom", new JSONObject().put("i", "00000000-0000-0000-0000-000000000001")
                        .put("u", "https://pages.example/news").toString());
        // The OneSignal classes are built through their non-public constructors; each type array
        // must match a declared constructor exactly, or getDeclaredConstructor throws
        // NoSuchMethodException.
        Object notification = construct("com.onesignal.OSNotification", new Class<?>[]{JSONObject.class}, payload);
        Class<?> osNotification = Class.forName("com.onesignal.OSNotification");
        Object controller = construct("com.onesignal.OSNotificationController",
                new Class<?>[]{Context.class, osNotification, JSONObject.class, boolean.class, boolean.class, Long.class},
                app(), notification, payload, false, true, System.currentTimeMillis());
        Object event = construct("com.onesignal.OSNotificationReceivedEvent",
                new Class<?>[]{controller.getClass(), osNotification}, controller, notification);
        new MusicOnlineNotificationService().remoteNotificationReceived(app(),
                (com.onesignal.OSNotificationReceivedEvent) event);
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // The service posts its notification in the background, so the test polls until it appears
        // under that id.
        idleUntil(() -> shadowOf(nm).getNotification(4563) != null);
        assertEquals("Attention!", shadowOf(shadowOf(nm).getNotification(4563)).getContentTitle().toString());
        assertTrue(prefs().getBoolean("newWar", false));

        // A fresh launch reads the stored flag and shows the saved alert text in a dialog.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        AlertDialog warning = (AlertDialog) latestDialog();
        assertTrue(warning.isShowing());
        assertEquals("New pictures!", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the stored URL and clears both preferences.
        assertEquals("https://pages.example/news", nextStarted(activity).getDataString());
        assertFalse(prefs().getBoolean("newWar", true));
        assertFalse(prefs().contains("newWarUrl"));
    }

    static Object construct(String cls, Class<?>[] types, Object... args) throws Exception {
        // setAccessible allows constructors that are not public; the arguments are passed to
        // newInstance in the same order as the types.
        Constructor<?> c = Class.forName(cls).getDeclaredConstructor(types);
        c.setAccessible(true);
        return c.newInstance(args);
    }

    @Test
    public void a12_backClosesTheCategoryThenExitsOnSecondPress() throws Exception {
        MainActivity activity = openCategory(1);
        list(activity, R.id.detail_gird);
        // The first back closes the category: the container is hidden, the pager is shown again
        // and the fragment tagged "GENER" is removed, while the activity keeps running.
        back(activity);
        assertEquals(View.GONE, find(activity, R.id.container).getVisibility());
        assertEquals(View.VISIBLE, find(activity, R.id.viewpager).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GENER"));
        assertFalse(activity.isFinishing());
        // The category opens again after back.
        list(activity, R.id.theme_list).getChildAt(1).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GENER"));
        back(activity);
        // With the category open, the first back closes it and the second only shows the toast;
        // the third back finishes the activity.
        back(activity);
        assertEquals(activity.getString(R.string.info_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void a13_publicCallsOfMainActivity() throws Exception {
        MainActivity activity = start();
        activity.loadnewColoring("Mandalas1");
        Intent coloring = nextStarted(activity);
        assertStarted(coloring, NumberColoringFragment.class);
        assertEquals("Mandalas1", coloring.getStringExtra("id"));
        // Every file in AppManager.REQUIRED_FILES must be in the work folder once the coloring
        // screen has been started.
        for (String f : AppManager.REQUIRED_FILES) {
            assertTrue(f, new File(PathUtils.getWorkFolder(app(), "Mandalas1"), f).isFile());
        }

        activity.goToUrl("News", "https://pages.example/news");
        idle();
        // goToUrl adds a ShowUrlActivity under the tag "fragmetsync".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragmetsync") instanceof ShowUrlActivity);

        File from = new File(app().getFilesDir(), "a");
        File to = new File(app().getFilesDir(), "b");
        writePng(new File(from, "MyColoring/Temp_9999.png"), 1_000_000L);
        // copies that fail (the target lies under a plain file) leave the works where they are
        File plain = new File(app().getFilesDir(), "plain");
        assertTrue(plain.createNewFile());
        activity.perenos(from.getPath(), new File(plain, "b").getPath());
        idleUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertTrue(new File(from, "MyColoring/Temp_9999.png").isFile());
        // The real move: the source MyColoring folder disappears and its file is found under the
        // target.
        activity.perenos(from.getPath(), to.getPath());
        idleUntil(() -> !new File(from, "MyColoring").exists());
        assertTrue(new File(to, "MyColoring/Temp_9999.png").isFile());
        // Then the restart: the snackbar's Ok schedules the relaunch and ends the process.
        View ok = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(ok);
        // Tapping Ok must schedule an alarm whose PendingIntent is immutable and must kill the
        // current process.
        ok.performClick();
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        // A PendingIntent must say whether it is mutable (API 31+).
        assertTrue(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).isImmutable());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
