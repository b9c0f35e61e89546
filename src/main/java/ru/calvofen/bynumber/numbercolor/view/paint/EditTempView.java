/*
 * Paints short-lived fill feedback: every stored touch point is flood filled on each draw, and a
 * tap on a color area plays a ripple before the real fill. startFill finds the area under an image
 * point, finishes any running ripple through constrainMatrix and animates a value from 0 to 1.
 * Each frame, updateRipple rebuilds ripplePath from the loaded ripple shapes grown around the tap,
 * and onDraw paints the area texture plus either the master bitmap seen through the ripple or the
 * area color. When the animation ends, its listeners are dropped and the color view's fillAt runs
 * at the same point.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.ArrayList;

import ru.calvofen.bynumber.numbercolor.bean.ColorArea;

public class EditTempView extends EditDefaultView {

    /**
     * Static, so one shader paint is shared by every instance; each constructor resets and
     * replaces it.
     */
    public static Paint texturePaint;
    public ArrayList<Point> touchPointList = new ArrayList<>();
    public int offsetX;
    public int offsetY;
    public ValueAnimator animator;
    public ColorPaint fillColorPaint;
    public boolean animating;
    private ColorArea currentArea;

    private final int rippleSegments = 8;
    private final String rippleTexturePath = "texture/ripple_brush";
    private final float rippleScale = 1.95f;
    private final long animationDuration = 700;
    private final int fallbackColor = 0xFFB5B5B5;
    private final Path ripplePath;
    private final Paint fillPaint;
    private ArrayList<Path> ripplePaths;

    public EditTempView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (this.ripplePaths == null) {
            this.ripplePaths = FileUtil.loadRipplePaths(super.activity, this.rippleTexturePath);
        }

        this.animating = false;
        this.ripplePath = new Path();
        this.fillPaint = new Paint();
        if (texturePaint != null) {
            texturePaint.reset();
            texturePaint = null;
        }
        texturePaint = new Paint();
        try {
            Bitmap bitmap = BitmapUtil.loadBitmap(super.activity, "texture/hint3.png");
            // The hint texture is copied into an RGB_565 bitmap and the source is recycled; with a
            // null source the zero-sized createBitmap throws, and the catch leaves a plain
            // fallbackColor paint.
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0, Bitmap.Config.RGB_565);
            new Canvas(bitmap1).drawBitmap(bitmap, 0.0f, 0.0f, null);
            if (bitmap != null) {
                bitmap.recycle();
            }
            // REPEAT tiling lets the texture cover an area of any size.
            texturePaint.setShader(new BitmapShader(bitmap1, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } catch (Exception ex) {
            texturePaint.setColor(fallbackColor);
        }

        this.fillColorPaint = new ColorPaint(16711680);
    }

    /**
     * Called on each animator frame with the animated value in 0..1.
     */
    public void updateRipple(float width, Matrix matrix, int i, int i2, ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.ripplePath.rewind();
        // The scale grows linearly with the animated value: for width 195 the factor is 0.975 at
        // 0.5 and 1.95 at the end.
        float f2 = width / 100.0f * floatValue;
        for (int i3 = 0; i3 < this.ripplePaths.size(); i3++) {
            // The matrix is shared by every frame and path, so it is reset before each use;
            // otherwise the scales would compound.
            matrix.reset();
            // Scaling about (100, 100) and then shifting by the touch point minus 100 puts each
            // shape's point (100, 100) exactly on the tap.
            matrix.postScale(f2, f2, 100.0f, 100.0f);
            matrix.postTranslate(i - 100, i2 - 100);
            this.ripplePath.addPath(this.ripplePaths.get(i3), matrix);
        }
        invalidate();
    }

    public final void startFill(int touchX, int touchY) {
        // A point outside every area makes the whole call do nothing.
        ColorArea area = ColorAreaHelper.findAreaAt(super.getDataManager().colorAreaSetHashMap, touchX, touchY);
        if (area != null) {
            this.currentArea = area;
            // Ending a running ripple fires its end listener, which fills the previous area at its
            // own tap. It also clears the animator, so a new one is built below.
            this.constrainMatrix();
            if (this.animator == null) {
                this.animator = new ValueAnimator();
                this.animator.setFloatValues(0.0f, 1.0f);
            }
            Matrix matrix = new Matrix();
            int pathAreaWith = this.currentArea.getPaintArea().getWidth();
            int pathAreaHeight = this.currentArea.getPaintArea().getHeight();
            // The longer side of the area's paint bounds times rippleScale sets the final ripple
            // size: a 100 by 60 area gives 195.
            float use = (float) (pathAreaWith >= pathAreaHeight ? pathAreaWith : pathAreaHeight);
            float colorPaintAreaOrLine = use * this.rippleScale;
            Paint colorPaintRipplePaint = new Paint();
            colorPaintRipplePaint.setColor(this.currentArea.getColor());
            this.animator.setDuration(this.animationDuration);
            this.animator.addUpdateListener(valueAnimator -> {
                this.updateRipple(colorPaintAreaOrLine, matrix, touchX, touchY, valueAnimator);
            });
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The flag is cleared before the real fill so onDraw stops drawing the ripple.
                    EditTempView.this.animating = false;
                    // Listeners are removed so a reused animator starts the next fill without the
                    // old tap's callbacks.
                    EditTempView.this.animator.removeAllListeners();
                    EditTempView.this.animator.removeAllUpdateListeners();
                    EditTempView.super.activity.mEditColorView.fillAt(touchX, touchY);
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    EditTempView.this.animating = true;
                }
            });
            this.animator.start();
        }
    }

    public final void constrainMatrix() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.end();
            this.animator = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(this.getScaleMatrixTransX(), this.getScaleMatrixTransY());
        canvas.scale(this.getScaleMatrixScaleX(), this.getScaleMatrixScaleY());
        for (int i = 0; i < this.touchPointList.size(); ++i) {
            // Flood fills are re-run from the stored points on every draw rather than kept from an
            // earlier frame.
            super.getDataManager().linesFloodFiller.floodFill(super.getDataManager(), this.touchPointList.get(i).x, this.touchPointList.get(i).y, canvas, super.getDataManager().isMasterEn);
        }

        if (this.animating) {
            canvas.save();
            // Both clips sit inside the save, so restore removes the area clip and the ripple clip
            // together.
            canvas.clipPath(this.currentArea.getPath());
            canvas.drawPath(this.currentArea.getPath(), texturePaint);
            if (super.getDataManager().isMasterEn) {
                // In master mode the ripple clip intersects the area clip and reveals the master
                // bitmap at the image origin; otherwise the ripple is filled with the area's
                // color.
                canvas.clipPath(this.ripplePath);
                canvas.drawBitmap(EditMasterView.masterBitmap, 0.0f, 0.0f, null);
            } else {
                this.fillPaint.setColor(this.currentArea.getColor());
                canvas.drawPath(this.ripplePath, this.fillPaint);
            }
            canvas.restore();
        }
    }

    public ArrayList<Point> getTouchPointList() {
        return touchPointList;
    }

    public void setFillColorPaint(ColorPaint colorPaint) {
        this.fillColorPaint = colorPaint;
    }
}
