package ru.calvofen.bynumber.numbercolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.calvofen.bynumber.MainActivity;
import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.editorphoto.EditImageActivity;
import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.DrawWorkProperty;
import ru.calvofen.bynumber.numbercolor.view.paint.GreenDaoUtils;
import ru.calvofen.bynumber.numbercolor.view.paint.PrefHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.VideoSaveThread;

/**
 * The old-format colouring jobs E1-E7, started as the category grid and My works start them
 * (EditActivity.start2) on a hand-made 200x100 picture: four 50 px columns red | blue | red | blue,
 * numbers 1 (red) and 2 (blue).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditJobsTest {
    static final int RED = 0xFFFF0000;
    static final int BLUE = 0xFF0000FF;
    static final String NAME = "quad";
    static final String KEY = "test/720_" + NAME + ".png";

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private com.sun.net.httpserver.HttpsServer server;

    @org.junit.Before
    public void setUp() throws Exception {
        // a device with its shared storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ru.calvofen.bynumber.ShellJobsTest.resetSingletons();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(1);
    }

    // ---- E1 ----

    /** E1: the archive in the download cache opens: line art, numbers and the two-colour palette. */
    @Test
    public void e1OpensFromCache() throws Exception {
        EditActivity a = openCached(KEY, false, false);
        assertEquals(View.VISIBLE, a.mLyEdit.getVisibility());
        assertEquals(2, a.colorAdapter.getItemCount());
        assertEquals(RED, a.currentColor);
        assertEquals(4, a.editDataManager.numberedAreaCount);
        // line art: the black line at x=50 of the picture is drawn by the line layer
        assertTrue(drawnPixels(a.mEditSvgLineView) > 0);
        // numbers are drawn; an untouched blue area is white in the colour layer
        assertTrue(drawnPixels(a.mEditNumView) > 0);
        assertEquals(0xFFFFFFFF, a.mEditColorView.getBmpColored().getPixel(75, 50));
    }

    /** E1: an archive in no cache comes from the storage server; a failed download caches nothing. */
    @Test
    public void e1DownloadsAndFailsCleanly() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), NAME + ".7z");
        // server not running: the picture closes and no archive is left behind
        EditActivity failed = open(KEY, false, false);
        waitFor(failed::isFinishing);
        assertFalse(cache.exists());
        // served by the stand-in from a folder holding coloringnum/Oldnumber/quad.7z
        Path root = Files.createTempDirectory("srv");
        File served = root.resolve("coloringnum/Oldnumber/" + NAME + ".7z").toFile();
        served.getParentFile().mkdirs();
        write7z(served, NAME, picture());
        server = stubserver.StubServer.start(root, 443, "stubs/server/testnet/server.p12", "changeit");
        EditActivity a = open(KEY, false, false);
        waitFor(() -> a.colorAdapter != null);
        assertTrue(cache.length() > 0);
        assertEquals(2, a.colorAdapter.getItemCount());
    }

    // ---- E2 ----

    /** E2: wrong colour does nothing; tap and hold-drag fill; palette and progress follow; pan, pinch, reset zoom. */
    @Test
    public void e2Colours() throws Exception {
        EditActivity a = openCached(KEY, false, false);
        tap(a, 75, 80); // blue area while red is picked
        assertEquals(0, a.editDataManager.getDrawnCount());
        assertEquals(0xFFFFFFFF, shown(a, 75, 80));
        tap(a, 25, 80);
        assertEquals(RED, a.mEditColorView.getBmpColored().getPixel(25, 80));
        assertEquals(RED, shown(a, 25, 80));
        assertEquals(25, a.mTvStep.getProgress());
        assertEquals(View.VISIBLE, a.mIvTick.getVisibility());
        // tap the blue chip, then back to red
        clickChip(a, 1);
        assertEquals(BLUE, a.currentColor);
        clickChip(a, 0);
        assertEquals(RED, a.currentColor);
        // hold on the picture, then drag over the other red column
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, t, screen(a, 20, 60));
        run(200);
        for (int x = 20; x <= 130; x += 10) touch(a, MotionEvent.ACTION_MOVE, t, t + 200 + x, screen(a, x, 60));
        touch(a, MotionEvent.ACTION_UP, t, t + 400, screen(a, 130, 60));
        run(1500);
        assertEquals(RED, shown(a, 125, 80));
        assertTrue(shown(a, 75, 80) != RED);
        assertEquals(50, a.mTvStep.getProgress());
        // red is finished: its chip goes, blue is picked
        assertEquals(1, a.colorAdapter.getItemCount());
        assertEquals(BLUE, a.currentColor);
        assertTrue(a.editDataManager.colorFinished.get(0));
        // pinch out, pan, then the zoom button fits the picture again
        float fit = a.mEditColorView.getScale();
        pinch(a, 100, 250);
        assertTrue(a.mEditColorView.getScale() > fit * 1.5f);
        assertEquals(View.VISIBLE, a.mIvZoom.getVisibility());
        float before = a.mEditColorView.getScaleMatrixTransX();
        t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, t, new float[]{300, 500});
        touch(a, MotionEvent.ACTION_MOVE, t, t + 20, new float[]{340, 500});
        touch(a, MotionEvent.ACTION_UP, t, t + 40, new float[]{340, 500});
        assertEquals(before + 40, a.mEditColorView.getScaleMatrixTransX(), 0.5f);
        a.mIvZoom.performClick();
        run(600);
        assertEquals(fit, a.mEditColorView.getScale(), 0.01f);
        assertEquals(fit, a.mEditTouchView.getScale(), 0.01f);
    }

    // ---- E3 ----

    /** E3: ten free hints zoom onto the next number of the picked colour, then the rewarded ad grants ten more. */
    @Test
    public void e3Hints() throws Exception {
        EditActivity a = openCached(KEY, false, false);
        float fit = a.mEditColorView.getScale();
        a.mIvTips.performClick();
        run(600);
        assertEquals(9, PrefHelper.getInt(a, "TIPS_COUNT", -1));
        assertEquals(a.editDataManager.minNumTextSize, a.mEditColorView.getScale(), 0.01f);
        assertTrue(a.mEditColorView.getScale() > fit);
        assertEquals(View.VISIBLE, a.mIvZoom.getVisibility());
        assertTrue(badge(a) != 0);
        assertEquals(BasicUtil.getDrawableId(a, "edit_tips_9"), badge(a));
        for (int i = 0; i < 9; i++) {
            a.mIvTips.performClick();
            run(500);
        }
        assertEquals(0, PrefHelper.getInt(a, "TIPS_COUNT", -1));
        assertEquals(BasicUtil.getDrawableId(a, "edit_tips_ad"), badge(a));
        a.mIvTips.performClick(); // the rewarded ad plays
        run(500);
        assertEquals(10, PrefHelper.getInt(a, "TIPS_COUNT", -1));
        assertEquals(BasicUtil.getDrawableId(a, "edit_tips_10"), badge(a));
    }

    // ---- E4 ----

    /** E4: a pause mid-load still loads; a pause saves the row and the snapshot; reopening restores; reset restarts. */
    @Test
    public void e4SavesAndRestores() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), NAME + ".7z");
        write7z(cache, NAME, picture());
        EditActivity a = open(KEY, false, false);
        last().pause().resume();
        waitFor(() -> a.colorAdapter != null);
        run(300);
        tap(a, 25, 80);
        last().pause().stop().destroy();
        File snapshot = new File(Apps.folderPath + "/pic/" + KEY);
        assertTrue(snapshot.length() > 0);
        DrawWorkProperty row = GreenDaoUtils.findByName(KEY);
        assertEquals(1, row.width); // drawn steps
        assertEquals(4, row.height); // numbered areas
        assertTrue(row.data, row.data.endsWith(",0-0-49-99,0," + RED));
        assertEquals(KEY, PreferenceManager.getDefaultSharedPreferences(a).getString("lastloadpic", null));
        // reopening restores the fill
        EditActivity again = openCached(KEY, false, false);
        assertEquals(RED, shown(again, 25, 80));
        assertEquals(25, again.mTvStep.getProgress());
        last().pause().stop().destroy();
        // reset as the My works menu does it: snapshot and row go, the picture opens in restart mode
        assertTrue(snapshot.delete());
        GreenDaoUtils.deleteProperty(GreenDaoUtils.findByName(KEY));
        EditActivity fresh = openCached(KEY, false, true);
        assertEquals(0, fresh.editDataManager.getDrawnCount());
        assertEquals(0xFFFFFFFF, fresh.mEditColorView.getBmpColored().getPixel(25, 80));
        last().pause();
        assertTrue(snapshot.exists()); // restart mode saves even with nothing drawn
        assertEquals(0, GreenDaoUtils.findByName(KEY).width);
    }

    // ---- E5 ----

    /** E5: the last fill opens the share layer with the ribbon, then the fills are replayed. */
    @Test
    public void e5Completes() throws Exception {
        EditActivity a = fillAll();
        assertEquals(View.VISIBLE, a.mLyShare.getVisibility());
        waitFor(() -> a.mIvRibbon.getBackground() != null && a.mIvRibbon.getVisibility() == View.GONE);
        assertEquals(R.drawable.share_ribbon_05, shadowOf(a.mIvRibbon.getBackground()).getCreatedFromResId()); // played to its last frame
        waitFor(() -> a.mIvPlay.getVisibility() == View.VISIBLE); // replay ended
        Bitmap replay = a.mShareColorView.bitmap;
        assertEquals(RED, replay.getPixel(25, 80));
        assertEquals(BLUE, replay.getPixel(75, 80));
        assertEquals(RED, replay.getPixel(125, 80));
        assertEquals(BLUE, replay.getPixel(175, 80));
        // play again
        a.mIvPlay.performClick();
        assertEquals(View.INVISIBLE, a.mIvPlay.getVisibility());
        waitFor(() -> a.mIvPlay.getVisibility() == View.VISIBLE);
    }

    // ---- E6 ----

    /** E6: the photo is saved and shared through the FileProvider; the video reaches the encoder. */
    @Test
    public void e6SharesPhotoAndVideo() throws Exception {
        EditActivity a = fillAll();
        run(3000);
        shadowOf(a.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        a.mIvShareMore.performClick();
        dialogClick(R.id.lyPhoto);
        File photo = new File(a.editDataManager.externalDir, a.editDataManager.fileName);
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(photo));
        assertEquals(2 * saved.getHeight(), saved.getWidth()); // the 2:1 picture keeps its shape
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://ru.calvofen.bynumber.provider/external/Number_Color/" + photo.getName(), uri.toString());
        // video
        a.mIvSave.performClick();
        dialogClick(R.id.lyVideo);
        VideoSaveThread thread = a.editDataManager.videoSaveThread;
        // MediaCodec gives no input surface under Robolectric: the encoder's error is reported
        waitFor(() -> thread.finished && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("java.lang."));
        assertFalse(a.videoPercentDialog.isShowing());
        assertFalse(new File(a.editDataManager.externalDir, a.editDataManager.extraPath).exists());
    }

    // ---- E7 ----

    /** E7: the share layer's edit button opens the photo editor; its labels, the three sliders, a frame, the eraser, save and share. */
    @Test
    public void e7EditsPhoto() throws Exception {
        EditActivity a = fillAll();
        run(3000);
        shadowOf(a.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        a.mIvShareEdit.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertTrue(new File(intent.getStringExtra("imagepath")).length() > 0);
        EditImageActivity e = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        run(300);
        // the toolbar's labels read whole on one line at 360 dp
        for (int id : new int[]{R.id.ivEditImageBack, R.id.ivAdjust, R.id.ivEraser, R.id.ivEditImageSave, R.id.ivEditImageShare}) {
            android.widget.Button label = e.findViewById(id);
            assertEquals(1, label.getLayout().getLineCount());
            assertTrue(label.getLayout().getLineWidth(0) <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
        }
        Bitmap original = e.resultBitmap;
        int x = 0, y = 0; // a dull red pixel: red neither 0 nor 255, no green or blue
        while ((original.getPixel(x, y) & 0xFFFF) != 0 || Color.red(original.getPixel(x, y)) % 255 == 0) {
            if (++x == original.getWidth()) { x = 0; y++; }
        }
        int dull = original.getPixel(x, y);
        e.findViewById(R.id.ivAdjust).performClick();
        run(300);
        // each slider, dragged by a finger, changes the picture; dragged back to its start, gives it back
        SeekBar brightness = e.editImageFragment.seekBar_brightness;
        int start = brightness.getProgress();
        drag(brightness, 15);
        assertTrue(Color.green(e.resultBitmap.getPixel(10, 10)) > 0); // red gets brighter
        drag(brightness, start);
        assertTrue(samePixels(e.resultBitmap, original));
        SeekBar contrast = e.editImageFragment.seekBar_constraint;
        start = contrast.getProgress();
        drag(contrast, 5); // half-way to 2: contrast 1.5
        assertTrue(Color.red(e.resultBitmap.getPixel(x, y)) > Color.red(dull));
        drag(contrast, start);
        assertTrue(samePixels(e.resultBitmap, original));
        SeekBar saturation = e.editImageFragment.seekBar_saturation;
        start = saturation.getProgress();
        drag(saturation, start - 1); // one step below the middle: still coloured
        assertTrue(Color.red(e.resultBitmap.getPixel(10, 10)) > Color.green(e.resultBitmap.getPixel(10, 10)));
        drag(saturation, 0);
        int grey = e.resultBitmap.getPixel(10, 10);
        assertTrue(Color.red(grey) < 255 && Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        drag(saturation, 20);
        assertTrue(Color.red(e.resultBitmap.getPixel(x, y)) > Color.red(dull)); // stronger red
        drag(saturation, start);
        assertTrue(samePixels(e.resultBitmap, original));
        e.editImageFragment.dismiss();
        // a frame from the list
        RecyclerView frames = e.findViewById(R.id.rvFrames);
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardclick).performClick();
        waitFor(() -> e.frameBitmap != null);
        // eraser
        e.findViewById(R.id.ivEraser).performClick();
        run(300);
        e.erazeBSFragment.dismiss();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, e.ivEditImage.getWidth() / 2f, e.ivEditImage.getHeight() / 2f, 0);
        e.ivEditImage.dispatchTouchEvent(down);
        int cx = e.frameBitmap.getWidth() / 2, cy = e.frameBitmap.getHeight() / 2;
        assertEquals(0, Color.alpha(e.frameBitmap.getPixel(cx, cy)));
        // share: saved, sent through the FileProvider
        e.findViewById(R.id.ivEditImageShare).performClick();
        Intent send = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().startsWith("content://ru.calvofen.bynumber.provider/external/Number_Color/"));
    }

    // ---- helpers ----

    /** Rows y=0..99 of four 50 px columns; red areas are columns 0 and 2, blue 1 and 3. */
    static String picture() {
        StringBuilder s = new StringBuilder("200#100");
        int[] colors = {RED, BLUE};
        for (int c = 0; c < 2; c++) {
            s.append('#').append(colors[c]).append(";x");
            for (int col = c; col < 4; col += 2) {
                int x1 = col * 50, x2 = x1 + 49;
                s.append(';').append(x1).append("-0-").append(x2).append("-99,")
                        .append(x1 + 25).append("-45-5,0");
                for (int y = 0; y < 100; y++) s.append(',').append(x1).append('-').append(x2);
            }
        }
        return s.toString();
    }

    /** The colour data as the app reads it: XOR with md5hex("<name>_color.svg"). */
    static String encode(String plain, String fileName) throws Exception {
        String key = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(fileName.getBytes(StandardCharsets.UTF_8))));
        char[] out = plain.toCharArray();
        for (int i = 0; i < out.length; i++) out[i] ^= key.charAt(i % 32);
        return new String(out);
    }

    static void write7z(File file, String name, String plain) throws Exception {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\" viewBox=\"0 0 200 100\">"
                + "<path d=\"M50 0V100M100 0V100M150 0V100\" stroke=\"#000\" stroke-width=\"2\" fill=\"none\"/></svg>";
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            put(out, name + ".svg", svg);
            put(out, name + "_color.svg", encode(plain, name + "_color.svg"));
        }
    }

    private static void put(SevenZOutputFile out, String name, String text) throws Exception {
        SevenZArchiveEntry entry = new SevenZArchiveEntry();
        entry.setName(name);
        out.putArchiveEntry(entry);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeArchiveEntry();
    }

    /** Puts the picture's archive in the download cache, then opens it and waits for the palette. */
    EditActivity openCached(String key, boolean share, boolean restart) throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), NAME + ".7z");
        if (!cache.exists()) write7z(cache, NAME, picture());
        EditActivity a = open(key, share, restart);
        waitFor(() -> share ? a.mLyShare.getVisibility() == View.VISIBLE : a.colorAdapter != null);
        run(300);
        return a;
    }

    /** EditActivity.start2 from the main screen, then the started activity is created. */
    EditActivity open(String key, boolean share, boolean restart) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        EditActivity.start2(main, key, share, restart);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Count of non-transparent pixels the view draws. */
    static int drawnPixels(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if ((b.getPixel(x, y) >>> 24) != 0) n++;
        return n;
    }

    /** Screen point (in the touch view) of picture pixel (x, y). */
    static float[] screen(EditActivity a, int x, int y) {
        float[] p = {x, y};
        a.mEditTouchView.getDrawMatrix().mapPoints(p);
        return p;
    }

    static void touch(EditActivity a, int action, long down, long at, float[] p) {
        MotionEvent e = MotionEvent.obtain(down, at, action, p[0], p[1], 0);
        a.mEditTouchView.dispatchTouchEvent(e);
        e.recycle();
    }

    static boolean samePixels(Bitmap a, Bitmap b) {
        int[] p = new int[a.getWidth() * a.getHeight()], q = new int[b.getWidth() * b.getHeight()];
        a.getPixels(p, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
        b.getPixels(q, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return java.util.Arrays.equals(p, q);
    }

    /** A finger pressing the bar's thumb and sliding it to the given progress. */
    static void drag(SeekBar bar, int progress) {
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax(), to = bar.getPaddingLeft() + track * progress / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        assertEquals(progress, bar.getProgress());
    }

    /** A quick tap on picture pixel (x, y), then the ripple plays out. */
    static void tap(EditActivity a, int x, int y) {
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, t, screen(a, x, y));
        touch(a, MotionEvent.ACTION_UP, t, t + 50, screen(a, x, y));
        run(1000);
    }
    /** The colour shown on screen over picture pixel (x, y). */
    static int shown(EditActivity a, int x, int y) {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        int[] at = new int[2];
        a.mEditTouchView.getLocationInWindow(at);
        float[] p = screen(a, x, y);
        return b.getPixel(at[0] + (int) p[0], at[1] + (int) p[1]);
    }

    static void clickChip(EditActivity a, int position) {
        a.mRvSelectColor.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lySelect).performClick();
        run(600);
    }

    /** Two fingers around the screen centre spread from gap `from` to gap `to` px. */
    static void pinch(EditActivity a, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float cx = 360, cy = 500;
        touch(a, MotionEvent.ACTION_DOWN, t, t, new float[]{cx - from / 2, cy});
        a.mEditTouchView.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), cx, cy, from));
        for (float g = from; g <= to; g += 25) a.mEditTouchView.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, cx, cy, g));
        a.mEditTouchView.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << 8), cx, cy, to));
        touch(a, MotionEvent.ACTION_UP, t, t + 100, new float[]{cx - to / 2, cy});
        run(100);
    }

    static MotionEvent two(long t, int action, float cx, float cy, float gap) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -gap / 2 : gap / 2);
            coords[i].y = cy;
        }
        return MotionEvent.obtain(t, t + 50, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
    ActivityController<?> last() {
        return controllers.get(controllers.size() - 1);
    }

    static int badge(EditActivity a) {
        return shadowOf(a.mIvTipsTime.getDrawable()).getCreatedFromResId();
    }

    /** Opens the picture and fills the four areas with taps (red is picked first, then blue); the last fill has just begun. */
    EditActivity fillAll() throws Exception {
        EditActivity a = openCached(KEY, false, false);
        tap(a, 25, 80);
        tap(a, 125, 80);
        run(1000);
        assertEquals(BLUE, a.currentColor);
        tap(a, 75, 80);
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, t, screen(a, 175, 80));
        touch(a, MotionEvent.ACTION_UP, t, t + 50, screen(a, 175, 80));
        run(30);
        return a;
    }

    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        run(300);
    }
}
