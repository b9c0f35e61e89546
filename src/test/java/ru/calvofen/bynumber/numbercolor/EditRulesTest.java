package ru.calvofen.bynumber.numbercolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.bean.ColorArea;
import ru.calvofen.bynumber.numbercolor.bean.ColorAreaSet;
import ru.calvofen.bynumber.numbercolor.bean.ColorRecord;
import ru.calvofen.bynumber.numbercolor.bean.ImageBean;
import ru.calvofen.bynumber.numbercolor.view.paint.ColorAreaHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.ColorPaint;
import ru.calvofen.bynumber.numbercolor.view.paint.EditDataManager;
import ru.calvofen.bynumber.numbercolor.view.paint.PaintHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.PathInfo;

/** The rules the old-format jobs rest on: the picture data, the saved history, the picture keys. */
@RunWith(RobolectricTestRunner.class)
public class EditRulesTest {
    /** 20x10: red 0..9 (one area), blue 10..19 split in two numbered areas and a tiny unnumbered one; green only tiny. */
    static final String DATA = "20#10"
            + "#-65536;x;0-0-9-9,5-3-4,0,0-9,0-9,0-9,0-9,0-9,0-9,0-9,0-9,0-9,0-9"
            + "#-16776961;x;10-0-19-3,15-1-3,0,10-19,10-19,10-19,10-19"
            + ";10-4-19-8,15-5-3,4,10-19,10-19,10-19,10-19,10-14-16-19"
            + ";10-9-19-9,15-9-2,9,10-19"
            + "#-16711936;x;0-0-0-0,0-0-1,0,0-0";

    private static EditDataManager manager(String key, String data) {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).create().get();
        return new EditDataManager(activity, key, data);
    }

    @Test
    public void parseDataBuildsNumberedSetsAndHitAreas() {
        EditDataManager m = manager("t/720_rules.png", DATA);
        assertEquals(20, m.withinPixel);
        assertEquals(10, m.heightPixel);
        assertEquals(3, m.numberedAreaCount);
        // sorted by numbered areas, most first: blue (2) is number 1, red number 2; green has none and is dropped
        assertEquals(2, m.colorAreaSetHashMap.size());
        assertEquals(0xFF0000FF, m.colorAreaSetHashMap.get(1).getColor());
        assertEquals(0xFFFF0000, m.colorAreaSetHashMap.get(2).getColor());
        // areas with a number of size 2 or less are painted at load, not numbered
        assertEquals(2, m.colorAreas.size());
        assertEquals(Integer.valueOf(0xFF00FF00), m.integers.get(1));
        // hit testing: inclusive runs, several runs on one row
        assertSame(m.colorAreaSetHashMap.get(2).getAreas().get(0), ColorAreaHelper.findAreaAt(m.colorAreaSetHashMap, 9, 9));
        assertSame(m.colorAreaSetHashMap.get(1).getAreas().get(1), ColorAreaHelper.findAreaAt(m.colorAreaSetHashMap, 16, 8));
        assertNull(ColorAreaHelper.findAreaAt(m.colorAreaSetHashMap, 15, 8)); // gap between the two runs
        assertNull(ColorAreaHelper.findAreaAt(m.colorAreaSetHashMap, 15, 9)); // the unnumbered area is not tappable
    }

    @Test
    public void malformedDataFailsTheLoad() throws Exception {
        String bad = DATA.replace("10-14-16-19", "10-14-16"); // odd count of values in a row
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> manager("t/720_rules.png", bad));
        // opened as a picture, it closes with the load error instead of crashing the app
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "bad.7z");
        EditJobsTest.write7z(cache, "bad", bad);
        EditActivity a = new EditJobsTest().open("test/720_bad.png", false, false);
        EditJobsTest.waitFor(a::isFinishing);
        assertNull(a.editDataManager);
        assertEquals(a.getString(R.string.loadpicturefailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawHistoryRoundTrip() {
        EditDataManager m = manager("t/720_rules.png", DATA);
        ColorArea red = m.colorAreaSetHashMap.get(2).getAreas().get(0);
        ColorArea blue = m.colorAreaSetHashMap.get(1).getAreas().get(1);
        m.drawHistory.records.add(new ColorRecord(new ColorPaint(0xFFFF0000), 3, 4, red.getPaintArea().getRect()));
        m.drawHistory.records.add(new ColorRecord(new ColorPaint(0xFF0000FF), 17, 6, blue.getPaintArea().getRect()));
        m.savehistory();
        EditDataManager back = manager("t/720_rules.png", DATA);
        assertEquals(2, back.getDrawnCount());
        ColorRecord r = back.drawHistory.records.get(1);
        assertEquals(17, r.x);
        assertEquals(6, r.y);
        assertEquals(new Rect(10, 4, 19, 8), r.bounds);
        assertEquals(0xFF0000FF, r.colorPaint.color);
        // the fills are marked again; red is finished, blue has one of two
        assertTrue(back.colorAreaSetHashMap.get(2).getAreas().get(0).isDrawn());
        assertFalse(back.colorAreaSetHashMap.get(1).getAreas().get(0).isDrawn());
        assertEquals(Boolean.TRUE, back.colorFinished.get(1));
        assertEquals(Boolean.FALSE, back.colorFinished.get(0));
        assertEquals(Integer.valueOf(1), back.colorsadd.get(0));
        // another picture has no history
        assertEquals(0, manager("t/720_other.png", DATA).getDrawnCount());
    }

    @Test
    public void pathInfoKeyRules() throws Exception {
        PathInfo info = new PathInfo("fashion/720_fashion1.png");
        assertEquals("fashion", info.folder);
        assertEquals("fashion1", info.fileName);
        assertEquals(Apps.folderPath + "/pic/fashion/720_fashion1.png", PathInfo.getSavedPath("fashion/720_fashion1.png"));
        assertEquals(Apps.folderPath + "/fashion", PathInfo.getFolderPath("fashion/720_fashion1.png"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new PathInfo("720_fashion1.png"));
        // a downloaded archive, saved in the folder path, is found and deleted there
        File archive = new File(PathInfo.getFolderPath("fashion/720_fashion1.png"), "fashion1.7z");
        archive.getParentFile().mkdirs();
        assertTrue(archive.createNewFile());
        assertTrue(PaintHelper.hasArchive("fashion/720_fashion1.png"));
        PaintHelper.deleteArchive("fashion/720_fashion1.png");
        assertFalse(archive.exists());
        // the catalog bean survives a parcel
        ImageBean bean = new ImageBean().disposalData("f1");
        Parcel p = Parcel.obtain();
        bean.writeToParcel(p, 0);
        p.setDataPosition(0);
        ImageBean copy = ImageBean.CREATOR.createFromParcel(p);
        assertEquals("f1", copy.folderId);
        p.recycle();
    }
}
