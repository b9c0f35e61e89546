/*
 * An image view that keeps a matrix mapping picture pixels to screen pixels and caches its
 * translation and scale for subclasses to draw with. initView places the picture using the data
 * manager's scale and offsets. Each pan or zoom is post-concatenated onto the matrix, and
 * constrainMatrix then shifts the picture back so it stays across the middle of the drawing space.
 * The context must be an EditActivity whose editDataManager is set before the matrix is used.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.EditActivity;

public class EditDefaultView extends AppCompatImageView {
    /**
     * The visible screen area in scaled but untranslated picture coordinates, refreshed by
     * applyMatrix.
     */
    private final RectF displayRect = new RectF();
    public EditActivity activity;

    public EditDataManager getDataManager() {
        return activity.editDataManager;
    }

    public RectF getDisplayRectF() {
        return displayRect;
    }

    public Matrix drawMatrix = new Matrix();
    /**
     * Built inverted in the constructor: its top and left lie at three quarters of the drawing
     * space, and its bottom and right at one quarter.
     */
    private final Rect limitRect;
    private float transX;
    private float transY;
    private float scaleX;
    private float scaleY;


    // Pulls the picture back so that it keeps covering the limit rectangle
    private void constrainMatrix() {
        Matrix m = drawMatrix;
        RectF rect = new RectF();
        rect.set(0.0F, 0.0F, (float) getDataManager().withinPixel, (float) getDataManager().heightPixel);
        m.mapRect(rect);
        float deltaY = 0.0F;
        // Example: with a drawing height of 1600, the limit top is 1200 and the limit bottom is
        // 400, so a picture top at 1300 is moved up by 100. If both vertical checks fire, the
        // bottom one wins because it runs second; the same holds for left and right.
        if (rect.top > (float) limitRect.top) {
            deltaY = -(rect.top - (float) limitRect.top);
        }

        if (rect.bottom < (float) limitRect.bottom) {
            deltaY = (float) limitRect.bottom - rect.bottom;
        }

        float deltaX = 0.0F;
        if (rect.left > (float) limitRect.left) {
            deltaX = -(rect.left - (float) limitRect.left);
        }

        if (rect.right < (float) limitRect.right) {
            deltaX = (float) limitRect.right - rect.right;
        }

        this.drawMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
    }

    public final void initView() {
        drawMatrix.reset();
        drawMatrix.postScale(getDataManager().scale, getDataManager().scale);
        drawMatrix.postTranslate((float) getDataManager().offsetX, (float) getDataManager().offsetY);
        applyMatrix();
    }

    public final void translate(float dx, float dy) {
        drawMatrix.postTranslate(dx, dy);
        constrainMatrix();
    }

    public final void scaleMatrixAround(float sx, float sy, float px, float py) {
        drawMatrix.postScale(sx, sy, px, py);
        constrainMatrix();
    }

    public final void applyMatrix() {
        // The screen rectangle shifted by minus the translation matches coordinates that are
        // multiplied by the scale but not yet translated, which is how EditNumView tests
        // visibility.
        displayRect.set(0.0F - getTransX(drawMatrix), 0.0F - getTransY(drawMatrix), (float) BasicUtil.getScreenWidth(activity) - getTransX(drawMatrix), (float) BasicUtil.getScreenHeight(activity) - getTransY(drawMatrix));
        transX = getTransX(drawMatrix);
        transY = getTransY(drawMatrix);
        scaleX = getScaleX(drawMatrix);
        scaleY = getScaleY(drawMatrix);
    }

    public final void scale(float x, float y) {
        drawMatrix.postScale(x, y);
        constrainMatrix();
    }

    public EditDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (EditActivity) context;
        // Drawing space is the full screen width and the screen height minus the color selector
        // and tools panel.
        RectF drawedRectF = new RectF(0.0F, 0.0F, (float) BasicUtil.getScreenWidth(activity), (float) (BasicUtil.getScreenHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.edit_select_color_height) - activity.getResources().getDimensionPixelSize(R.dimen.edit_tools_panel_height)));
        this.limitRect = new Rect();
        this.limitRect.top = (int) (3 * drawedRectF.height() / 4.0F);
        this.limitRect.bottom = (int) (drawedRectF.top + drawedRectF.height() / 4.0F);
        this.limitRect.left = (int) (drawedRectF.left + 3 * drawedRectF.width() / 4);
        this.limitRect.right = (int) (drawedRectF.left + drawedRectF.width() / 4);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-reads the matrix so displayRect and the cached values are current after a resize.
        applyMatrix();
    }

    /**
     * Indices 2, 5, 0 and 4 of Matrix.getValues are MTRANS_X, MTRANS_Y, MSCALE_X and MSCALE_Y.
     */
    private static float getTransX(Matrix matrix) {
        float[] ms = new float[9];
        matrix.getValues(ms);
        return ms[2];
    }

    private static float getTransY(Matrix matrix) {
        float[] ms = new float[9];
        matrix.getValues(ms);
        return ms[5];
    }

    public Matrix getDrawMatrix() {
        return drawMatrix;
    }

    private static float getScaleX(Matrix matrix) {
        float[] ms = new float[9];
        matrix.getValues(ms);
        return ms[0];
    }

    private static float getScaleY(Matrix matrix) {
        float[] ms = new float[9];
        matrix.getValues(ms);
        return ms[4];
    }

    /**
     * Horizontal scale only, used by EditNumView as the zoom factor for number sizes.
     */
    public float getScale() {
        return this.scaleX;
    }

    public float getScaleMatrixScaleX() {
        return scaleX;
    }

    public float getScaleMatrixScaleY() {
        return scaleY;
    }

    public float getScaleMatrixTransX() {
        return transX;
    }

    public float getScaleMatrixTransY() {
        return transY;
    }

}
