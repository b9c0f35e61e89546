package ru.calvofen.bynumber.numcolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import ru.calvofen.bynumber.numcolo.view.AdBounceView;
import ru.calvofen.bynumber.numcolo.view.colornumber.ColorNumberPanel;
import ru.calvofen.bynumber.numcolo.view.colornumber.SectionProgress;

/** Rules the colouring screen rests on: the tap's area search, taps that must not fill, areas with one box, panel scrolling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringRulesTest {
    private static final String ID = "page4";
    @Rule
    public final TestRule fresh = TestPages.fresh(ID);
    private NumberColoringFragment screen;

    /** At 360 dp, mdpi and xhdpi, the widest progress "100%" reads whole between the back and hint buttons. */
    @Test
    public void progressReadsWholeBetweenBackAndHintAt360dp() {
        for (String density : new String[]{"mdpi", "xhdpi"}) {
            RuntimeEnvironment.setQualifiers("w360dp-h640dp-" + density);
            screen = TestPages.open(ID);
            screen.fillProgressText.setText("100%");
            TestPages.idle(100);
            int[] bar = new int[2], text = new int[2], back = new int[2], hint = new int[2];
            View backButton = screen.findViewById(ru.calvofen.bynumber.R.id.coloring_btn_go_back);
            screen.fillProgressBar.getLocationOnScreen(bar);
            screen.fillProgressText.getLocationOnScreen(text);
            backButton.getLocationOnScreen(back);
            screen.findViewById(ru.calvofen.bynumber.R.id.coloring_btn_hint).getLocationOnScreen(hint);
            android.text.Layout line = screen.fillProgressText.getLayout();
            assertEquals(density, 1, line.getLineCount());
            assertTrue(density, line.getLineWidth(0) <= screen.fillProgressText.getWidth());
            assertTrue(density, back[0] + backButton.getWidth() <= bar[0]);
            assertTrue(density, text[0] + screen.fillProgressText.getWidth() <= hint[0]);
        }
    }

    /** The reward badge slides in from fully off screen, and takes clicks again after its scene is left and entered again. */
    @Test
    public void adBadgeSlidesFromOffScreenAndTakesClicksAfterReattach() {
        screen = TestPages.open(ID);
        AdBounceView badge = screen.adBounceView;
        badge.playAnimation();
        ObjectAnimator slideIn = (ObjectAnimator) badge.animatorSet.getChildAnimations().get(0);
        slideIn.setCurrentFraction(0);
        assertTrue(badge.getTranslationX() <= -badge.getLayoutParams().width);
        ViewGroup scene = screen.colorSceneLayout, root = (ViewGroup) scene.getParent();
        root.removeView(scene);
        root.addView(scene);
        assertTrue(badge.performClick());
    }

    /** A tap searches a few map pixels around it for an uncoloured area of the picked number only. */
    @Test
    public void tapFindsOnlyUncolouredAreasOfPickedNumberNearby() {
        screen = TestPages.open(ID);
        NumberColoringFragment.NumberFiller filler = screen.numberFiller;
        assertEquals(1, (int) screen.currentNumber.getValue());
        // on number 2's area: nothing is filled
        TestPages.tap(screen, 300, 100);
        assertEquals(0, filler.outputBitmap.getPixel(150, 50));
        assertEquals("0%", screen.fillProgressText.getText().toString());
        // on the line next to number 1's top-left area: that area is found and filled
        TestPages.tap(screen, 200, 60);
        assertEquals(0xFFFF0000, filler.outputBitmap.getPixel(50, 50));
        assertEquals(0, filler.outputBitmap.getPixel(150, 50));
        assertEquals("25%", screen.fillProgressText.getText().toString());
        // the same area again does not count twice
        TestPages.tap(screen, 100, 100);
        assertEquals("25%", screen.fillProgressText.getText().toString());
        // map search: it passes over other areas to a wanted one within the radius, and no further
        Set<Integer> bottomRight = Collections.singleton(TestPages.AREA[3]);
        assertSame(filler.areaById.get(TestPages.AREA[3]), filler.findAreaAt(95, 150, 12, bottomRight));
        assertNull(filler.findAreaAt(150, 50, 12, bottomRight));
        assertNull(filler.findAreaAt(-1, 150, 12, bottomRight));
    }

    /** A finished work reopens with no number picked; a tap then asks to pick one and fills nothing. */
    @Test
    public void tapWithNoNumberPickedAsksToPickOne() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File dir = TestPages.write(app, ID);
        int[] output = new int[200 * 200];
        int[] colors = {Color.RED, Color.BLUE, Color.BLUE, Color.RED};
        StringBuilder task = new StringBuilder("[");
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                output[y * 200 + x] = colors[(y < 100 ? 0 : 2) + (x < 100 ? 0 : 1)];
            }
        }
        for (int i = 0; i < 4; i++) {
            task.append(i == 0 ? "" : ",").append("{\"type\":0,\"color\":").append(colors[i]).append(",\"positionX\":")
                    .append(i % 2 * 100 + 50).append(",\"positionY\":").append(i / 2 * 100 + 50).append(",\"areaIndex\":")
                    .append(TestPages.AREA[i]).append(",\"drawMode\":2,\"fastFill\":0,\"strokeWidth\":20}");
        }
        TestPages.png(new File(dir, "output"), output, 200, 200);
        Files.write(new File(dir, "task").toPath(), task.append("]").toString().getBytes(StandardCharsets.UTF_8));

        screen = TestPages.open(ID);
        assertEquals("100%", screen.fillProgressText.getText().toString());
        assertEquals(-1, (int) screen.currentNumber.getValue());
        int fills = screen.numberFiller.fillCounter;
        TestPages.tap(screen, 100, 100);
        assertEquals(app.getString(ru.calvofen.bynumber.R.string.tip_pick_color_number), ShadowToast.getTextOfLatestToast());
        assertEquals(fills, screen.numberFiller.fillCounter);
        assertEquals(State.COLORING, screen.state.getValue());
    }

    /** Two areas of one number with the same bounding box stay apart: colouring one leaves the other to do. */
    @Test
    public void areasWithSameBoxAreColouredSeparately() {
        FillArea a = new FillArea(0xFF010000, 0, 0);
        a.extend(10, 10);
        FillArea b = new FillArea(0xFF020000, 0, 0);
        b.extend(10, 10);
        NumberConfig.NumberConfigItem item = new NumberConfig.NumberConfigItem(Color.RED, 1);
        item.addArea(a);
        item.addArea(b);
        item.setColored(b);
        assertSame(a, item.getNextUncolored());
        assertTrue(b.selected);
        assertEquals(1, item.getProgress().getDone());
        assertTrue(item.getUnColoredIndexes().contains(a.id));
    }

    /** Picking a number scrolls the panel only when its button is not fully on screen. */
    @Test
    public void panelScrollsOnlyToHiddenButtons() {
        screen = TestPages.open(ID);
        ColorNumberPanel panel = screen.colorNumberPanel;
        HorizontalScrollView scroller = (HorizontalScrollView) panel.getParent();
        ArrayList<SectionProgress> sections = new ArrayList<>();
        for (int n = 1; n <= 12; n++) {
            SectionProgress section = new SectionProgress(n, Color.GRAY);
            section.setTotal(1);
            sections.add(section);
        }
        panel.setProgressList(sections);
        TestPages.idle(500);
        assertEquals(0, scroller.getScrollX());
        panel.selectNumber(12);
        frames();
        int end = scroller.getScrollX();
        assertTrue(end > 0);
        panel.selectNumber(8); // fully on screen: the panel stays
        frames();
        assertEquals(end, scroller.getScrollX());
        panel.selectNumber(7); // partly cut off on the left: it is brought into view
        frames();
        assertTrue(scroller.getScrollX() < end);
        panel.selectNumber(1);
        frames();
        assertEquals(0, scroller.getScrollX());
    }

    /** Runs the looper and draws the window, so scroll animations advance as on screen. */
    private void frames() {
        View root = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            TestPages.idle(16);
            root.draw(canvas);
        }
    }
}
