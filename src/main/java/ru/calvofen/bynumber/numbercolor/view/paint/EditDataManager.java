/*
 * Holds the parsed state of one paint-by-number picture and produces its layout and output images.
 * The constructor runs parseData, restoreDrawState and computeLayout in that order. Parsing fills
 * the area lists and the index-keyed map of color sets. Restoring the saved records marks areas as
 * drawn and counts progress per color. Layout derives the on-screen scale and offsets from the
 * picture size. The render methods stack the master bitmap, the small unnumbered areas, the drawn
 * layer and the picture on one canvas, and the save methods write to external storage or the cache
 * directory.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numbercolor.bean.ColorArea;
import ru.calvofen.bynumber.numbercolor.bean.ColorAreaSet;
import ru.calvofen.bynumber.numbercolor.bean.ColorRecord;
import ru.calvofen.bynumber.numbercolor.bean.LineData;
import ru.calvofen.bynumber.numbercolor.bean.NumData;
import ru.calvofen.bynumber.numbercolor.bean.PaintArea;
import ru.calvofen.bynumber.numbercolor.bean.SelectColorData;

public final class EditDataManager {
    /**
     * Size code accepted by renderBitmap and getWatermark; with any other value both the output
     * size and the watermark resource stay 0.
     */
    public static int sizeType1080 = 1;
    public Picture picture;
    public final EditActivity activity;
    public String patchkey;
    public float minNumTextSize;
    /**
     * Numbered color sets keyed by their 1-based color index, assigned after sorting in parseData;
     * restoreDrawState relies on the keys running from 1 to the map size.
     */
    public HashMap<Integer, ColorAreaSet> colorAreaSetHashMap = new HashMap<>();
    /**
     * colorAreas and integers are parallel lists holding each area whose number size is 2 or less
     * together with its color; these are painted straight onto renders instead of being numbered.
     */
    public ArrayList<ColorArea> colorAreas = new ArrayList<>();
    /**
     * Indexed by color index minus one: how many areas of that set are drawn, while colorFinished
     * marks sets whose areas are all drawn.
     */
    public ArrayList<Integer> colorsadd;
    public ArrayList<Integer> integers = new ArrayList<>();
    public ArrayList<Boolean> colorFinished;
    public Bitmap bimapmaster;
    /**
     * Picture width and height in source pixels, read from the first two fields of the parsed
     * string.
     */
    public int withinPixel;
    public int heightPixel;
    /**
     * Count of areas placed in color sets, passed along with the drawn count when the history is
     * saved.
     */
    public int numberedAreaCount;

    public DrawHistory drawHistory;
    /**
     * When set, renders show the master bitmap through drawn areas instead of filling those areas
     * with their colors.
     */
    public boolean isMasterEn;
    /**
     * Fit scale and top-left screen offset from computeLayout, which EditDefaultView.initView uses
     * to place the picture.
     */
    public float scale;
    public int offsetX;
    public int offsetY;

    public LinesFloodFiller linesFloodFiller;
    public static int sizeType720 = 2;
    public VideoSaveThread videoSaveThread;

    public String externalDir;
    public String folderName;

    public String extraPath;
    public String fileName;


    /**
     * Rebuilds drawing progress from the record stored under patchkey. Empty pieces between
     * separators are skipped, and a malformed record throws NumberFormatException or
     * ArrayIndexOutOfBoundsException. With no stored record, the record list of the new
     * DrawHistory is used as it is.
     */
    public final void restoreDrawState() {
        drawHistory = new DrawHistory();
        DrawWorkProperty drawWorkProperty = GreenDaoUtils.findByName(patchkey);
        if (drawWorkProperty != null) {
            // Each record: x,y,left-top-right-bottom,type,color separated by ";"
            ArrayList<ColorRecord> records = new ArrayList<>();
            for (String recordStr : drawWorkProperty.data.split(";")) {
                if (!recordStr.equals("")) {
                    String[] parts = recordStr.split(",");
                    int x = Integer.parseInt(parts[0]);
                    int y = Integer.parseInt(parts[1]);
                    String[] bounds = parts[2].split("-");
                    Rect rect = new Rect(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]), Integer.parseInt(bounds[2]),
                            Integer.parseInt(bounds[3]));
                    // Records of any type other than 0 are dropped.
                    if (Integer.parseInt(parts[3]) == 0) {
                        records.add(new ColorRecord(new ColorPaint(Integer.parseInt(parts[4])), x, y, rect));
                    }
                }
            }
            drawHistory.records = records;
        }

        // Each record holds a point inside the area it filled; the area containing that point is
        // marked drawn, and a point that matches no area is ignored.
        for (ColorRecord record : drawHistory.records) {
            ColorArea area = ColorAreaHelper.findAreaAt(colorAreaSetHashMap, record.x, record.y);
            if (area != null) {
                area.setIsDrawn(true);
            }
        }

        // Both lists get one slot per color set so they can be indexed by colorIndex - 1.
        colorFinished = new ArrayList<>();
        colorsadd = new ArrayList<>();
        for (int i = 0; i < colorAreaSetHashMap.size(); i++) {
            colorFinished.add(false);
            colorsadd.add(0);
        }
        Iterator iterator = colorAreaSetHashMap.values().iterator();
        while (iterator.hasNext()) {
            ColorAreaSet set = (ColorAreaSet) iterator.next();
            int tam = 0;

            for (int i = 0; i < set.getAreas().size(); ++i) {
                if (set.getAreas().get(i).isDrawn()) {
                    ++tam;
                }
            }
            // Example: a set with index 3 that has 5 areas, all drawn, stores 5 at slot 2 and
            // marks slot 2 finished. Sets are never empty, so a set with nothing drawn keeps
            // false.
            colorsadd.set(set.getColorIndex() - 1, tam);
            if (tam == set.getAreas().size()) {

                colorFinished.set(set.getColorIndex() - 1, true);
            }
        }

    }

    /**
     * Renders a square share image of 1080 or 720 pixels. Layers go white, then the master bitmap
     * when enabled, then the small unnumbered areas, the drawn layer and the picture, so each
     * later layer covers the earlier ones.
     */
    public final Bitmap renderBitmap(int sizeType) {

        int size = 0;
        if (sizeType == sizeType1080) {
            size = 1080;
        } else if (sizeType == sizeType720) {
            size = 720;
        }


        float scale;
        // Scales by the longer side so the whole picture fits. For example, 600x400 at 1080 gives
        // 1.8, so the picture fills 1080x720 at the top left and the rest stays white.
        if (withinPixel > heightPixel) {
            scale = (float) size / (float) withinPixel;
        } else {
            scale = (float) size / (float) heightPixel;
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Flag value 3 is Paint.ANTI_ALIAS_FLAG plus Paint.FILTER_BITMAP_FLAG, which smooths the
        // scaled output.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        if (isMasterEn)
            canvas.drawBitmap(bimapmaster, new Matrix(), new Paint());
        LinesFloodFiller.drawAreas(colorAreas, integers, canvas, isMasterEn);


        Bitmap layer = renderDrawnLayer();
        // The drawn layer is opaque white outside drawn areas, so it hides the master bitmap
        // there; in master mode drawn areas are transparent and let it show through. The layer is
        // recycled at once because it is only needed for this draw.
        canvas.drawBitmap(layer, new Matrix(), new Paint());
        layer.recycle();
        canvas.drawPicture(picture);
        // Undoing the scale puts the watermark in output pixels: its bottom-right corner sits 24
        // px from the right and 27 px from the bottom at 1080, and 16 and 18 px at 720.
        canvas.scale(1 / scale, 1 / scale);

        Bitmap watermark = getWatermark(sizeType);
        canvas.drawBitmap(watermark, (float) size - (float) size * 0.022222223F - (float) watermark.getWidth(), (float) size - (float) size * 0.025F - (float) watermark.getHeight(), new Paint());
        watermark.recycle();
        return bitmap;
    }

    /**
     * Fits the picture into the space left by the top bar, tools panel, color selector and
     * margins, then centers it. Also derives minNumTextSize from the smallest number size among
     * the numbered areas.
     */
    public final void computeLayout(Context context) {
        int marginTotal = context.getResources().getDimensionPixelSize(R.dimen.edit_pic_margin_top_bottom) * 2;
        int drawAreaHeight = BasicUtil.getScreenHeight(context) - context.getResources().getDimensionPixelSize(R.dimen.edit_select_color_height) - context.getResources().getDimensionPixelSize(R.dimen.edit_tools_panel_height) - context.getResources().getDimensionPixelSize(R.dimen.edit_top_height) - marginTotal;
        // The width budget is 94% of the screen width, truncated to whole pixels.
        float fitByWidth = (float) ((int) ((float) BasicUtil.getScreenWidth(context) * 0.94F)) / (float) withinPixel;
        float fitByHeight = (float) drawAreaHeight / (float) heightPixel;
        // Starts at 1000, so with no numbered areas minNumTextSize comes out as 0.05 and is raised
        // to 3.
        int smallestNumSize = 1000;

        for (Integer key : colorAreaSetHashMap.keySet()) {
            ColorAreaSet set = (ColorAreaSet) colorAreaSetHashMap.get(key);
            Objects.requireNonNull(set);

            for (int areaIndex = 0; areaIndex < set.getAreas().size(); ++areaIndex) {
                int sizex = set.getAreas().get(areaIndex).getNumData().getSize();
                if (sizex < smallestNumSize) {
                    smallestNumSize = sizex;
                }
            }
        }


        scale = Math.min(fitByWidth, fitByHeight);
        // Example: a smallest size of 10 gives 5; a smallest size of 25 gives 2, which is raised
        // to 3.
        minNumTextSize = 50 / (float) smallestNumSize;
        if (minNumTextSize <= 3) {
            minNumTextSize = 3;
        }

        // Horizontally the picture is centered on the full screen width; vertically it is centered
        // in the drawing area plus margins, then shifted down below the top bar.
        offsetX = (int) (((float) BasicUtil.getScreenWidth(context) - (float) withinPixel * scale) / 2);
        offsetY = (int) ((drawAreaHeight + marginTotal - (float) heightPixel * scale) / 2.0F + context.getResources().getDimensionPixelSize(R.dimen.edit_top_height));
    }

    /**
     * Returns a picture-sized bitmap of the drawn areas on white, with the small unnumbered areas
     * painted over it. With no history it creates a plain white bitmap instead. The caller owns
     * the result, and renderBitmap recycles it.
     */
    public final Bitmap renderDrawnLayer() {
        Bitmap svgBitMap = renderHistory();
        Canvas canvas;
        if (svgBitMap != null) {
            canvas = new Canvas(svgBitMap);
        } else {
            svgBitMap = Bitmap.createBitmap(withinPixel, heightPixel, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(svgBitMap);
            canvas.drawColor(Color.WHITE);
        }

        LinesFloodFiller.drawAreas(colorAreas, integers, canvas, isMasterEn);
        return svgBitMap;
    }

    /**
     * str is the picture description that parseData reads. Order matters: restoreDrawState needs
     * the color-set map and computeLayout needs the picture size, and both come from parsing.
     */
    public EditDataManager(EditActivity activity, String patchkey,String str) {
        this.activity = activity;
        this.patchkey = patchkey;
        parseData(str);
        restoreDrawState();
        computeLayout(activity);
        linesFloodFiller = new LinesFloodFiller();
    }

    /**
     * Parses "width#height#block#block…". Each block is split on ';' into the color, a field this
     * code does not read, and then one area per field. An area is
     * "l-t-r-b,numX-numY-numSize,startY,row,row…", where each row lists x1-x2 pairs for one scan
     * line. Rows start at startY and move down one line per row.
     */
    public final void parseData(String str) {
        String[] arr = str.split("#");
        // With fewer than three fields, or an empty width or height, the activity is finished and
        // nothing is parsed.
        if (arr.length > 2 && !TextUtils.isEmpty(arr[0])&&!TextUtils.isEmpty(arr[1])) {
            withinPixel = Integer.parseInt(arr[0]);
            heightPixel = Integer.parseInt(arr[1]);

            numberedAreaCount = 0;
            ArrayList<ColorAreaSet> colorAreaSets = new ArrayList<>();
            for (int i = 2; i < arr.length; i++) {
                String[] innerArr = arr[i].split(";");
                int color = Integer.parseInt(innerArr[0]);
                ColorAreaSet areaSet = new ColorAreaSet();
                areaSet.setColor(color);

                // Starts at 2 because index 0 is the color and index 1 is not read.
                for (int j = 2; j < innerArr.length; j++) {
                    ColorArea area = new ColorArea();
                    area.setColor(color);

                    String[] pixelRanges = innerArr[j].split(",");
                    String[] pixelBounds = pixelRanges[0].split("-");
                    int left = Integer.parseInt(pixelBounds[0]);
                    int top = Integer.parseInt(pixelBounds[1]);
                    int right = Integer.parseInt(pixelBounds[2]);
                    int bottom = Integer.parseInt(pixelBounds[3]);

                    String[] numParts = pixelRanges[1].split("-");
                    PaintArea paintArea = new PaintArea(left, top, right, bottom);
                    area.setPaintArea(paintArea);
                    int numX = Integer.parseInt(numParts[0]);
                    int numY = Integer.parseInt(numParts[1]);
                    int numSize = Integer.parseInt(numParts[2]);
                    area.setNumData(new NumData(numX, numY, numSize));

                    int lineYcoord = Integer.parseInt(pixelRanges[2]);
                    for (int k = 3; k < pixelRanges.length; k++) {
                        String[] segments = pixelRanges[k].split("-");
                        // Values are read in pairs, so a row with an odd count throws
                        // ArrayIndexOutOfBoundsException.
                        for (int tmp = 0; tmp < segments.length; tmp += 2) {
                            int x1 = Integer.parseInt(segments[tmp]);
                            int x2 = Integer.parseInt(segments[tmp + 1]);
                            area.getPath().addRect(x1, lineYcoord, x2, lineYcoord + 1, Path.Direction.CW);

                            if (area.getAllLinesByY().containsKey(lineYcoord)) {
                                ArrayList<LineData> tmpLines = area.getAllLinesByY().get(lineYcoord);
                                if (tmpLines != null) {
                                    tmpLines.add(new LineData(x1, x2));
                                }

                                area.getAllLinesByY().put(lineYcoord, tmpLines);
                            } else {
                                ArrayList<LineData> tmpList = new ArrayList<>();
                                tmpList.add(new LineData(x1, x2));
                                area.getAllLinesByY().put(lineYcoord, tmpList);
                            }
                        }

                        ++lineYcoord;
                    }

                    area.getPath().close();
                    // Areas with a tiny number are painted directly and not numbered
                    if (area.getNumData().getSize() <= 2) {
                        colorAreas.add(area);
                        integers.add(color);
                    } else {
                        areaSet.addArea(area);
                        ++numberedAreaCount;
                    }
                }

                // A set whose areas all went to the unnumbered lists is dropped, so it gets no
                // index.
                if (areaSet.getAreas().size() != 0) {
                    colorAreaSets.add(areaSet);
                }
            }

            // Sorting uses ColorAreaSet's own ordering. Indices 1, 2, … follow that order, and
            // these are the numbers EditNumView draws.
            Collections.sort(colorAreaSets);

            for (int index = 0; index < colorAreaSets.size(); ++index) {

                ColorAreaSet areaSet = colorAreaSets.get(index);
                areaSet.setColorIndex(index + 1);
                colorAreaSetHashMap.put(index + 1, areaSet);
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Loads the watermark drawable that matches the size code; renderBitmap recycles it after
     * drawing.
     */
    public final Bitmap getWatermark(int sizeType) {
        int nytesWatermark = 0;

        if (sizeType == sizeType1080) {
            nytesWatermark = R.drawable.share_watermark1080;
        } else if (sizeType == sizeType720) {
            nytesWatermark = R.drawable.share_watermark720;
        }


        return BitmapUtil.loadResourceBitmap(activity, nytesWatermark);
    }

    /**
     * Uses externalDir + folderName when external storage is mounted, otherwise folderName under
     * the cache directory, and creates the directory if missing. externalDir is joined to
     * folderName with no separator added.
     */
    public final File getSaveDir(Context activity) {
        File file;
        if (Environment.getExternalStorageState().equals("mounted")) {
            file = new File(externalDir + folderName);
        } else {
            file = new File(activity.getCacheDir() + "/" + folderName);
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Returns one entry per numbered color set, holding its color, area count and index, sorted by
     * SelectColorData's own ordering.
     */
    public final List<SelectColorData> getSelectColorData() {
        List<SelectColorData> list = new ArrayList<>();
        Iterator iterator = colorAreaSetHashMap.values().iterator();

        while (iterator.hasNext()) {
            ColorAreaSet colorAreaSet = (ColorAreaSet) iterator.next();
            list.add(new SelectColorData(colorAreaSet.getColor(), colorAreaSet.getAreas().size(), colorAreaSet.getColorIndex()));
        }

        Collections.sort(list);
        return list;
    }


    public final File getBaseDir(Context context) {
        File baseDir;
        if (Environment.getExternalStorageState().equals("mounted")) {
            baseDir = new File(externalDir);
        } else {
            baseDir = new File(context.getCacheDir() + "/");
        }

        return baseDir;
    }


    /**
     * Milliseconds per replayed record, chosen so that all h records take sqrt(0.75·h) seconds in
     * total. Example: h = 100 gives sqrt(75) ≈ 8.66 s, which is 86 ms per record. With no records
     * the division yields NaN, and the long cast turns that into 0.
     */
    public final long getFrameDelay() {
        int h = getDrawnCount();
        float s1 = h / 4.0F;
        float s2 = s1 * 3.0F;
        double s3 = Math.sqrt(s2);
        return (long) (s3 * 1000.0D / (double) h);
    }

    /**
     * Checks the same path getSaveDir would use, without creating it.
     */
    public final boolean hasSavedFile(Context context) {
        File file = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            file = new File(externalDir + folderName);
        } else {
            file = new File(context.getCacheDir() + "/" + folderName);
        }
        return file.exists();
    }

    /**
     * Returns null when nothing is drawn. Otherwise returns a new picture-sized white ARGB_4444
     * bitmap in which each recorded area is filled with its color, or cleared to transparent in
     * master mode so that a layer beneath shows through.
     */
    public final Bitmap renderHistory() {
        if (drawHistory.records.size() <= 0) {
            return null;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(withinPixel, heightPixel, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            for (int i = 0; i < drawHistory.records.size(); i++) {
                ColorArea area = ColorAreaHelper.findAreaAt(colorAreaSetHashMap, drawHistory.records.get(i).x, drawHistory.records.get(i).y);
                if (area != null) {
                    Paint paint = new Paint();
                    if (isMasterEn) {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                        canvas.drawPath(area.getPath(), paint);
                        paint.setXfermode(null);
                    } else {
                        paint.setColor(area.getColor());

                        canvas.drawPath(area.getPath(), paint);
                    }
                }
            }

            // Detaches the bitmap from the canvas before returning it.
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * Writes the 1080 render as fileName into externalDir or the cache directory, then recycles
     * the bitmap.
     */
    public final void saveImage(Context context) {
        Bitmap bitmap = renderBitmap(sizeType1080);
        if (Environment.getExternalStorageState().equals("mounted")) {
            BitmapUtil.saveBitmap(context, externalDir, fileName, bitmap);
        } else {
            BitmapUtil.saveBitmap(context, context.getCacheDir() + "/", fileName, bitmap);
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Each call starts a new thread and replaces the stored reference.
     */
    public final void startVideoSave() {
        videoSaveThread = new VideoSaveThread(activity, this);
        videoSaveThread.start();
    }


    public final int getDrawnCount() {
        return drawHistory.records.size();
    }

    public final void savehistory() {
        drawHistory.saveDrawWork(getDrawnCount(), numberedAreaCount, patchkey);
    }
}
