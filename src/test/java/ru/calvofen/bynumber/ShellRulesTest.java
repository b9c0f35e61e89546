/*
 * Robolectric tests of small rules in MainActivity and its helpers: the plural hour form, the
 * cover URL per category, Up and Back on the category screen, the list of saved works, an empty
 * what's-new text, an empty catalog and a declined privacy policy. Activity start, view lookup,
 * key presses, looper waiting and PNG writing come from the static helpers of ShellJobsTest. Each
 * test begins after ShellJobsTest.resetSingletons and ends by clearing the Firebase app instances,
 * so every test launches its activity from the same starting state.
 */
package ru.calvofen.bynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.calvofen.bynumber.ShellJobsTest.app;
import static ru.calvofen.bynumber.ShellJobsTest.back;
import static ru.calvofen.bynumber.ShellJobsTest.find;
import static ru.calvofen.bynumber.ShellJobsTest.idleUntil;
import static ru.calvofen.bynumber.ShellJobsTest.list;
import static ru.calvofen.bynumber.ShellJobsTest.start;
import static ru.calvofen.bynumber.ShellJobsTest.writePng;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.calvofen.bynumber.numbercolor.view.paint.PathInfo;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

/** The rules the shell jobs rest on, and the harmless mistakes the code checks for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShellRulesTest {

    @Before
    public void setUp() throws Exception {
        ShellJobsTest.resetSingletons();
    }

    @After
    public void tearDown() {
        // Clears every initialised FirebaseApp, so the next test's activity can initialise
        // Firebase again instead of finding an instance left by this one.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void formatMs1PicksTheHoursFormByTheLastDigit() {
        MainActivity activity = start();
        long hour = TimeUnit.HOURS.toMillis(1);
        String one = activity.getString(R.string.everhor);
        String few = activity.getString(R.string.everhors);
        String many = activity.getString(R.string.everhors1);
        // Pairs each hour count with its expected form by the last digit: 1, 21 and 31 take the
        // one form; 2, 4 and 23 the few form; 11, 12 and 14 take the many form despite ending in
        // 1, 2 or 4, as do 0, 5, 20 and 25.
        int[] hours = {1, 21, 31, 2, 4, 23, 0, 5, 11, 12, 14, 20, 25};
        String[] forms = {one, one, one, few, few, few, many, many, many, many, many, many, many};
        for (int i = 0; i < hours.length; i++) {
            // The extra 59 seconds added to each count must not change the shown number of hours.
            assertEquals(hours[i] + " h", String.format(forms[i], hours[i]), activity.formatMs1(hours[i] * hour + 59_000));
        }
        // A negative duration gives the placeholder rather than a formatted count.
        assertEquals("--:--", activity.formatMs1(-1));
    }

    @Test
    public void getRandUrlGivesEachCategoryItsCover() {
        // Categories 1 to 21 are checked; 8, 14 and 20 return null and all others a URL with the
        // same prefix.
        for (int category = 1; category <= 21; category++) {
            String cover = Apps.getRandUrl(category);
            if (category == 8 || category == 14 || category == 20) {
                assertNull(cover); // animals, life, simple have no covers: the list shows a colour
            } else {
                assertTrue(category + ": " + cover, cover.startsWith("https://imagizer.imageshack.com/v2/150x100q90/"));
            }
        }
        // Pins two picks from the icon arrays, so getRandUrl must return the same cover on every
        // call rather than a random one.
        assertEquals(Apps.scenaryIc[10], Apps.getRandUrl(1));
        assertEquals(ArraysTemp3.HotIc[7], Apps.getRandUrl(13));
        // Numbers outside 1 to 21 return an empty string, not null.
        assertEquals("", Apps.getRandUrl(0));
        assertEquals("", Apps.getRandUrl(22));
    }

    @Test
    public void backAndUpCloseTheCategoryAndExitNeedsTwoPressesWithinTwoSeconds() throws Exception {
        MainActivity activity = start();
        // The second row opens a category, added as the fragment tagged GENER.
        list(activity, R.id.theme_list).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(android.R.id.home); // the toolbar's Up arrow
        shadowOf(Looper.getMainLooper()).idle();
        // After Up, the tabs show again and the GENER fragment is gone.
        assertEquals(View.VISIBLE, find(activity, R.id.tabs).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GENER"));

        // The first Back press only shows the press-again toast.
        back(activity);
        assertEquals(activity.getString(R.string.info_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // MainActivity times the presses with the wall clock
        ShadowToast.reset();
        back(activity); // too late: counts as a first press again
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.info_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // A second press within two seconds finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void obtainLocalImagesListsBothEnginesWorksNewestFirst() throws Exception {
        File pic = new File(PathInfo.getSaved());
        // Modified times set the order: love at 3,000,000, Hot3 at 2,000,000, cartoon at
        // 1,000,000; loose.png is newer than all three but is not listed.
        writePng(new File(pic, "love/720_love2.png"), 3_000_000L);
        writePng(new File(pic, "cartoon/720_cartoon1.png"), 1_000_000L);
        writePng(new File(pic, "loose.png"), 4_000_000L); // directly in the folder: not a work
        writePng(new File(PathUtils.getWorkPngPath(app(), "Hot3")), 2_000_000L);
        // A work folder with no PNG in it is not counted as a work.
        new File(PathUtils.getWorkFolder(app(), "Hot4")).mkdirs(); // downloaded page, never coloured

        List<LocalImageBean> works = FileUtils.obtainLocalImages(pic.getPath(), app());
        assertEquals(3, works.size());
        assertEquals("love/720_love2.png", works.get(0).getImageUrl());
        // isNewread is false for a picture from the old folder and true for Hot3.
        assertFalse(works.get(0).isNewread());
        assertEquals("Hot3", works.get(1).getImageName());
        assertTrue(works.get(1).isNewread());
        assertEquals("cartoon/720_cartoon1.png", works.get(2).getImageUrl());

        // No old-format folder yet: only the new works.
        List<LocalImageBean> onlyNew = FileUtils.obtainLocalImages(new File(app().getFilesDir(), "none").getPath(), app());
        // A missing old-format folder is not an error: the result still holds Hot3.
        assertEquals(1, onlyNew.size());
        assertEquals("Hot3", onlyNew.get(0).getImageName());
    }

    @Test
    public void emptyWhatsNewTextShowsNoDialog() {
        MainActivity activity = start();
        activity.Description1("");
        // An empty text leaves descriptionDialog null and shows no dialog at all.
        assertNull(activity.descriptionDialog);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyCatalogShowsLoadFailed() throws Exception {
        MainActivity activity = start();
        list(activity, R.id.theme_list).getChildAt(0).performClick(); // Animals: no pictures in its catalog
        // Pumps the looper until the load-failed toast appears; the grid is left without an
        // adapter.
        idleUntil(() -> activity.getString(R.string.loadfailed).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView grid = find(activity, R.id.detail_gird);
        assertNull(grid.getAdapter());
    }

    @Test
    public void declinedPrivacyIsStoredAndNotAskedAgain() {
        // Built directly with an ACTION_MAIN intent, so the first launch shows the privacy
        // fragment tagged fragmetprivacy.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyPolicyFragment privacy = (PrivacyPolicyFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragmetprivacy");
        privacy.getView().findViewById(R.id.btn_decide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DataUtil data = new DataUtil(app());
        // Declining sets isAdd true but leaves isAcceptedPrivacyPolicy false.
        assertTrue(data.isAdd());
        assertFalse(data.isAcceptedPrivacyPolicy());
        // A second launch reads the stored choice and adds no privacy fragment.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("fragmetprivacy"));
    }
}
