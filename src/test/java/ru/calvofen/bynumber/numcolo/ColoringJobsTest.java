/*
 * Opens the new-format colouring screen on a hand-made page and drives it as a user would, through
 * button clicks, taps on the picture and touch events sent straight to the photo view. Each test
 * opens the page itself through TestPages and keeps the screen in a field that the helpers below
 * read. The checks read the screen's own fields: the output and hint bitmaps, the progress text,
 * the preference store and the playing sounds. In these tests the checked bitmap pixels sit at
 * half the tap coordinates, so a tap at (300, 100) is checked at (150, 50).
 */
package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.view.HintPatternView;
import ru.calvofen.bynumber.numcolo.view.PathUtils;
import ru.calvofen.bynumber.numcolo.view.colornumber.AppPrefs;
import ru.calvofen.bynumber.numcolo.view.colornumber.RemindNumberStore;
import ru.calvofen.bynumber.numcolo.view.colornumber.RemoteSettings;

import ru.calvofen.bynumber.numcolo.view.colornumber.PhotoView;
import ru.calvofen.bynumber.numcolo.view.colornumber.ProgressView;
import ru.calvofen.bynumber.numcolo.view.colornumber.SoundManager;

/** N2, N3, N4, N6: the new-format colouring screen opened on a hand-made page, used by taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringJobsTest {
    private static final String ID = "page4";
    /**
     * The rule is built for the same page key that every test opens, so both refer to one page.
     */
    @Rule
    public final TestRule fresh = TestPages.fresh(ID);
    /**
     * Assigned by each test before any helper runs, since button() reads the panel through it.
     */
    private NumberColoringFragment screen;

    /** N2: pick a number, tap its areas, progress, section done (sound, explosion, auto-next), zoom/pan/fling, fit. */
    @Test
    public void n2_pickTapFillProgressAndGestures() {
        screen = TestPages.open(ID);
        NumberColoringFragment.NumberFiller filler = screen.numberFiller;
        // Number 1 is picked when the page opens, before any click.
        assertEquals(1, (int) screen.currentNumber.getValue());
        button(2).performClick();
        TestPages.idle(300);
        assertEquals(2, (int) screen.currentNumber.getValue());
        // The picked button is drawn at 1.2 times its size and the others at normal size; the
        // short idle above lets that scale settle.
        assertEquals(1.2f, button(2).getScaleX(), 0.01f);
        assertEquals(1f, button(1).getScaleX(), 0.01f);
        // the hint layer covers number 2's areas only
        assertTrue(alpha(filler.hintLayer.getPixel(150, 50)) > 0);
        assertEquals(0, alpha(filler.hintLayer.getPixel(50, 50)));

        // Number 2 is picked, so this tap on the top-right area fills it blue; the top-left red
        // area stays empty.
        TestPages.tap(screen, 300, 100);
        assertEquals(0xFF0000FF, filler.outputBitmap.getPixel(150, 50));
        assertEquals(0, filler.outputBitmap.getPixel(50, 50));
        // One of the page's four areas is filled, so progress is 1 of 4, which is 25.
        assertEquals(25, screen.fillProgressBar.getProgress());
        assertEquals("25%", screen.fillProgressText.getText().toString());

        button(1).performClick();
        // The taps at (100, 100) and (300, 300) hit the two red areas of number 1; with the blue
        // area filled, 3 of 4 areas makes 75%.
        TestPages.tap(screen, 100, 100);
        TestPages.tap(screen, 300, 300);
        assertEquals(0xFFFF0000, filler.outputBitmap.getPixel(50, 50));
        assertEquals(0xFFFF0000, filler.outputBitmap.getPixel(150, 150));
        assertEquals("75%", screen.fillProgressText.getText().toString());
        // number 1 is done: its sound plays, its button explodes, then moves to the end and 2 is picked
        assertTrue(playing("color_section_done"));
        assertEquals(View.INVISIBLE, button(1).getVisibility());
        assertEquals(1, screen.colorNumberPanel.explosionField.explosions.size());
        // The idle lets the explosion and the automatic move to the next number run to their end.
        TestPages.idle(1000);
        assertEquals(2, (int) screen.currentNumber.getValue());
        // Index 1 is the panel's last slot here, since the page has two numbers.
        assertEquals(button(1), screen.colorNumberPanel.getChildAt(1));
        assertEquals(View.VISIBLE, button(1).getVisibility());

        PhotoView photo = screen.photoView;
        float fit = photo.getScale();
        // The gap between the fingers grows from 180 to 300 px, about 1.67 times, so a scale above
        // 1.3 times the fit is expected.
        pinch(photo, 180, 300);
        assertTrue(photo.getScale() > fit * 1.3f);
        assertEquals(View.VISIBLE, screen.scaleButton.getVisibility());
        float[] before = photo.mapDrawableToView(200, 200);
        // A slow 400 ms drag should move the picture by the drag distance and no more, within 2
        // px.
        drag(photo, -40, 0, 400);
        float[] after = photo.mapDrawableToView(200, 200);
        assertEquals(before[0] - 40, after[0], 2);
        // The same 40 px drag done in 40 ms should start a fling, so after the idle the point has
        // moved at least 20 px past where the drag alone would leave it.
        drag(photo, -40, 0, 40);
        TestPages.idle(1000);
        assertTrue(photo.mapDrawableToView(200, 200)[0] < after[0] - 60);
        screen.scaleButton.performClick();
        TestPages.idle(1000);
        assertEquals(fit, photo.getScale(), 0.001f);
        assertEquals(View.GONE, screen.scaleButton.getVisibility());
    }

    /** N3: a hint spends one stored hint and centres and zooms on the next unfilled label; at 0 the rewarded ad adds hints. */
    @Test
    public void n3_hintZoomsToLabelAndAdRefills() {
        Context app = RuntimeEnvironment.getApplication();
        // One stored hint, so a single click spends the last one and the next click reaches the ad
        // path.
        RemindNumberStore.setRemindNumber(app, 1);
        screen = TestPages.open(ID);
        assertEquals("1", screen.hintButton.countText.getText().toString());

        screen.hintButton.performClick();
        PhotoView photo = screen.photoView;
        // the zoom step runs on wall-clock time
        TestPages.waitFor(() -> Math.abs(photo.getMaxScale() - photo.getScale()) < 0.01f);
        // Drawable point (100, 100) is mapped to view coordinates so it can be compared with the
        // viewport centre, within 2 px.
        float[] label = photo.mapDrawableToView(100, 100); // number 1's first area (top-left)
        RectF viewport = photo.getViewportRectWithInsets();
        assertEquals(viewport.centerX(), label[0], 2);
        assertEquals(viewport.centerY(), label[1], 2);
        assertTrue(playing("color_hint"));
        assertEquals(0, RemindNumberStore.getRemindNumber(app));
        // At zero hints the button shows "AD" in place of a count.
        assertEquals("AD", screen.hintButton.countText.getText().toString());

        screen.hintButton.performClick();
        TestPages.idle(100);
        // The reward size is read from the remote settings, not fixed in the test.
        int reward = RemoteSettings.getInstance().getRewardHintCount();
        assertEquals(reward, RemindNumberStore.getRemindNumber(app));
        // the count on the button follows once the "+N" reward has flown to it
        TestPages.waitFor(() -> String.valueOf(reward).equals(screen.hintButton.countText.getText().toString()));
    }

    /** N4: each switch and the pattern list of the settings dialog act on the open screen at once and are stored. */
    @Test
    public void n4_settingsChangeScreenAndAreStored() {
        Context app = RuntimeEnvironment.getApplication();
        screen = TestPages.open(ID);
        NumberColoringFragment.NumberFiller filler = screen.numberFiller;
        screen.settingButton.performClick();
        TestPages.idle(500);
        // The dialog is looked up by the tag it is shown with.
        SettingDialog dialog = (SettingDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog_setting");
        assertTrue(dialog.isVisible());
        // Recorded before the hint-blink switch is clicked, so the later check shows the change.
        assertFalse(filler.autoHint);

        // Each click flips its switch once; the stored values checked below are the states after
        // one flip.
        dialog.soundSwitch.performClick();
        dialog.autoNextSwitch.performClick();
        dialog.vibrationSwitch.performClick();
        dialog.hintBlinkSwitch.performClick();
        // A snapshot of the hint layer, taken before the pattern changes, lets the redraw be
        // detected by comparing pixels.
        int[] before = pixels(filler.hintLayer);
        HintPatternView pattern = null;
        // Keeps the last pattern in the list whose name differs from the stored one, so that
        // clicking it is a real change.
        for (int i = 0; i < dialog.hintPatternContainer.getChildCount(); i++) {
            HintPatternView view = (HintPatternView) dialog.hintPatternContainer.getChildAt(i);
            if (!view.getHintPattern().getName().equals(AppPrefs.getHintPattern(app))) {
                pattern = view;
            }
        }
        pattern.performClick();
        TestPages.idle(100);

        assertFalse(AppPrefs.isSoundsOpen(app));
        assertFalse(AppPrefs.isAutoSwitch(app));
        assertFalse(AppPrefs.isVibrateOpen(app));
        assertTrue(AppPrefs.isHintBlinkOn(app));
        assertEquals(pattern.getHintPattern().getName(), AppPrefs.getHintPattern(app));
        assertTrue(pattern.isSelected());
        // The screen's haptic flag follows the vibration switch without reopening the screen.
        assertFalse(screen.hapticEnabled);
        // the hint layer is redrawn with the new pattern, and blinks on each pick
        assertFalse(Arrays.equals(before, pixels(filler.hintLayer)));
        assertTrue(filler.autoHint);
        // finishing number 1: no sound, and no automatic move to number 2
        TestPages.tap(screen, 100, 100);
        TestPages.tap(screen, 300, 300);
        TestPages.idle(1000);
        assertFalse(playing("color_section_done"));
        assertEquals(1, (int) screen.currentNumber.getValue());
    }

    /** N6: colouring everything opens the share scene (fireworks, sound, replay); save, share and continue. */
    @Test
    public void n6_completionShareSceneSaveShareContinue() {
        Context app = RuntimeEnvironment.getApplication();
        screen = TestPages.open(ID);
        NumberColoringFragment.NumberFiller filler = screen.numberFiller;
        // Number 1's red areas are filled first; the idle lets its done sequence and the move to
        // number 2 finish before the blue taps.
        TestPages.tap(screen, 100, 100);
        TestPages.tap(screen, 300, 300);
        TestPages.idle(1000);
        TestPages.tap(screen, 300, 100);
        TestPages.tap(screen, 100, 300);
        // Waits on the screen state, since the share scene follows the last fill only after a
        // delay.
        TestPages.waitFor(() -> screen.state.getValue() == State.SHARING);
        TestPages.idle(2000);
        assertTrue(screen.shareSceneLayout.isAttachedToWindow());
        assertEquals(View.VISIBLE, screen.fireworkView.getVisibility());
        assertTrue(playing("color_done"));
        assertEquals(View.VISIBLE, screen.shareContainer.getVisibility());
        // The finished work is written to the page's work PNG path.
        File work = new File(PathUtils.getWorkPngPath(app, ID));
        assertTrue(work.exists());

        screen.replayButton.performClick();
        // Replay clears the output first and redraws it over time: empty at once, red again after
        // a second.
        assertEquals(0, filler.outputBitmap.getPixel(50, 50));
        TestPages.idle(1000);
        assertEquals(0xFFFF0000, filler.outputBitmap.getPixel(50, 50));

        screen.shareLayout.findViewById(R.id.save_ll).performClick();
        // Saving runs off the main thread, so the test polls for the toast whose text starts with
        // "Save to".
        TestPages.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Save to"));

        screen.shareLayout.findViewById(R.id.share_ll).performClick();
        // Share starts an ACTION_SEND intent whose stream URI goes through the app's file
        // provider, and writes the share PNG.
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ru.calvofen.bynumber.provider", uri.getAuthority());
        assertTrue(new File(PathUtils.getSharePngPath(app, ID)).exists());

        screen.continueButton.performClick();
        TestPages.idle(500);
        assertTrue(screen.isFinishing());
    }

    /**
     * Row-major copy with stride equal to the width, so pixel (x, y) is at y * width + x.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] out = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(out, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return out;
    }

    /**
     * The button for a number is looked up by that number in the panel's progressViews.
     */
    private ProgressView button(int number) {
        return screen.colorNumberPanel.progressViews.get(number);
    }

    private static int alpha(int color) {
        // The unsigned shift gives the alpha as 0 to 255; a signed shift would make opaque colours
        // negative.
        return color >>> 24;
    }

    private static boolean playing(String sound) {
        // A sound counts as playing when any non-null player under its name is playing.
        return SoundManager.instance.players.get(sound).stream().anyMatch(p -> p != null && p.isPlaying());
    }

    /** Single finger drag by (dx, dy) over the given time, in 10 steps. */
    private static void drag(PhotoView view, float dx, float dy, long ms) {
        // The drag starts at the view centre, so it begins inside the picture.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Times and positions step evenly: for ms = 400 and dx = -40, each step is 40 ms and
            // -4 px.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Two fingers moving apart horizontally from a gap of `from` px to `to` px around the view centre. */
    private static void pinch(PhotoView view, float from, float to) {
        // Both fingers stay on the centre line, at cx - gap/2 and cx + gap/2.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        view.dispatchTouchEvent(event(t, 0, MotionEvent.ACTION_DOWN, props, 1, cx, cy, from));
        // The pointer index 1 is packed into the action bits so the second finger counts as a new
        // pointer.
        view.dispatchTouchEvent(event(t, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 2, cx, cy, from));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, so the gap grows by a tenth of (to - from) per move, 12 px
            // for 180 to 300.
            view.dispatchTouchEvent(event(t, 10 + i * 20, MotionEvent.ACTION_MOVE, props, 2, cx, cy, from + (to - from) * i / 10));
        }
        view.dispatchTouchEvent(event(t, 250, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 2, cx, cy, to));
        view.dispatchTouchEvent(event(t, 260, MotionEvent.ACTION_UP, props, 1, cx, cy, to));
        // The idle lets any scale animation after the lift settle before the test reads the scale.
        TestPages.idle(500);
    }

    /**
     * Builds a multi-pointer event at time t + dt; only the first count pointers are filled, so
     * the same props array serves both one- and two-finger events.
     */
    private static MotionEvent event(long t, long dt, int action, MotionEvent.PointerProperties[] props, int count, float cx, float cy, float gap) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -gap / 2 : gap / 2);
            coords[i].y = cy;
        }
        // The trailing arguments are the meta and button states, unit x and y precision, then the
        // device id, edge flags, source and flags, all zero.
        return MotionEvent.obtain(t, t + dt, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
