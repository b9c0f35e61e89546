/*
 * Renders a square 720-pixel video that replays the user's coloring history, holds the finished
 * picture, fades it out and ends on a short logo animation. run picks a temporary file and hands
 * VideoGenerator a listener whose onDrawFrame is called once per frame. A chain of counters in
 * onDrawFrame decides which phase each frame belongs to, and drawFrame builds the picture from
 * layers kept in fields across calls. onComplete moves the temporary file to the save location and
 * onError deletes it. Both end in release, which recycles the bitmaps, so the thread cannot render
 * again afterward.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;

import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numbercolor.bean.ColorRecord;

public final class VideoSaveThread extends Thread {
    /**
     * Set true by both onError and onComplete once generation ends, whether it succeeded or not.
     */
    public boolean finished = false;
    public final float scale;
    public final int pixelHeight;
    public final int pixelWidth;
    public final int canvasSize;
    public Paint paint;
    public EditActivity activity;
    public EditDataManager dataManager;

    /**
     * Replay phase state: frameCounter counts replay frames, and every framesPerStep-th frame
     * advances historyIndex to the next history record.
     */
    public int totalSteps;
    public int framesPerStep;
    public int frameCounter;
    public int historyIndex;

    /**
     * Frames spent so far in the hold phase (40 frames) and the fade phase (20 frames), counted by
     * onDrawFrame.
     */
    public int holdCounter;
    public int fadeCounter;

    /**
     * Logo phase: logoCount images, loaded from resources named logo_fg plus the index, each shown
     * for logoFramesPerStep frames; logoStepCounter counts frames and logoIndex picks the image.
     */
    public int logoCount;
    public int logoFramesPerStep;
    public int logoIndex;
    public int logoStepCounter;

    /**
     * Rebuilt for every frame by drawFrame, which recycles the previous one first.
     */
    public Bitmap frameBitmap;
    public Canvas frameCanvas;

    /**
     * Layers in the drawing's own pixel size. backBitmap keeps the history fills accumulated
     * across frames, so it must not be recreated during the replay.
     */
    public Bitmap floodBitmap;
    public Bitmap backBitmap;
    public Canvas backCanvas;

    /**
     * Watermark position in unscaled 720-pixel canvas coordinates, at the bottom-right corner.
     */
    public Bitmap watermarkBitmap;
    public float watermarkX;
    public float watermarkY;

    public Bitmap logoBgBitmap;
    public Bitmap logoFgBitmap;

    public VideoGenerator videoGenerator;

    public VideoSaveThread(EditActivity activity, EditDataManager dataManager) {
        this.activity = activity;
        this.dataManager = dataManager;

        this.canvasSize = 720;

        paint = new Paint();
        paint.setAntiAlias(true);

        pixelWidth = dataManager.withinPixel;
        pixelHeight = dataManager.heightPixel;

        int longSide = pixelWidth > pixelHeight ? pixelWidth : pixelHeight;
        // Fits the longer side of the drawing to 720 pixels; e.g. a 360 by 240 drawing gives scale
        // 2 and fills 720 by 480.
        scale = canvasSize / (float) longSide;

        // Frames per step shrink as the history grows: 100 steps give sqrt(75) * 1000 / 32 / 100 =
        // 2.7, truncated to 2, while 1000 steps give 0.86, which is clamped to 1. With zero steps
        // the division gives NaN, which casts to 0 and is also clamped to 1.
        totalSteps = dataManager.getDrawnCount();

        // number of frames shown for each step of the drawing history
        framesPerStep = Math.max(1, (int) (Math.sqrt(totalSteps / 4.0F * 3.0F) * 1000.0 / 32.0 / totalSteps));

        frameCounter = 0;
        // Starting at -1 makes the first framesPerStep frames show the picture before any history
        // fill is applied.
        historyIndex = -1;

        holdCounter = 0;
        fadeCounter = 0;

        logoCount = 4;
        logoFramesPerStep = 2;
        logoIndex = 0;
        logoStepCounter = 0;

        // Builds the static layers up front; drawFrame calls the same init methods again, and they
        // do nothing while the fields are set.
        initFloodLayer();
        initBackLayer();
        initWatermark();
        loadLogoBg();
    }

    public final void initFloodLayer() {
        if (floodBitmap == null) {
            // The color areas are drawn once into a drawing-sized layer that is overlaid on every
            // frame.
            floodBitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_4444);
            EditDataManager mgr = dataManager;
            LinesFloodFiller.drawAreas(mgr.colorAreas, mgr.integers, new Canvas(floodBitmap), dataManager.isMasterEn);
        }
    }

    public final void initBackLayer() {
        if (backBitmap == null) {
            backBitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_4444);
            backCanvas = new Canvas(backBitmap);
            // Starts white; the flood fill for each replayed history step is painted onto it and
            // stays there.
            backCanvas.drawColor(Color.WHITE);
        }
    }

    public final void initWatermark() {
        if (watermarkBitmap == null) {
            Bitmap original = dataManager.getWatermark(EditDataManager.sizeType720);
            watermarkBitmap = original;

            float marginRightRatio = 0.022222223F;
            float marginBottomRatio = 0.025F;

            // With canvasSize 720 the margins are 16 pixels on the right and 18 at the bottom, so
            // the watermark's top-left corner sits at (704 - width, 702 - height).
            watermarkX = canvasSize - marginRightRatio * canvasSize - watermarkBitmap.getWidth();
            watermarkY = canvasSize - marginBottomRatio * canvasSize - watermarkBitmap.getHeight();
        }
    }

    public final void recycleFrame() {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            // The canvas is dropped together with its bitmap so nothing draws into the recycled
            // bitmap.
            frameCanvas = null;
        }
    }

    /**
     * Reached from both onError and onComplete. The isRecycled checks let it run more than once.
     */
    public void release() {
        recycleFrame();

        if (floodBitmap != null && !floodBitmap.isRecycled()) {
            floodBitmap.recycle();
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
        }
        if (backCanvas != null) {
            backCanvas = null;
        }
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
        }
        if (logoBgBitmap != null && !logoBgBitmap.isRecycled()) {
            logoBgBitmap.recycle();
        }

        recycleLogoFg();
    }

    /**
     * Composes one full 720-pixel frame and draws it to output with the given alpha. The layers,
     * in order, are the master bitmap if enabled, the background with history fills, the area
     * layer, the recorded picture, and the watermark. The layers are drawn in drawing pixels under
     * the scale, and the scale is undone before the watermark so that it is placed in canvas
     * pixels.
     */
    public void drawFrame(Canvas output, int alpha) {
        recycleFrame();
        frameBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_4444);
        frameCanvas = new Canvas(frameBitmap);

        frameCanvas.scale(scale, scale);

        if (dataManager.isMasterEn)
            frameCanvas.drawBitmap(dataManager.bimapmaster, 0, 0, paint);

        ArrayList<ColorRecord> cr = dataManager.drawHistory.records;

        initBackLayer();
        // Fills at the current record's point onto backCanvas. An index past the end is clamped to
        // the last record. The same fill runs again on each frame of a step.
        if (historyIndex >= 0)
            dataManager.linesFloodFiller.floodFill(dataManager,
                    cr.get(historyIndex >= cr.size() ? cr.size() - 1 : historyIndex).x,
                    cr.get(historyIndex >= cr.size() ? cr.size() - 1 : historyIndex).y,
                    backCanvas, dataManager.isMasterEn);
        frameCanvas.drawBitmap(backBitmap, 0, 0, new Paint());

        initFloodLayer();
        frameCanvas.drawBitmap(floodBitmap, 0, 0, new Paint());

        frameCanvas.drawPicture(dataManager.picture);

        frameCanvas.scale(1 / scale, 1 / scale);
        initWatermark();
        frameCanvas.drawBitmap(watermarkBitmap, watermarkX, watermarkY, new Paint());

        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(alpha);
        // The alpha is below 255 only during the fade phase.
        output.drawBitmap(frameBitmap, 0, 0, alphaPaint);
    }

    public void loadLogoBg() {
        if (logoBgBitmap == null) {
            logoBgBitmap = BitmapUtil.loadBitmap(activity, BasicUtil.getDrawableId(activity, "logo_bg"));
        }
    }

    public void recycleLogoFg() {
        if (logoFgBitmap != null && !logoFgBitmap.isRecycled()) {
            logoFgBitmap.recycle();
        }
    }

    @Override
    public final void run() {
        // Nothing is rendered if the save already exists.
        if (dataManager.hasSavedFile(activity)) {
            return;
        }
        File tempFile;

        // Uses the app's external directory when storage is mounted, otherwise the cache
        // directory; missing directories are created below.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            tempFile = new File(dataManager.externalDir);
        } else {
            tempFile = activity.getCacheDir();
        }

        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        // The video is written to this temporary file. It is renamed to the final location only in
        // onComplete.
        File target = new File(tempFile, dataManager.extraPath);

        VideoGenerateListener generateListener = new VideoGenerateListener() {
            @Override
            public final void onError(String errorMessage) {
                finished = true;
                // Removes the partial output before the layers are released.
                if (target.exists()) {
                    target.delete();
                }

                release();

                // Failures while dismissing the dialog are ignored so that the error message is
                // still shown.
                try {
                    if (null != activity && null != activity.videoPercentDialog
                            && activity.videoPercentDialog.isShowing()) {
                        activity.videoPercentDialog.dismiss();
                    }
                } catch (Exception ignore) {
                }

                if (null != activity && !activity.isDestroyed()) {

                    try {
                        // The toast is posted to the main looper because this callback may run off
                        // the UI thread.
                        new Handler(Looper.getMainLooper()).post(() ->
                                showError(errorMessage));
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public final void onProgress(int current, int total) {
                // E.g. current 45 of total 270 gives 16 percent.
                int percent = (int) (current / (double) total * 100);
                if (activity != null) {
                    activity.onVideoProgress(percent);
                }
            }

            @Override
            public final void onDrawFrame(Canvas canvas) {
                // Clears the reused canvas to transparent and turns on anti-aliasing and bitmap
                // filtering for every draw in the frame.
                canvas.save();
                canvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                // phases: replay the drawing history, hold the result, fade it out, show the logo animation
                if (historyIndex < totalSteps) {
                    // Replay lasts (totalSteps + 1) * framesPerStep frames. With 2 frames per
                    // step, frames 2, 4 and so on move historyIndex up from -1, and the phase ends
                    // once it reaches totalSteps.
                    drawFrame(canvas, 255);

                    nextFrame();

                    if (frameCounter % framesPerStep == 0) {
                        nextHistoryIndex();
                    }

                } else if (holdCounter < 40) {
                    drawFrame(canvas, 255);
                    nextHoldStep();

                } else if (fadeCounter < 20) {
                    // Alpha falls linearly over 20 frames; e.g. fadeCounter 10 gives 127 and 19
                    // gives 12, so the picture never becomes fully transparent within the phase.
                    int alpha = (int) ((20 - fadeCounter) / 20.0F * 255.0F);
                    drawFrame(canvas, alpha);
                    nextFadeStep();

                } else if (logoIndex < logoCount) {
                    loadLogoBg();
                    canvas.drawBitmap(logoBgBitmap, 0, 0, paint);

                    // The previous foreground image is recycled before the next is loaded; each
                    // logo frame loads its image again.
                    recycleLogoFg();
                    logoFgBitmap = BitmapUtil.loadBitmap(activity,
                            BasicUtil.getDrawableId(activity, "logo_fg" + logoIndex));
                    canvas.drawBitmap(logoFgBitmap, 0, 0, paint);

                    nextLogoStep();
                    // Each logo image stays for 2 frames, so the 4 images take 8 frames.
                    if (logoStepCounter % logoFramesPerStep == 0) {
                        nextLogoIndex();
                    }
                }

                canvas.restore();
            }

            @Override
            public final void onComplete() {
                finished = true;
                // Any older file at the save location is deleted so the rename can take its place.
                File outputFile = dataManager.getSaveDir(activity);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                target.renameTo(outputFile);
                if (activity != null) {
                    activity.videoPercentDialog.onSaveComplete();
                    FileUtil.scanMediaFile(outputFile.getPath(), activity);
                }
                release();
            }

            private void showError(String message) {
                activity.showToastError(message);
            }
        };

        videoGenerator = new VideoGenerator(generateListener);
        // A leftover temporary file from an earlier run is removed before writing.
        if (target.exists()) {
            target.delete();
        }
        try {
            // Sum of all phase frame counts, divided by 32. Replay runs from index -1, so it covers
            // totalSteps + 1 steps. For example, 100 steps at 2 frames each gives 202 + 40 + 20 +
            // 4 * 2 = 270 frames, or 8.4375 s.
            float videoDuration = ((totalSteps + 1) * framesPerStep + 40 + 20
                    + logoCount * logoFramesPerStep) / 32.0F;
            videoGenerator.generateVideo(videoDuration, canvasSize, canvasSize, target.getAbsolutePath());
        } catch (Exception e) {
            // Exceptions from generateVideo are only reported here; neither listener callback is
            // called from this catch.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Counter helpers used by onDrawFrame; each one increments its field and returns the new
     * value.
     */
    public int nextFrame() {
        return ++frameCounter;
    }

    public int nextHistoryIndex() {
        return ++historyIndex;
    }

    public int nextHoldStep() {
        return ++holdCounter;
    }

    public int nextFadeStep() {
        return ++fadeCounter;
    }

    public int nextLogoStep() {
        return ++logoStepCounter;
    }

    public int nextLogoIndex() {
        return ++logoIndex;
    }
}
